package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BILLING STAND-IN for Google's in-app billing helper, which no registry serves. No store is
 * reached and nothing is ever paid: setup succeeds, the inventory holds no purchase, and a
 * purchase flow answers as an unpaid, failed purchase. Only a test's own call to
 * {@link #answerPaidForTest(boolean)} makes purchase flows answer as paid (and the inventory then
 * holds what was bought). The callers call its members by letters, which are kept:
 * a(listener) setup, a(details, items, subs, listener) inventory query, a(activity, id, code,
 * listener, payload) purchase flow, a(request, result, data) activity result, b() dispose.
 */
public class IabHelper {

    private static boolean answerPaid = false;
    private static final Set<String> ownedProductIds = new HashSet<>();
    private static int orderCount = 0;

    private boolean setupDone = false;
    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void a(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void a(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void a(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    /**
     * Both arguments are ignored here. Google's helper keeps them and checks purchase signatures
     * with the key.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: true makes purchase flows answer as paid; false goes back to unpaid and
     * forgets what was bought.
     */
    public static synchronized void answerPaidForTest(boolean paid) {
        answerPaid = paid;
        if (!paid) {
            ownedProductIds.clear();
        }
    }

    public void a(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        listener.a(new IabResult(true, "Setup successful (billing stand-in)"));
    }

    public void a(boolean querySkuDetails, List<String> moreItemIds, List<String> moreSubsIds,
                  QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(ownedProductIds);
        }
        listener.a(new IabResult(true, "Inventory refresh done (billing stand-in)"), inventory);
    }

    public void a(Activity activity, String productId, int requestCode, OnIabPurchaseFinishedListener listener,
                  String developerPayload) throws IabAsyncInProgressException {
        checkSetupDone();
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (answerPaid) {
                ownedProductIds.add(productId);
                purchase = new Purchase("stand-in-order-" + (++orderCount), productId, developerPayload);
                result = new IabResult(true, "Purchase done (billing stand-in, test answer)");
            } else {
                result = new IabResult(false, "Purchase failed: billing stand-in, nothing was paid");
            }
        }
        listener.a(result, purchase);
    }

    /**
     * The stand-in answers purchase flows at once, so no activity result is ever its own.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void b() {
        // Google's helper also unbinds from the store service here; this stub only marks itself
        // disposed.
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up");
        }
    }
}
