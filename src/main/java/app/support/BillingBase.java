/*
 * Wraps one Play Billing client that is built with this object as its purchase listener. Every
 * purchase reported with an OK result goes to purchaseListener together with its state. skuDetails
 * is a shared map: ClientSetupListener fills it after setup and getSkuDetails reads it. Logging
 * goes through the optional logger, with tag as the prefix. purchaseListener must be set before
 * the store can report a purchase.
 */
package app.support;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Play Billing client. Purchases the client reports are handed to purchaseListener
 * with their state; product details arrive through ClientSetupListener once the client is set up.
 */
public class BillingBase implements PurchasesUpdatedListener {

    /**
     * Whatever holds the activity a billing flow is launched from.
     */
    public interface ActivityHolder {
    }

    public interface PurchaseCallback {
        void handlePurchase(int purchaseState, Purchase purchase);
    }

    /**
     * What is sent to the app's server to register a purchase.
     */
    public static class PurchaseRecord {
        public final String sku;
        public final String packageName;
        public final String token;
        public final String orderId;

        public PurchaseRecord(String sku, String packageName, String token, String orderId) {
            this.sku = sku;
            this.packageName = packageName;
            this.token = token;
            this.orderId = orderId;
        }
    }

    public static class Verification {
        /**
         * The server's verdict on a registered purchase, each with the purchase's sku.
         */
        public interface Callback {
            void onPositive(String sku);
            void onNegative(String sku);
            void onConnectionFailed(String sku);
        }
    }

    /**
     * Prefix of every log line: with tag "Billing", log("x") writes "Billing: x".
     */
    public final String tag;
    public BillingClient client;
    public PurchaseCallback purchaseListener;
    /**
     * Null unless debug was asked for.
     */
    public Logger logger;
    /**
     * Keyed by product id. A later answer for the same id replaces the earlier entry.
     */
    public Map<String, SkuDetails> skuDetails = new HashMap<>();

    public BillingBase(String tag, Context context, boolean debug) {
        this.tag = tag;
        // The logger exists only when debug is on; otherwise log drops everything.
        if (debug) logger = new Logger(tag, null);
        // Building does not connect. Setup results go to whichever BillingClientStateListener the
        // connection is started with.
        client = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }

    public void log(String text) {
        if (logger != null) logger.write(tag + ": " + text);
    }

    /**
     * Null until the store has answered with the product's details.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A non-OK code, such as a user cancel, or a null list is only logged, and no purchase
        // reaches the listener.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            log("Purchase not completed, response " + result.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // The state is passed on as reported, so non-completed purchases reach the listener
            // too, and it must tell them apart.
            purchaseListener.handlePurchase(purchase.getPurchaseState(), purchase);
        }
    }
}
