/*
 * Lets the user pick the subjects (exam type 3) or exam calls (any other type) that a new exam
 * draws its questions from. The ConfExam passed to newInstance is read back in onCreate and must
 * be present before getTitleRes and onActivityCreated use its type. When
 * PremiumHandler.loadPremium returns true the list allows several checked rows; otherwise each
 * click replaces the single radio choice. Either way, a click opens the contextual action mode,
 * whose start item copies the checked rows into the ConfExam and runs ExamLoadTask to build, save
 * and open the exam.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.firmeapp.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import es.lormevik.activities.Question_activity;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment to choose the subjects or exam calls of a new exam
 */
public class ChooseSubjectsFragment extends BaseFragment implements ActionMode.Callback {

    private ConfExam exam;
    static final String TAG = ChooseSubjectsFragment.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Holds Subject or ExamCall objects depending on the exam type; both are cast to ChoosableItem
     * wherever an item is read.
     */
    private ArrayList<?> items;
    /**
     * Set from the premium check in onActivityCreated; it decides the adapter's row style and how
     * clicks behave.
     */
    private boolean multiSelect = false;
    ListView subjectsList;
    private RadioButton selectedRadio = null;
    /**
     * Indices into items that this fragment treats as selected, kept alongside the ListView's own
     * check state. startExam only tests whether the set is empty.
     */
    HashSet<Integer> selectedPositions = new HashSet<>();
    private ActionMode actionMode = null;

    public static ChooseSubjectsFragment newInstance(ConfExam param) {
        ChooseSubjectsFragment fragment = new ChooseSubjectsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ConfExam", param);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public int getLayoutRes() {
        return R.layout.fragment_choose_subjects;
    }

