/*
 * Shows a bottom-sheet menu of actions for one question and forwards the chosen action to a
 * listener. The constructor stores the question and builds one click handler. Each call to show
 * builds a fresh sheet from the questions menu and, when the question is already a favourite,
 * switches its second item to the unmark icon and title before showing it. The context must be an
 * Activity, because show casts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;

import com.cocosw.bottomsheet.BottomSheet;
import com.firmeapp.R;

import es.lormevik.models.Question;

public class QuestionBottomSheet {
    private BottomSheet menu;
    private QuestionActionListener listener;
    private Context context;
    private Question question;
    private DialogInterface.OnClickListener clickListener;

    public QuestionBottomSheet( Context context , QuestionActionListener listener , Question question) {
        this.listener = listener;
        this.context = context;
        this.question = question;
        clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is compared against menu item ids, so BottomSheet is expected to pass
                // the chosen item's id.
                switch (which){
                    // Ids other than these three are ignored, so the listener is not called.
                    case R.id.action_mark_favorite:
                        QuestionBottomSheet.this.listener.onMarkFavorite();
                        break;
                    case R.id.action_report_error:
                        QuestionBottomSheet.this.listener.onReportError();
                        break;
                    case R.id.action_share_question:
                        QuestionBottomSheet.this.listener.onShareQuestion(QuestionBottomSheet.this.question);
                        break;
                }
            }
        };
    }
    public void show(boolean isFavorite){
        menu = new BottomSheet.Builder((Activity)context)
                .sheet(R.menu.menu_bottom_sheet_questions)
                .listener(clickListener)
                .build();

        // Index 1 is the second item of the inflated menu. When isFavorite is false, that item
        // keeps the menu's own icon and title.
        MenuItem item= menu.getMenu().getItem(1);
        if(isFavorite){
            item.setIcon(R.drawable.ic_bottomsheet_star_on);
            item.setTitle(R.string.questionBottomSheet_unMarkAsFavorite);
        }

        menu.show();
    }
    public interface QuestionActionListener {
        void onShareQuestion(Question question );
        void onMarkFavorite();
        void onReportError();
    }
}
