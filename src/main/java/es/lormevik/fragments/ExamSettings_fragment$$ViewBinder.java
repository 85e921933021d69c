/*
 * Binds the six view fields of ExamSettings_fragment. bind looks up each id in the source view,
 * casts the view to the field's declared type and assigns it, and unbind clears the same fields.
 * The quoted field names appear only in the error raised when a required view is missing or has
 * the wrong type.
 */
package es.lormevik.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.firmeapp.R;

public class ExamSettings_fragment$$ViewBinder<T extends es.lormevik.fragments.ExamSettings_fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each view between lookup and cast; findRequiredView throws rather than
    // returning null, so once bind succeeds no target field is null.
    View view;
    view = finder.findRequiredView(source, R.id.button_fes_make_exam_official, "field 'bMakeOfficialExam'");
    target.bMakeOfficialExam = finder.castView(view, R.id.button_fes_make_exam_official, "field 'bMakeOfficialExam'");
    view = finder.findRequiredView(source, R.id.button_fes_make_exam_subjects, "field 'bMakeSubjectsExam'");
    target.bMakeSubjectsExam = finder.castView(view, R.id.button_fes_make_exam_subjects, "field 'bMakeSubjectsExam'");
    view = finder.findRequiredView(source, R.id.button_fes_make_exam_random, "field 'bMakeRandomExam'");
    target.bMakeRandomExam = finder.castView(view, R.id.button_fes_make_exam_random, "field 'bMakeRandomExam'");
    view = finder.findRequiredView(source, R.id.switch_fastExam, "field 'switchFastExam'");
    target.switchFastExam = finder.castView(view, R.id.switch_fastExam, "field 'switchFastExam'");
    view = finder.findRequiredView(source, R.id.switch_failedQuestionsExam, "field 'switchFailedQuestionsExam'");
    target.switchFailedQuestionsExam = finder.castView(view, R.id.switch_failedQuestionsExam, "field 'switchFailedQuestionsExam'");
    view = finder.findRequiredView(source, R.id.switch_blankQuestionsExam, "field 'switchBlankQuestionsExam'");
    target.switchBlankQuestionsExam = finder.castView(view, R.id.switch_blankQuestionsExam, "field 'switchBlankQuestionsExam'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the old view hierarchy; this list must
    // match the fields set in bind.
    target.bMakeOfficialExam = null;
    target.bMakeSubjectsExam = null;
    target.bMakeRandomExam = null;
    target.switchFastExam = null;
    target.switchFailedQuestionsExam = null;
    target.switchBlankQuestionsExam = null;
  }
}
