/*
 * Contract for reading, adding to and resetting a stored integer score.
 */
package unnamed;

public interface UserStore {
    public int getScore();
    public int addScore(int points);
    public void resetScore();
}
