package app.util;

import app.support.BillingBase;

public class RegistrationCallback implements BillingBase.Verification.Callback {

	public final PurchaseListener manager;

	public RegistrationCallback(PurchaseListener pl) {
		this.manager = pl;
	}

	@Override  // Verification$Callback
	public void onNegative(String i) {
		manager.manager.log(new StringBuilder("Failed registration of: ").append(i).toString());
	}

	@Override  // Verification$Callback
	public void onPositive(String i) {
		manager.manager.log(new StringBuilder("Successful registration of: ").append(i).toString());
	}

	@Override  // Verification$Callback
	public void onConnectionFailed(String i) {
		manager.manager.log(new StringBuilder("Connection error trying to register: ").append(i).toString());
	}

}
