/*
 * Connects an activity to in-app billing through IabHelper and keeps a premium flag in the default
 * shared preferences under prem_pur_user, which the static loadPremium reads back. The constructor
 * gives the helper a setup listener. When result.b() is true, that listener passes the one-time
 * and subscription product id lists together with queryListener. queryListener saves the flag as
 * whether inventory.a(...) holds for any id in ProductIds.allProductIds. launchPurchase hands a
 * plan's product id and purchaseListener to the helper, and purchaseListener saves the flag and
 * sends analytics on the outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.firmeapp.R;

import es.lormevik.activities.PremiumActivity;

public class PremiumHandler {
	// Debug tag, for logging
	private static final String TAG = PremiumActivity.class.getSimpleName();

	// Does the user have an active subscription to the premium service?
	private boolean hasPremium = false;
	/**
	 * Supplies the application context for analytics, the preferences for savePremium, and the
	 * parent for the purchase call and toasts.
	 */
	private Activity activity;
	private IabHelper iabHelper;

	public PremiumHandler(final Activity activity) {
		this.activity = activity;
		String base64EncodedPublicKey = AppUtils.getPublicKey();

		iabHelper = new IabHelper(activity, base64EncodedPublicKey);

		// queryListener and purchaseListener are field initializers, which Java runs before the
		// constructor body, so both are assigned before the helper can receive them.
		iabHelper.a(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void a(IabResult result) {
				if (!result.b()) {
					Log.d("BILLING", "Problem setting up In-app Billing: " + result);
				} else {
					// Hooray, IAB is fully set up!
					if (iabHelper != null) {
						try {
							// Both exceptions are reported as warnings and otherwise swallowed,
							// leaving the stored premium flag as it was.
							iabHelper.a(true, ProductIds.oneTimeProductIds, ProductIds.subscriptionProductIds,
							   queryListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
							ErrorReporter.report("[PremiumHandler.java]: " + e.getMessage(), "warning");
						} catch (NullPointerException npe) {
							npe.printStackTrace();
							ErrorReporter.report("[PremiumHandler.java]: " + npe.getMessage(), "warning");
						}
					}
				}
			}
		});
	}

	public void dispose() {
		if (iabHelper != null) {
			iabHelper.b();
		}
	}

	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void a(IabResult result, Inventory inventory) {
			if (iabHelper != null) {
				// Nothing is saved on this branch, so a flag saved on an earlier run stays in
				// preferences.
				if (result.c() || inventory == null) {
					Log.e(TAG, "There was a failure on OnQueryInventoryFinish: result is Failure or inventory is null");
				} else {
					try {
						for (String currentProductId : ProductIds.allProductIds) {
							// true if the user owns this product
							hasPremium = hasPremium || inventory.a(currentProductId);
						}

						Log.d("Billing", "User " + (hasPremium ? "HAS" : "DOES NOT HAVE") + " purchase");

						// The flag is recomputed from false, so a product absent from the
						// inventory saves false. hasPremium above is only ever OR-ed toward true
						// and feeds only the log line.
						boolean isPremium = false;
						for (String productId : ProductIds.allProductIds) {
							isPremium = isPremium || inventory.a(productId);
						}

						savePremium(isPremium);

						Log.d(TAG, "User " + ((isPremium) ? "is " : "is not ") + " PREMIUM");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Returns true exactly when iabHelper.a(...) returns true, and logs that case.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// iab helper processed this activity result. We're done
		if (!iabHelper.a(requestCode, resultCode, data)) {
			return false;
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
	}

	public void launchPurchase(int versionPremium) {
		Analytics.sendOldTrackerEvent(activity.getApplicationContext(), "Button", "intento_compra_premium",
										 String.valueOf(versionPremium), 1);
		// Labels the plan for analytics: 1, 3 and 6 map to One_month, Three_months and Six_months,
		// and any other value maps to Unknown.
		Analytics.sendAppTrackerEvent(activity.getApplicationContext(), "Premium", "Try", (versionPremium == 1) ? "One_month" : (versionPremium == 3) ? "Three_months" : (versionPremium == 6) ? "Six_months" : "Unknown", 1);

		String id = "";
		// Only 1, 3 and 6 select a product id; any other value matches no case, and id keeps its
		// initial value.
		switch (versionPremium) {
			case 1:
				id = "firmeapp_in_app_billing_30_days_premium_march_2017_2";
				break;
			case 3:
				id = "firmeapp_in_app_billing_3_months_subscription_march_2017_2";
				break;
			case 6:
				id = "firmeapp_in_app_billing_6_months_subscription_march_2017_2";
				break;
		}

		try {
			// purchaseListener is handed over here as the finish listener for this purchase call.
			iabHelper.a(activity, id, 10001, purchaseListener, "DeveloperSamplePayload");
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Ya hay una compra en proceso", Toast.LENGTH_SHORT).show();
		} catch (java.lang.IllegalStateException ise) {
			ErrorReporter.report("[PremiumHandler.java]: " + ise.getMessage(), "warning");

			Toast.makeText(activity,
							  "Hubo un error con la conexión a Google Play. ¿Tienes una cuenta activada en la Play Store?\n\nPrueba de nuevo, si el problema persiste escríbenos a contacto@app.example",
							  Toast.LENGTH_LONG).show();
		}
	}

	//Iab listener
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void a(IabResult result, Purchase purchase) {
			// Checks run in order: a missing helper, result.c() being true, and verifyPurchase
			// returning false each route to onPurchaseFailed.
			if (iabHelper == null) {
				onPurchaseFailed(result, purchase);
				Log.d(TAG, "Error purchasing, mIabHelper == null");
			} else if (result.c()) {
				Log.d(TAG, "Error purchasing: " + result);
				onPurchaseFailed(result, purchase);
			} else if (!verifyPurchase(purchase)) {
				onPurchaseFailed(result, purchase);
				Log.d(TAG, "Error purchasing. Authenticity verification failed.");
			} else {
				boolean isValidPurchase = false;
				// purchase.c() must equal one of ProductIds.allProductIds; otherwise the callback
				// ends with nothing saved and neither success nor failure reported.
				for (String productId : ProductIds.allProductIds) {
					isValidPurchase = isValidPurchase || purchase.c().equals(productId);
				}
				if (isValidPurchase) {

					Log.d(TAG, "Item purchased SKU: " + purchase.c());
					Log.d(TAG, "Item purchased Developer payload: " + purchase.d());
					Log.d(TAG, "Item purchased Order ID: " + purchase.b());
					//Save data
					savePremium(true);
					onPurchaseSucceeded(purchase);
				}

			}
		}
	};

	private void onPurchaseFailed(IabResult result, Purchase purchase) {
		if (purchase == null) {
			// billing canceled by user (so there is no purchase)
			Log.e(TAG, "There was a problem buying and purchase is null");
			Log.e(TAG, result.a());
		} else {
			Log.e(TAG, "There was a problem buying and purchase is null");
			Log.e(TAG, result.a());

			Analytics.sendOldTrackerEvent(activity.getApplicationContext(), "Button", "cancelada_compra_premium", "", 1);
			String event = "";
			// Uses the same id-to-label mapping as onPurchaseSucceeded and launchPurchase, so
			// analytics labels match across try, cancel and acquire events.
			if ("firmeapp_in_app_billing_30_days_premium_march_2017_2".equals(purchase.c())) {
				event = "One_month";
			} else if ("firmeapp_in_app_billing_3_months_subscription_march_2017_2".equals(purchase.c())) {
				event = "Three_months";
			} else if ("firmeapp_in_app_billing_6_months_subscription_march_2017_2".equals(purchase.c())) {
				event = "Six_months";
			} else {
				event = "Unknown";
			}
			Analytics.sendAppTrackerEvent(activity.getApplicationContext(), "Premium", "Cancelled", event, 1);
		}
	}

	private void onPurchaseSucceeded(Purchase purchase) {
		Analytics.sendOldTrackerEvent(activity.getApplicationContext(), "Button", "exito_compra_premium", "", 1);
		String event = "";
		if ("firmeapp_in_app_billing_30_days_premium_march_2017_2".equals(purchase.c())) {
			event = "One_month";
		} else if ("firmeapp_in_app_billing_3_months_subscription_march_2017_2".equals(purchase.c())) {
			event = "Three_months";
		} else if ("firmeapp_in_app_billing_6_months_subscription_march_2017_2".equals(purchase.c())) {
			event = "Six_months";
		} else {
			event = "Unknown";
		}
		Analytics.sendAppTrackerEvent(activity.getApplicationContext(), "Premium", "Acquired", event, 1);
		AppUtils.showMessage(null, R.string.aviso_genial, R.string.aviso_correctPurchase, null, activity, 0);
	}

	/** Logs the developer payload of a purchase; every purchase is accepted. */
	boolean verifyPurchase(Purchase purchase) {
		String payload = purchase.d();
		Log.d(TAG, "Verifying payload: " + payload);
		return true;
	}

	private void savePremium(boolean isPremium) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following loadPremium already sees the new value.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putBoolean("prem_pur_user", isPremium);
		editor.apply();

		Log.d(TAG, "Saved data: isPremium  = " + String.valueOf(isPremium));
	}

	public static boolean loadPremium(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Defaults to false when no premium state has been saved yet.
		boolean isPremium = prefs.getBoolean("prem_pur_user", false);
		Log.d(TAG, "Loaded data: is Premium = " + String.valueOf(isPremium));

		return isPremium;
	}

}
