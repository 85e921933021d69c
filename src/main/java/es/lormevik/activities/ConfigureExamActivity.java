package es.lormevik.activities;

import android.os.Bundle;

import com.firmeapp.R;

import es.lormevik.fragments.ExamSettings_fragment;

/**
 * Hosts the exam settings, where an exam is configured before it starts.
 */
public class ConfigureExamActivity extends BaseActivity {

    @Override
    protected boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ExamSettings_fragment()).commit();
        }
    }
}
