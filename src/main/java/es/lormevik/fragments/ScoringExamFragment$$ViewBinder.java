/*
 * Binds the nine result views of the scoring fragment's layout to its package-visible fields and
 * clears them again. bind looks up each id in the source through the ButterKnife finder and casts
 * the found view to the field's declared type. The quoted field name only labels the error raised
 * when a required view is missing. unbind nulls exactly the fields that bind set.
 */
package es.lormevik.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.firmeapp.R;

/**
 * ViewBinder implementation for ScoringExamFragment. Auto-generated.
 */
public class ScoringExamFragment$$ViewBinder<T extends ScoringExamFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The fragment calls ButterKnife.bind in onViewCreated, so these lookups run against a fully
     * inflated view, before showStats writes into the fields.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup, because each view is stored in its field right
        // after it is found.
        View view;
        view = finder.findRequiredView(source, R.id.scoring_txtVw_rights_value, "field 'rightsTxtVw'");
        target.rightsTxtVw = finder.castView(view, R.id.scoring_txtVw_rights_value, "field 'rightsTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_wrongs_value, "field 'wrongsTxtVw'");
        target.wrongsTxtVw = finder.castView(view, R.id.scoring_txtVw_wrongs_value, "field 'wrongsTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_blank_value, "field 'blanksTxtVw'");
        target.blanksTxtVw = finder.castView(view, R.id.scoring_txtVw_blank_value, "field 'blanksTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_nets_value, "field 'netsTxtVw'");
        target.netsTxtVw = finder.castView(view, R.id.scoring_txtVw_nets_value, "field 'netsTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_duration_value, "field 'durationTxtVw'");
        target.durationTxtVw = finder.castView(view, R.id.scoring_txtVw_duration_value, "field 'durationTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_net_equiv_value, "field 'netEquivTxtVw'");
        target.netEquivTxtVw = finder.castView(view, R.id.scoring_txtVw_net_equiv_value, "field 'netEquivTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_questions_per_hour_value, "field 'questionsHourTxtVw'");
        target.questionsHourTxtVw = finder.castView(view, R.id.scoring_txtVw_questions_per_hour_value, "field 'questionsHourTxtVw'");
        view = finder.findRequiredView(source, R.id.scoring_txtVw_time_per_question_value, "field 'timeQuestionTxtVw'");
        target.timeQuestionTxtVw = finder.castView(view, R.id.scoring_txtVw_time_per_question_value, "field 'timeQuestionTxtVw'");
        // The review button is a LinearLayout, not a TextView, so castView casts this view to that
        // field's type.
        view = finder.findRequiredView(source, R.id.fragment_scoring_button_review_exam, "field 'bReviewExam'");
        target.bReviewExam = finder.castView(view, R.id.fragment_scoring_button_review_exam, "field 'bReviewExam'");
    }

    /**
     * After this runs the fields are null, so the fragment must not touch its result views until
     * bind runs again.
     */
    @Override public void unbind(T target) {
        target.rightsTxtVw = null;
        target.wrongsTxtVw = null;
        target.blanksTxtVw = null;
        target.netsTxtVw = null;
        target.durationTxtVw = null;
        target.netEquivTxtVw = null;
        target.questionsHourTxtVw = null;
        target.timeQuestionTxtVw = null;
        target.bReviewExam = null;
    }
}
