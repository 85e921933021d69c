/*
 * Binds a list of exam questions to RecyclerView rows and tracks which row is selected. Each row
 * shows a 1-based number and the question text. In results mode (showAnswers), it colours the row
 * by whether the user's answer was right and bolds the selected question. Otherwise it highlights
 * the selected row and shows a circle on unanswered questions. Clicking a row tells the listener
 * and moves the selection, redrawing both the old and new rows; setSelectedPosition does the same
 * from outside. answers is read by position, so it must line up with questions, and the listener
 * must be an Activity for its string resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firmeapp.R;

import es.lormevik.models.Question;

import java.util.List;

public class QuestionsListAdapter extends
        RecyclerView.Adapter<QuestionsListAdapter.QuestionViewHolder> {
    /**
     * The highlighted row, moved both by row clicks and by setSelectedPosition.
     */
    private int selectedPosition =0;
    private final List<Question> questions;
    private final QuestionsFragment.QuestionSelectionListener listener;
    /**
     * Read at the same index as questions in both modes.
     */
    List<ExamQuestion> answers;
    boolean showAnswers;
    Context context;

    public QuestionsListAdapter(List<Question> items, QuestionsFragment.QuestionSelectionListener
                                listener, int selectedPosition, List<ExamQuestion> answers, boolean showAnswers
    ) {
        this.questions = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.answers=answers;
        this.showAnswers=showAnswers;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_in_fragment_questions_list, parent, false);
        // Kept from the first inflated view because setItemColor needs a Context for
        // ContextCompat.getColor.
        if (context==null) context=view.getContext();

        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        // position+1 makes the label 1-based, so row 0 shows as question 1. The format string
        // comes from the listener cast to Activity.
        String questionNumberLabel=String.format(((Activity)listener).getResources().getString(R.string.question_number),position+1);

        holder.question = questions.get(position);
        holder.numberText.setText(questionNumberLabel);
        holder.contentText.setText(questions.get(position).getText());

        if (showAnswers) {
        /* ¿Se ha abierto la lista en modo resultados de examen?
        esta lista se llama también desde qa lista general de preguntas, que no muestra respuestas ni
        info de acierto/error en el examen
         */
            holder.circle.setVisibility(View.INVISIBLE);
            setItemColor(holder,position);

            // Rows are recycled, so the plain text set above clears any earlier bold before it is
            // applied here. Unselected rows stay plain.
            if (selectedPosition==position){
                SpannableString string = new SpannableString(holder.contentText.getText());
                string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
                holder.contentText.setText(string);

            }
        }
        else{ // La lista se ha llamado en mitad de examen, marca la pregunta actual, y las preguntas sin responder con el círculo azul
            holder.itemView.setSelected(selectedPosition==position);
            final ExamQuestion question=answers.get(position);
            // refresh is called before getAnswerUser is read. An answer of 0 counts as unanswered
            // and shows the circle.
            question.refresh();
            if (question.getAnswerUser() != 0)
                holder.circle.setVisibility(View.INVISIBLE);
            else holder.circle.setVisibility(View.VISIBLE);

        }



        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Notify the active callbacks interface (the activity, if the fragment is attached to one) that an item has been selected.
                    listener.onQuestionSelected(holder.getLayoutPosition());

                    // The old row is redrawn, then selectedPosition moves and the new row is
                    // redrawn, so one row loses the highlight and the other gains it.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getLayoutPosition();
                    notifyItemChanged(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView numberText;
        public final TextView contentText;
        public final LinearLayout container;
        public final ImageView circle;

        public Question question;

        public QuestionViewHolder(View view) {
            super(view);
            rootView = view;

            numberText = (TextView) view.findViewById(R.id.item_questions_list_number);
            contentText = (TextView) view.findViewById(R.id.item_questions_list_content);
            container=(LinearLayout) view.findViewById(R.id.item_question_container);
            circle=(ImageView) view.findViewById(R.id.blue_circle);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }

    /**
     * Unlike a row click, this does not notify the listener.
     */
    public void setSelectedPosition(int pos){
        // Avisamos al adapter
        notifyItemChanged(selectedPosition);
        // Guardamos nueva posicion
        selectedPosition = pos;
        // Notificamos al adapter el cambio de estado para refrescar
        notifyItemChanged(selectedPosition);
    }

    /**
     * Equal right and user answers give green, a user answer of 0 gives white, and any other
     * answer gives red. For example, with right answer 2: a user answer of 2 is green, 0 is white,
     * and 3 is red.
     */
    void setItemColor(QuestionViewHolder holder,int position) {
        ExamQuestion question=answers.get(position);
        if (question.getRightAnswer() == question.getAnswerUser()) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.verde_pastel));

        }
        else if (question.getAnswerUser() == 0 || question.getAnswerUser() == question.getRightAnswer()) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.blanco));
        }
        else {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.rojo_pastel));
        }
    }
}
