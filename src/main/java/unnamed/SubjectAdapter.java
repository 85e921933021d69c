/*
 * Renders subjects in list rows with either a checkbox or a radio button, chosen once by the
 * constructor flag. Each row shows the subject's name, icon and selected flag.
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

public class SubjectAdapter extends ArrayAdapter<Subject> {

    private Context context;
    private boolean useCheckBoxes;
    private int selectedPosition = -1;

    public SubjectAdapter(Context context, ArrayList<Subject> subjects, boolean checkBox) {
        super(context, R.layout.item_subject_for_choose_subjects_fragment, subjects);
        this.context = context;
        this.useCheckBoxes = checkBox;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates a new one only when it is null.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_subject_for_choose_subjects_fragment, null);
        }

        Subject subject = getItem(position);

        TextView subjectName = (TextView) view.findViewById(R.id.chooseFragment_textSubject);
        ImageView subjectImage = (ImageView) view.findViewById(R.id.chooseFragment_imageSubject);
        RadioButton radioButtonSubject = (RadioButton) view.findViewById(R.id.chooseFragment_radioButtonSubject);
        CheckBox checkBoxSubject = (CheckBox) view.findViewById(R.id.chooseFragment_checkBoxSubject);

        // Both branches set the visibility of both controls, so a recycled row never shows the
        // other mode's control. The checked state only mirrors isSelected, and no listener is
        // attached here, so this code does not write a tap back to the subject.
        if (useCheckBoxes) {
            radioButtonSubject.setVisibility(View.GONE);
            checkBoxSubject.setVisibility(View.VISIBLE);
            checkBoxSubject.setChecked(subject.isSelected());
        } else {
            checkBoxSubject.setVisibility(View.GONE);
            radioButtonSubject.setVisibility(View.VISIBLE);
            radioButtonSubject.setChecked(subject.isSelected());
        }

        subjectName.setText(subject.getName());
        // The icon is the drawable id resolved in Subject.loadSubjects.
        subjectImage.setImageResource(subject.getIcon());

        return view;
    }
}