    @Override
    public int getTitleRes() {
        // Type 3 lists subjects and every other type lists exam calls, matching the branch in
        // onActivityCreated.
        switch (exam.getType()) {
            case 3:
                return R.string.choose_subjects_fragment_title;
            default:
                return R.string.choose_years_fragment_title;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exam = getArguments().getParcelable("ConfExam");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        multiSelect = PremiumHandler.loadPremium(getContext());

        subjectsList = (ListView) rootView.findViewById(R.id.fragment_choose_subjects_list);
        ArrayAdapter adapter;
        switch (exam.getType()) {
            case 3:
                items = Subject.loadSubjects(getActivity());
                adapter = new SubjectAdapter(getActivity(), (ArrayList) items, multiSelect);
                break;
            default:
                items = ExamCall.loadExamCalls(getActivity());
                adapter = new SubjectsAdapter(getActivity(), items, multiSelect);
        }
        subjectsList.setAdapter(adapter);
        if (multiSelect) {
            // Multiple choice mode makes the ListView track checked rows itself, and
            // collectSelectedItems later reads that state.
            subjectsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            subjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is used as the index into items.
                    ChoosableItem item = (ChoosableItem) items.get((int) id);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.chooseFragment_checkBoxSubject);
                    checkBox.toggle();
                    // A row already in selectedPositions is deselected, otherwise it is selected.
                    // The checkbox and the item's flag follow the set.
                    if (selectedPositions.contains((int) id)) {
                        selectedPositions.remove((int) id);
                        checkBox.setChecked(false);
                        item.setSelected(false);
                    } else {
                        selectedPositions.add((int) id);
                        checkBox.setChecked(true);
                        item.setSelected(true);
                    }
                    // Each click starts a new action mode, so the start button appears as soon as
                    // something is chosen.
                    startSelection();
                }
            });
        } else {
            subjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single selection: the previous radio button and every previously selected
                    // item are cleared before the clicked row becomes the only selection.
                    if (selectedRadio != null) {
                        selectedRadio.setChecked(false);
                    }
                    if (!selectedPositions.isEmpty()) {
                        for (int i : selectedPositions) {
                            ChoosableItem item = (ChoosableItem) items.get(i);
                            item.setSelected(false);
                            selectedPositions.remove(i);
                        }
                    }
                    ChoosableItem item = (ChoosableItem) items.get((int) id);
                    Log.d(TAG, "Item isSelected: " + item.getNumber());
                    selectedRadio = (RadioButton) view.findViewById(R.id.chooseFragment_radioButtonSubject);
                    selectedRadio.setChecked(true);
                    item.setSelected(true);
                    selectedPositions.add((int) id);
                    startSelection();
                }
            });
        }
    }

    private void uncheckAll() {
        // Resets each item's selected flag; the cast assumes every element is a ChoosableItem.
        for (ChoosableItem item : (ArrayList<ChoosableItem>) items) {
            item.setSelected(false);
        }
    }

    private void startSelection() {
        // Passes this fragment as the callback, so the action mode methods below drive the menu.
        actionMode = getActivity().startActionMode(this);
    }

    /**
     * Method called when clicking in the button to start an exam
     */
    protected void startExam() {
        // Collected first so the ConfExam holds the current checks before either test. For
        // example, three checked rows give selectedNumber 3 and start the task. A non-empty
        // selectedPositions with no checked rows shows the warning dialog instead.
        int selectedNumber = collectSelectedItems();
        if (selectedPositions.isEmpty()) {
            Toast.makeText(getActivity(), "Selecciona una asignatura", Toast.LENGTH_LONG).show();
        } else if (selectedNumber == 0) {
            AppUtils.showMessage(null, R.string.aviso_ups, R.string.aviso_asignatura_valido, null, getActivity(), 0);
        } else {
            Analytics.sendOldTrackerEvent(getContext(), "Button", "empezar_asignatura", String.valueOf(exam.getLength()), 1);
            new ExamLoadTask().execute();
        }

    }

    protected void createExam() throws Exception {
        // set exam questions
        List<Question> questions = QuestionLoader.loadExamQuestionsByType(getActivity(), exam);
        // A configuration that matches no questions stops here, and ExamLoadTask turns the
        // exception into the error toast.
        if (questions.size() == 0) {
            throw new Exception("0 questions exam");
        }
        // The length is overwritten with the number of questions loaded, so the saved exam and the
        // analytics event both use that count.
        exam.setLength(questions.size());
        Exam newExam = new Exam(new Date(), exam.getLength());
        newExam.setMode(exam.getType());
        newExam.setConfig(exam);
        new ExamRepository().saveExamQuestions(newExam, questions);
        // Copied only after saveExamQuestions, so the ConfExam handed to the next activity carries
        // the id newExam holds after saving.
        exam.setId(newExam.getId());
        // execute next activity
        Intent intent = new Intent(getActivity(), Question_activity.class);
        intent.putExtra("ConfExam", exam);
        intent.putExtra("calling-activity", 1011);
        startActivity(intent);
        // Finishing the host activity means Back does not return to this chooser.
        getActivity().finish();
        Analytics.sendAppTrackerEvent(getContext(), "Exam", "Start", exam.getAnalyticsLabel(), exam.getLength());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any croutons still queued, so none shows after the fragment is gone.
        Crouton.cancelAllCroutons();
    }

    /**
     * Prepare exam by adding the checked items to its selectable items
     *
     * @return Number of checked items
     */
    public int collectSelectedItems() {
        int count;
        // The SparseBooleanArray keeps false entries for rows that were unchecked, so each value
        // is tested, not just each key.
        SparseBooleanArray checked = subjectsList.getCheckedItemPositions();
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            // Item position in adapter
            int position = checked.keyAt(i);
            // Add the item if it is checked
            if (checked.valueAt(i)) {
                // Stores each item's number rather than its list position. For example, checked
                // positions 0 and 2 yield the numbers of those two items.
                selectedIds.add(((ChoosableItem) items.get(position)).getNumber());
                Log.d(TAG, "Choose questions relative to: " + ((ChoosableItem) items.get(position)).getName());
            }
        }
        count = selectedIds.size();
        // Only this start's choice: items of an earlier failed start are dropped
        exam.getListSelectableItems().clear();
        for (int i = 0; i < selectedIds.size(); i++) {
            exam.getListSelectableItems().add(selectedIds.get(i));
        }
        return count;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_choose_subjects, menu);
        ShowcaseHelper.showDelayed(getActivity(), 10, 500);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the system the menu needs no update.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the start item reports the click as handled. Any other item resets the selection
        // flags, closes the mode and returns false.
        boolean returned = false;
        switch (item.getItemId()) {
            case R.id.chooseFragment_menu_start_exam:
                startExam();
                mode.finish();
                returned = true;
                break;
            default:
                uncheckAll();
                mode.finish();
        }
        return returned;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared so no reference to the closed mode remains.
        this.actionMode = null;
    }

    class ExamLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner that cannot be cancelled, shown before createExam starts and dismissed in
            // onPostExecute.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Cargando examen...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // True means failure. Any exception from createExam, including the zero-question case,
            // is logged and reported as an error.
            boolean error = false;
            try {
                createExam();
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            return error;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only failures show a message; on success createExam has already started the next
            // activity.
            if (result)
                Toast.makeText(
                        getActivity(),
                        "Hubo un error generando el examen. Si continua contacta por favor con contacto@support.example",
                        Toast.LENGTH_LONG).show();
        }
    }

}
