/*
 * Starts the ads-free purchase and handles its result. The instance BillingManager builds has no
 * activity and serves as the purchase callback. The instance built from the settings screen starts
 * the billing flow on a click, with that screen as host. A purchased result writes 1 under the SKU
 * key, which AdsVisibilityChecker reads, and then sends the purchase for registration on a
 * background thread.
 */
package app.util;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

import app.support.BillingBase;
import app.tasks.RegistrationTask;
import es.garlelor.verbosenespanyol.ActivitySettings;
import org.json.JSONObject;

public class PurchaseListener implements BillingBase.PurchaseCallback, View.OnClickListener {

	public final BillingManager manager;
	public final ActivityBillingHolder holder;

	public PurchaseListener(BillingManager in) {
		manager = in;
		// With no holder, onClick needs holder.activity and cannot work on this instance; it
		// serves only as the purchase callback.
		holder = null;
	}

	// The ads-free button of the settings screen: a click starts the purchase from that screen.
	public PurchaseListener(ActivitySettings settings) {
		manager = settings.billing;
		holder = new ActivityBillingHolder(manager, settings);
	}

	@Override  // View.OnClickListener
	public void onClick(View view) {
		// The flow is built from whatever details the manager holds for the ads-free SKU.
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setSkuDetails(manager.getSkuDetails("verbos_ads_free"))
				.build();
		manager.client.launchBillingFlow(holder.activity, params);
	}

	@Override  // PurchaseCallback
	public void handlePurchase(int purchaseState, Purchase p) {
		String verboseSku = "n/a";
		if (p != null) {
			// The purchase's first SKU names the setting to enable.
			verboseSku = p.getSkus().get(0);
		}
		if (purchaseState == Purchase.PurchaseState.PURCHASED) {
			manager.log("Enabling " + verboseSku);

			String sku = verboseSku;
			// The unlock is stored at once, before registration runs; RegistrationCallback only
			// logs the outcome, so a failed registration leaves it in place.
			manager.prefs.setInt(sku, 1);

			String verificationData = p.getPurchaseToken();

			String package_name = "es.garlelor.verbosenespanyol";

			// register the purchase in the background
			BillingBase.PurchaseRecord purchaseRecord = new BillingBase.PurchaseRecord(sku, package_name, verificationData, p.getOrderId());
			BillingBase.Verification.Callback verificationCallback = new RegistrationCallback(this);
			new Thread(new RegistrationTask(purchaseRecord, verificationCallback)).start();
			return;
		}

		// Pending and other states change nothing, and the log line is skipped when there is no
		// logger.
		if (manager.logger != null) {
			manager.logger.write("Failed/Pending item, doing nothing");
		}
	}
}
