/*
 * Shows a full-screen advert image with a close button, sends user taps to a presenter and carries
 * out the presenter's display commands. The presenter arrives only through setPresenter, and the
 * fragment calls it during onCreate, so it must be set before then. After the views are bound and
 * their listeners attached, onViewReady tells the presenter that methods such as setAdvertImage
 * and setCloseVisible can now reach the views. Dismissal goes through close, which finishes the
 * hosting activity.
 */
package es.lormevik.interstitials;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firmeapp.R;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.ExamContracts;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class InterstitialFragment extends BaseFragment implements ExamContracts.ExamsView {

    // Presenter in charge of displaying interstitial content
    private ExamContracts.ExamsPresenter presenter;

    // Interstitial advert view that holds the advert to show to the user
    @Bind(R.id.interstitial_advert_view) ImageView advertImage;
    // Button that will allow the user to manually close the interstitial ad
    @Bind(R.id.interstitial_close_view) ImageView closeAdvertView;

    public static InterstitialFragment newInstance() {
        return new InterstitialFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_interstitial;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is null unless setPresenter ran before creation; then this call throws.
        presenter.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Notify the presenter when the user clicks on the advert image
        advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAdvertClicked();
            }
        });

        // User has opted to close the ad
        closeAdvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCloseClicked();
            }
        });

        // Called last, so by the time the presenter pushes the image or close state, both views
        // are bound and their listeners are in place.
        presenter.onViewReady();
    }

    @Override
    public void setPresenter(ExamContracts.ExamsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdvertImage(Drawable image) {
        // Update advert image
        advertImage.setImageDrawable(image);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so showing or hiding it does not
        // move the advert in the layout.
        closeAdvertView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void openUri(Uri uri) {
        // Start an intent to view the given uri
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void setAdvertClickable(boolean clickable) {
        advertImage.setClickable(clickable);
    }

    @Override
    public void close() {
        // Finishing the activity is how the advert is left, since InterstitialActivity ignores the
        // back button.
        getActivity().finish();
    }

    @Override
    public void askShowAgain() {
        // The dialog cannot be cancelled, so the user must pick one of the two buttons, and each
        // of them ends in close.
        new MaterialDialog.Builder(getActivity())
                .theme(Theme.LIGHT)
                .title("Mensaje de interés")
                .content(R.string.advert_message_show_ad_later_again)
                .positiveText(R.string.advert_message_yes)
                .negativeText(R.string.advert_message_dont_show_anymore)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        close();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The presenter hears about the choice before close finishes the activity.
                        presenter.onDontShowAgain();
                        close();
                    }
                })
                .show();
    }

    /**
     * Reports the click to two trackers, each with a value of 1, in the same pairing as the view
     * events that InterstitialActivity sends.
     */
    @Override
    public void trackAdvertClick(final String advertUri) {
        // Send analytics events for this ad
        Analytics.sendOldTrackerEvent(getActivity(), "Anuncio",
                "click", advertUri, 1);

        Analytics.sendAppTrackerEvent(getActivity(), "Ad", "Ad_clicked", advertUri, 1);
    }
}
