package app.util;

import com.android.billingclient.api.Purchase;

import app.support.BillingBase;
import app.tasks.RegistrationTask;
import org.json.JSONObject;

public class PurchaseListener implements BillingBase.PurchaseCallback {

	public final BillingManager manager;

	public PurchaseListener(BillingManager in) {
		manager = in;
	}

	@Override  // PurchaseCallback
	public void handlePurchase(int i, Purchase p) {
		String verboseSku = "n/a";
		if (p != null) {
			verboseSku = (String) p.a().get(0);
		}
		if (i == 1) {
			manager.log("Enabling " + verboseSku);

			String sku = verboseSku;
			manager.prefs.setInt(sku, 1);

			JSONObject purchaseData = p.c;
			String verificationData = purchaseData.optString("token", purchaseData.optString("purchaseToken"));

			String package_name = "es.garlelor.verbosenespanyol";

			// register the purchase in the background
			BillingBase.PurchaseRecord purchaseRecord = new BillingBase.PurchaseRecord(sku, package_name, verificationData, p.c.optString("orderId"));
			BillingBase.Verification.Callback verificationCallback = new RegistrationCallback(this);
			new Thread(new RegistrationTask(purchaseRecord, verificationCallback)).start();
			return;
		}

		if (manager.logger != null) {
			manager.logger.write("Failed/Pending item, doing nothing");
		}
	}
}
