package app.util;

import app.support.BillingBase;

public class VerificationCallback implements BillingBase.Verification.Callback {

	public final PurchaseListener manager;

	public VerificationCallback(PurchaseListener pl) {
		this.manager = pl;
	}

	@Override  // Verification$Callback
	public void onNegative(String i) {
		manager.manager.log(new StringBuilder("Verification negative for: ").append(i).toString());
		manager.manager.prefs.setInt(i, 0);
	}

	@Override  // Verification$Callback
	public void onPositive(String i) {
		manager.manager.log(new StringBuilder("Verification positive for: ").append(i).toString());
		manager.manager.prefs.setInt(i, 1);
	}

	@Override  // Verification$Callback
	public void onConnectionFailed(String i) {
		manager.manager.log(new StringBuilder("Connection failed for: ").append(i).toString());
	}

}
