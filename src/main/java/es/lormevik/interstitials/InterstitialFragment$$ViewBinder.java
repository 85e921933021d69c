/*
 * Connects the advert image and close button of the interstitial layout to the fragment's fields,
 * and nulls both fields again on unbind.
 */
package es.lormevik.interstitials;

import android.view.View;

import butterknife.ButterKnife;

import com.firmeapp.R;

/**
 * ViewBinder implementation for InterstitialFragment. Auto-generated.
 */
public class InterstitialFragment$$ViewBinder<T extends InterstitialFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Both views are required, so a layout lacking either id fails here instead of leaving a null
     * field.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.interstitial_advert_view, "field 'advertImage'");
        target.advertImage = finder.castView(view, R.id.interstitial_advert_view, "field 'advertImage'");
        view = finder.findRequiredView(source, R.id.interstitial_close_view, "field 'closeAdvertView'");
        target.closeAdvertView = finder.castView(view, R.id.interstitial_close_view, "field 'closeAdvertView'");
    }

    /**
     * Clears the same two fields that bind set.
     */
    @Override public void unbind(T target) {
        target.advertImage = null;
        target.closeAdvertView = null;
    }
}
