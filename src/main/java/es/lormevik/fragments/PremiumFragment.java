/*
 * Shows the premium offer screen and passes taps on the one-, three- and six-month buttons to the
 * host activity through OnBuyButtonsClickListener. onAttach takes the listener from the host.
 * onViewCreated binds the views, checks premium status and wires the buttons, and a user who
 * already has premium sees a changed title and no buy buttons.
 */
package es.lormevik.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firmeapp.R;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.PremiumHandler;

/**
 * Premium application fragment - additional info for getting premium & buy
 */

public class PremiumFragment extends BaseFragment {

    static final String TAG = PremiumFragment.class.getSimpleName();

    /**
     * Set in onAttach to the host activity; the click handlers call it without a null check, so
     * taps rely on the fragment being attached.
     */
    OnBuyButtonsClickListener listener;

    @Bind(R.id.button_premium_for_6_months) LinearLayout buttonPremium_for_6_months;
    @Bind(R.id.button_premium_for_3_months) LinearLayout buttonPremium_for_3_months;
    @Bind(R.id.button_premium_for_a_month) LinearLayout buttonPremium_for_1_month;
    @Bind(R.id.fp_txtVw_improve_w_premium) TextView premiumTitle;
    @Bind(R.id.premium_rl_multiple_subjects) RelativeLayout premium_paragraph_about_subjects;
    private boolean premium;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_premium;
    }

    @Override
    protected int getTitleRes() {
        return R.string.premium_fragment_title;
    }

    public interface OnBuyButtonsClickListener{
        public void onOneMonthClick();
        public void onThreeMonthsClick();
        public void onSixMonthsClick();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, rootView);

        premium = PremiumHandler.loadPremium(getContext());  // Check if premium is activated

        if (premium) showPremiumState();

        buttonPremium_for_6_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each buy tap reaches the listener only when AppUtils.checkConnection returns
                // true; otherwise the tap does nothing here.
                boolean connected = AppUtils.checkConnection(getActivity());
                if (connected) listener.onSixMonthsClick();
            }
        });
        buttonPremium_for_3_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connected = AppUtils.checkConnection(getActivity());
                if (connected) listener.onThreeMonthsClick();
            }
        });
        buttonPremium_for_1_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connected = AppUtils.checkConnection(getActivity());
                if (connected) listener.onOneMonthClick();
            }
        });

        // The subjects paragraph is hidden for every user, premium or not.
        premium_paragraph_about_subjects.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails right at attach, with the host
            // named in the message, instead of later on the first tap.
            listener = (OnBuyButtonsClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onBuyButtonsClickListener");
        }
    }

    private void showPremiumState() {
        // Hides all three buy buttons, so the click handlers wired later in onViewCreated exist
        // but can't be reached.
        premiumTitle.setText("Ya eres Premium");
        buttonPremium_for_1_month.setVisibility(View.GONE);
        buttonPremium_for_3_months.setVisibility(View.GONE);
        buttonPremium_for_6_months.setVisibility(View.GONE);
    }

}
