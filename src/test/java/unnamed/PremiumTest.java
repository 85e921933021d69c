package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.util.IabHelper;
import com.firmeapp.R;

import es.lormevik.activities.ConfigureExamActivity;
import es.lormevik.activities.Main_activity;
import es.lormevik.activities.PremiumActivity;
import es.lormevik.activities.Question_activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The premium screen, its purchase through the billing stand-in, and the premium gates of the
 * exam settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private static final int[] BUY_BUTTONS = {R.id.button_premium_for_a_month, R.id.button_premium_for_3_months,
            R.id.button_premium_for_6_months};

    private Main_activity main;

    @Before
    public void setUp() throws Exception {
        StorageTestSupport.start();
        main = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
    }

    @After
    public void tearDown() {
        // The stub's answer and its owned products are static and outlive a test. This puts it
        // back to unpaid with nothing bought.
        IabHelper.answerPaidForTest(false);
    }

    private PremiumActivity openPremiumFromMenu() {
        shadowOf(main).clickMenuItem(R.id.action_premium);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the screen is built from the intent
        // the menu started.
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        StorageTestSupport.idle();
        return premium;
    }

    private static <T extends Activity> T open(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        StorageTestSupport.idle();
        return activity;
    }

    @Test
    public void buyButtonsReachTheBillingHelperAndAnUnpaidPurchaseLeavesPremiumOff() {
        PremiumActivity premium = openPremiumFromMenu();
        for (int button : BUY_BUTTONS) {
            premium.findViewById(button).performClick();
        }
        int failedPurchases = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PremiumActivity")) {
            // Logged once per failed purchase flow, so three buttons give three.
            if (item.msg.equals("There was a problem buying and purchase is null")) failedPurchases++;
        }
        assertEquals(3, failedPurchases);
        assertFalse(PremiumHandler.loadPremium(premium));
        // Premium stays off, so the screen still offers buying.
        assertFalse("Ya eres Premium".equals(((TextView) premium.findViewById(R.id.fp_txtVw_improve_w_premium)).getText().toString()));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.button_premium_for_a_month).getVisibility());
    }

    @Test
    public void paidPurchaseIsStoredShownAndOpensTheGates() {
        // Set before the click, because the stub decides paid or unpaid when the purchase flow
        // runs.
        IabHelper.answerPaidForTest(true);
        openPremiumFromMenu().findViewById(R.id.button_premium_for_3_months).performClick();
        assertTrue(PremiumHandler.loadPremium(main));

        // A new screen is opened to see what it shows after the purchase.
        PremiumActivity premium = openPremiumFromMenu();
        assertEquals("Ya eres Premium", ((TextView) premium.findViewById(R.id.fp_txtVw_improve_w_premium)).getText().toString());
        for (int button : BUY_BUTTONS) {
            assertEquals(View.GONE, premium.findViewById(button).getVisibility());
        }
        // The startup check finds the purchase and keeps premium
        open(Main_activity.class);
        // The new start's inventory query sees the bought product, which the stub keeps until it
        // is reset, so premium stays on.
        assertTrue(PremiumHandler.loadPremium(main));

        StorageTestSupport.download(main);
        ConfigureExamActivity settings = open(ConfigureExamActivity.class);
        CompoundButton failed = (CompoundButton) settings.findViewById(R.id.switch_failedQuestionsExam);
        CompoundButton blank = (CompoundButton) settings.findViewById(R.id.switch_blankQuestionsExam);
        failed.setChecked(true);
        assertTrue(failed.isChecked());
        failed.setChecked(false);
        blank.setChecked(true);
        assertTrue(blank.isChecked());
        blank.setChecked(false);
        // With premium, turning the switches on shows no promo dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        settings.findViewById(R.id.button_fes_make_exam_random).performClick();
        StorageTestSupport.idle();
        assertEquals(Question_activity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Opened again, since the previous screen has started the exam.
        settings = open(ConfigureExamActivity.class);
        settings.findViewById(R.id.button_fes_make_exam_official).performClick();
        StorageTestSupport.idle();
        ListView calls = (ListView) settings.findViewById(R.id.fragment_choose_subjects_list);
        // Multiple choice of calls is what premium gives here; the test without a purchase expects
        // another mode.
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, calls.getChoiceMode());
    }

    @Test
    public void withoutPurchaseTheStartClearsPremiumAndTheGatesShowPromos() {
        // A stored flag that the store does not back is overwritten by the startup check
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prem_pur_user", true).commit();
        // The true stored above by commit(), which writes at once, is there when this start runs
        // its check.
        open(Main_activity.class);
        assertFalse(PremiumHandler.loadPremium(main));

        ConfigureExamActivity settings = open(ConfigureExamActivity.class);
        CompoundButton failed = (CompoundButton) settings.findViewById(R.id.switch_failedQuestionsExam);
        failed.setChecked(true);
        // Without premium the switch turns itself back off.
        assertFalse(failed.isChecked());
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof MaterialDialog && promo.isShowing());
        // Dismissed so that, if the next button showed no promo, the latest dialog would not be
        // showing and the check below would fail.
        promo.dismiss();

        settings.findViewById(R.id.button_fes_make_exam_random).performClick();
        promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof MaterialDialog && promo.isShowing());
        ((MaterialDialog) promo).getActionButton(DialogAction.POSITIVE).performClick();
        // The promo's positive button leads to the premium screen.
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings = open(ConfigureExamActivity.class);
        settings.findViewById(R.id.button_fes_make_exam_official).performClick();
        StorageTestSupport.idle();
        ListView calls = (ListView) settings.findViewById(R.id.fragment_choose_subjects_list);
        assertFalse(calls.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE);
    }
}
