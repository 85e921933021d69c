package es.lormevik.activities;

import android.os.Bundle;

import com.firmeapp.R;

import es.lormevik.fragments.ScoringExamFragment;
import es.lormevik.util.ConfExam;

/**
 * Shows the results of a scored exam.
 */
public class ScoringExamActivity extends BaseActivity {

    @Override
    protected boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            ConfExam confExam = getIntent().getParcelableExtra("ConfExam");
            int callingActivity = getIntent().getIntExtra("calling-activity", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ScoringExamFragment.newInstance(confExam, callingActivity))
                    .commit();
        }
    }
}
