/*
 * Shows the saved favorite questions in a RecyclerView, one row per cursor row. Each bind turns
 * the current cursor row into a Favorite, looks up the full Question by its year and number, and
 * fills the row's three text views from it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firmeapp.R;

import es.lormevik.models.Question;

/**
 * RecyclerView adapter showing the favorite questions read from a cursor.
 */
public class FavoritesCursorAdapter extends CursorRecyclerAdapter<FavoritesCursorAdapter.FavoriteViewHolder> {

    protected Context context;

    public FavoritesCursorAdapter(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_favorites_list, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindCursor(FavoriteViewHolder viewHolder, Cursor cursor) {
        // The base adapter has already moved the cursor to the row being bound, so toFavorite
        // reads that row.
        Favorite favorite = FavoritesDao.toFavorite(cursor);

        // A new repository is created for every bound row, and the question is looked up by year
        // and number.
        QuestionRepository questionRepository = new QuestionRepository(context);
        Question question = questionRepository.getQuestion(favorite.getYear(), favorite.getNum());

        String questionTextHTML = question.getText();
        viewHolder.questionText.setText(questionTextHTML);
        // Shows the number as text, so question 12 appears as "Nº 12".
        viewHolder.numText.setText(String.format("Nº %s", String.valueOf(question.getNum())));
        // The year column shows the name ExamCall gives for the question's year id, not the raw
        // number.
        viewHolder.yearText.setText(ExamCall.getNameById(question.getYear()));
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private final TextView questionText;
        private final TextView yearText;
        private final TextView numText;


        public FavoriteViewHolder(View view) {
            super(view);
            questionText = (TextView) view.findViewById(R.id.item_favorites_tv_question);
            yearText = (TextView) view.findViewById(R.id.item_favorites_tv_year);
            numText = (TextView) view.findViewById(R.id.item_favorites_tv_num);
        }
    }
}
