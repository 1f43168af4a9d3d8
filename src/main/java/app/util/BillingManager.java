/*
 * Sets up billing for the ads-free purchase. It takes the shared settings store and installs a
 * PurchaseListener as the purchase callback. It then starts the client connection with a setup
 * listener that receives the ads-free SKU list and an empty subscription list.
 */
package app.util;

import android.content.Context;

import app.support.BillingBase;
import app.support.ClientSetupListener;
import app.support.SettingsStore;

import java.util.ArrayList;

public class BillingManager extends BillingBase {

	public SettingsStore prefs;

	public BillingManager(Context ctx, boolean debug) {
		super("Billing", ctx, debug);
		prefs = AppServices.getPrefs(ctx);

		AdsFreeSkuList skuList = new AdsFreeSkuList(this);
		purchaseListener = new PurchaseListener(this);

		ArrayList<String> subSkuList = new ArrayList<>();

		ClientSetupListener listener = new ClientSetupListener(this, skuList, subSkuList);

		// Start the client connection
		this.client.startConnection(listener);
	}

}
