/*
 * Receives the outcome of registering a completed purchase in the background and only logs it
 * through the billing manager. Unlike VerificationCallback, it never changes the stored SKU flag.
 * Each method gets the SKU concerned.
 */
package app.util;

import app.support.BillingBase;

public class RegistrationCallback implements BillingBase.Verification.Callback {

	public final PurchaseListener listener;

	public RegistrationCallback(PurchaseListener pl) {
		this.listener = pl;
	}

	@Override  // Verification$Callback
	public void onNegative(String sku) {
		listener.manager.log(new StringBuilder("Failed registration of: ").append(sku).toString());
	}

	@Override  // Verification$Callback
	public void onPositive(String sku) {
		listener.manager.log(new StringBuilder("Successful registration of: ").append(sku).toString());
	}

	@Override  // Verification$Callback
	public void onConnectionFailed(String sku) {
		listener.manager.log(new StringBuilder("Connection error trying to register: ").append(sku).toString());
	}

}
