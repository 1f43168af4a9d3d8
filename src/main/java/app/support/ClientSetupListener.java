/*
 * Reacts to the billing client's setup result by asking for product details and storing every
 * answer in billing.skuDetails, keyed by product id. In-app and subscription lists are queried
 * separately because each query carries a single type. Nothing is queried after a failed setup,
 * and a disconnect is only logged, so getSkuDetails keeps returning null for products that were
 * never answered.
 */
package app.support;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Once the billing client is set up, asks the store for the details of the in-app and
 * subscription products, which BillingBase.getSkuDetails then returns.
 */
public class ClientSetupListener implements BillingClientStateListener {

    public final BillingBase billing;
    public final List<String> skus;
    public final List<String> subSkus;

    public ClientSetupListener(BillingBase billing, List<String> skus, List<String> subSkus) {
        this.billing = billing;
        this.skus = skus;
        this.subSkus = subSkus;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        billing.log("Setup finished, response " + result.getResponseCode());
        // Any non-OK setup result stops here, before either query is made.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        querySkuDetails(skus, BillingClient.SkuType.INAPP);
        querySkuDetails(subSkus, BillingClient.SkuType.SUBS);
    }

    @Override
    public void onBillingServiceDisconnected() {
        billing.log("Billing service disconnected");
    }

    public void querySkuDetails(List<String> list, String type) {
        // An empty list sends no query. Both lists must be non-null.
        if (list.isEmpty()) return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(type).build();
        billing.client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // The result code is not checked. A null list is skipped, and details already
                // stored stay as they were.
                if (details == null) return;
                for (SkuDetails detail : details) {
                    billing.skuDetails.put(detail.getSku(), detail);
                }
            }
        });
    }
}
