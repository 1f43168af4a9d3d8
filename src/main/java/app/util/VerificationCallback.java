/*
 * Applies the verdict of checking a purchase. Positive stores 1 under the SKU key, which for the
 * ads-free SKU turns ads off in AdsVisibilityChecker. Negative stores 0, which brings ads back. A
 * connection failure only logs and keeps the current value.
 */
package app.util;

import app.support.BillingBase;

public class VerificationCallback implements BillingBase.Verification.Callback {

	public final PurchaseListener listener;

	public VerificationCallback(PurchaseListener pl) {
		this.listener = pl;
	}

	@Override  // Verification$Callback
	public void onNegative(String sku) {
		listener.manager.log(new StringBuilder("Verification negative for: ").append(sku).toString());
		listener.manager.prefs.setInt(sku, 0);
	}

	@Override  // Verification$Callback
	public void onPositive(String sku) {
		listener.manager.log(new StringBuilder("Verification positive for: ").append(sku).toString());
		listener.manager.prefs.setInt(sku, 1);
	}

	@Override  // Verification$Callback
	public void onConnectionFailed(String sku) {
		listener.manager.log(new StringBuilder("Connection failed for: ").append(sku).toString());
	}

}
