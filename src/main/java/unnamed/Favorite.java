/*
 * Marks one question as a favorite by its year and number, together with the row id that
 * FavoriteAdapter assigns.
 */
package unnamed;

public class Favorite extends Model {

    private int id;

    private int year;

    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
