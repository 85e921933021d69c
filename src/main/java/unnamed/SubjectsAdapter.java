/*
 * Feeds a list of Subject and ExamCall items into rows of a single layout that shows a name, an
 * optional icon and a selection control. The multiSelect flag, fixed at construction, decides
 * whether each row shows a checkbox or a radio button; the selection state itself lives in each
 * item's isSelected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.firmeapp.R;

import java.util.ArrayList;

public class SubjectsAdapter extends ArrayAdapter {

    private Context context;
    private boolean multiSelect;

    public SubjectsAdapter(Context context, ArrayList<?> subjects, boolean multiSelect) {
        super(context, R.layout.item_subject_for_choose_subjects_fragment, subjects);
        this.context = context;
        this.multiSelect = multiSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they come, so every branch below must reset each view it
        // cares about.
        View customView = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // It is inflated without a parent, so the layout's root parameters are not applied
            // from a parent ViewGroup.
            customView = inflater.inflate(R.layout.item_subject_for_choose_subjects_fragment, null);
        }

        TextView textView = (TextView) customView.findViewById(R.id.chooseFragment_textSubject);
        ImageView imageView = (ImageView) customView.findViewById(R.id.chooseFragment_imageSubject);
        RadioButton radioButton = (RadioButton) customView.findViewById(R.id.chooseFragment_radioButtonSubject);
        CheckBox checkBox = (CheckBox) customView.findViewById(R.id.chooseFragment_checkBoxSubject);

        Object elementOfPosition = getItem(position);

        // The check compares exact classes, so a subclass of Subject or ExamCall matches neither
        // branch, and such a row keeps whatever the recycled view last showed.
        if(elementOfPosition.getClass()== Subject.class) {
            Subject subject = (Subject) elementOfPosition;
            // The unused control is hidden with GONE every time, because a recycled row may have
            // been shown in the other mode.
            if (multiSelect) {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(subject.isSelected());
            } else {
                checkBox.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setChecked(subject.isSelected());
            }

            textView.setText(subject.getName());
            imageView.setImageResource(subject.getIcon());
            imageView.setVisibility(View.VISIBLE);
        } else if(elementOfPosition.getClass()== ExamCall.class) {
            // The image is hidden for ExamCall; the Subject branch shows it again.
            imageView.setVisibility(View.GONE);
            ExamCall examCall = (ExamCall) elementOfPosition;
            // Uses the same checkbox-or-radio rule as for subjects, reading the state from the
            // ExamCall.
            if (multiSelect) {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(examCall.isSelected());
            } else {
                checkBox.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setChecked(examCall.isSelected());
            }
            textView.setText(examCall.getName());
        }

        return customView;
    }
}
