/*
 * Stores favorite questions keyed by question number and year. It adds, removes and checks them
 * through the query builder, and maps a cursor row to a Favorite.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import es.lormevik.models.Question;

public class FavoritesDao {

    private static final String TAG = FavoritesDao.class.getSimpleName();

    public static Favorite toFavorite(Cursor cursor){

        Favorite ret = new Favorite();
        // An empty cursor yields a Favorite with year and num both 0. Otherwise columns 1 and 2 of
        // the current row are read as year and num.
        if(cursor.getCount()==0){
            ret.setYear(0);
            ret.setNum(0);
        }else{
            ret.setYear(cursor.getInt(1));
            ret.setNum(cursor.getInt(2));
        }
        return ret;
    }

    public static boolean isFavorite(Question question){

        Favorite favorite = DatabaseQuery.select().from(Favorite.class).where(FavoriteAdapter.NUM.eq(question.getNum())).and(FavoriteAdapter.YEAR.eq(question.getYear())).querySingle();

        return favorite!=null;
    }

    public static void addFavorite(Question pregunta) {
        // Any exception from save, such as a duplicate num/year pair, is logged and swallowed, so
        // callers get no failure signal.
        try {
            Favorite fav = new Favorite();

            fav.setNum(pregunta.getNum());
            fav.setYear(pregunta.getYear());

            fav.save();

        } catch (Exception e) {

            Log.e(TAG, "Error saving question in favorites, probably duplicated entry. Num and Year has unique fields");
            e.printStackTrace();
        }
    }

    public static void removeFavorite(Question pregunta) {

        DatabaseQuery.delete().from(Favorite.class).where(FavoriteAdapter.NUM.eq(pregunta.getNum())).and(FavoriteAdapter.YEAR.eq(pregunta.getYear())).async().execute();
    }
}
