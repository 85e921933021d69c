/*
 * Binds the five view fields of PremiumFragment: the three buy buttons, the title and the subjects
 * paragraph. bind finds each required view by id in the source and casts it to the field's type,
 * and unbind sets all five back to null.
 */
package es.lormevik.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.firmeapp.R;

public class PremiumFragment$$ViewBinder<T extends es.lormevik.fragments.PremiumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the inflated
    // layout, so a layout that loses one of these ids fails here at bind time.
    view = finder.findRequiredView(source, R.id.fp_txtVw_improve_w_premium, "field 'premiumTitle'");
    target.premiumTitle = finder.castView(view, R.id.fp_txtVw_improve_w_premium, "field 'premiumTitle'");
    view = finder.findRequiredView(source, R.id.button_premium_for_6_months, "field 'buttonPremium_for_6_months'");
    target.buttonPremium_for_6_months = finder.castView(view, R.id.button_premium_for_6_months, "field 'buttonPremium_for_6_months'");
    view = finder.findRequiredView(source, R.id.button_premium_for_3_months, "field 'buttonPremium_for_3_months'");
    target.buttonPremium_for_3_months = finder.castView(view, R.id.button_premium_for_3_months, "field 'buttonPremium_for_3_months'");
    view = finder.findRequiredView(source, R.id.button_premium_for_a_month, "field 'buttonPremium_for_1_month'");
    target.buttonPremium_for_1_month = finder.castView(view, R.id.button_premium_for_a_month, "field 'buttonPremium_for_1_month'");
    view = finder.findRequiredView(source, R.id.premium_rl_multiple_subjects, "field 'premium_paragraph_about_subjects'");
    target.premium_paragraph_about_subjects = finder.castView(view, R.id.premium_rl_multiple_subjects, "field 'premium_paragraph_about_subjects'");
  }

  @Override
  public void unbind(T target) {
    // This must clear the same five fields that bind sets, so none of them keeps a view after
    // unbinding.
    target.premiumTitle = null;
    target.buttonPremium_for_6_months = null;
    target.buttonPremium_for_3_months = null;
    target.buttonPremium_for_1_month = null;
    target.premium_paragraph_about_subjects = null;
  }
}
