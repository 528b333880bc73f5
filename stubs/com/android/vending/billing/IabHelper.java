package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) helper, which is not served by any registry.
 * It talks to no store: every purchase answers unpaid (the user cancelled) unless a test's own call
 * to setPaying(true) makes purchases succeed. A paid purchase stays owned until it is consumed.
 * The obfuscated names are the ones the payment library calls: b() ends an async step,
 * a(int, int, Intent) takes an activity result, a(Activity, String, listener) buys, a() disposes.
 */
public class IabHelper {
    private static boolean paying;
    private static final Map<String, Purchase> owned = new HashMap<>();

    private boolean setUp;

    public IabHelper(Activity activity, String base64PublicKey) {
    }

    /** Only tests call this: true makes the next purchases succeed. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setUp = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /** The purchase of the SKU that is owned and not yet consumed, if any. */
    public void queryInventory(String sku, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(setUp ? 0 : 6, setUp ? "Inventory refresh successful." : "Not set up."), owned.get(sku));
    }

    /** Buys the SKU. */
    public void a(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
        if (!setUp || !paying) {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            return;
        }
        Purchase purchase = new Purchase(sku, "GPA." + UUID.randomUUID());
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    public void consume(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean wasOwned = owned.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, new IabResult(wasOwned ? 0 : 8, wasOwned ? "Successful consume." : "Item not owned."));
    }

    /** Ends an async step (nothing runs asynchronously here). */
    public void b() {
    }

    /** Takes an activity result: no purchase screen is shown, so none is ours. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Disposes the helper. */
    public void a() {
        setUp = false;
    }

    public static class IabResult {
        private final int response;
        private final String message;

        public IabResult(int response, String message) {
            this.response = response;
            this.message = message;
        }

        public boolean isSuccess() {
            return response == 0;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Purchase {
        private final String sku;
        private final String orderId;

        Purchase(String sku, String orderId) {
            this.sku = sku;
            this.orderId = orderId;
        }

        public String getSku() {
            return sku;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Purchase owned);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
