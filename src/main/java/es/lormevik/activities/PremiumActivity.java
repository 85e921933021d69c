package es.lormevik.activities;

import android.content.Intent;
import android.os.Bundle;

import com.firmeapp.R;

import es.lormevik.fragments.PremiumFragment;

import unnamed.PremiumHandler;

/**
 * Premium screen: its buy buttons launch the purchase of 1, 3 or 6 months through the billing
 * helper.
 */
public class PremiumActivity extends BaseActivity implements PremiumFragment.OnBuyButtonsClickListener {

    private PremiumHandler premiumHandler;

    @Override
    protected boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        premiumHandler = new PremiumHandler(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new PremiumFragment()).commit();
        }
    }

    @Override
    public void onOneMonthClick() {
        premiumHandler.launchPurchase(1);
    }

    @Override
    public void onThreeMonthsClick() {
        premiumHandler.launchPurchase(3);
    }

    @Override
    public void onSixMonthsClick() {
        premiumHandler.launchPurchase(6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper handles its own results; the rest go on as usual
        if (!premiumHandler.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        premiumHandler.dispose();
    }
}
