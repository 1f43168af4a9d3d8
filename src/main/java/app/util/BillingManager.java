package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import app.support.BillingBase;
import app.support.ClientSetupListener;
import app.support.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class BillingManager extends BillingBase {

	public SettingsStore prefs;

	public BillingManager(Context ctx, boolean debug) {
		super("Billing", ctx, debug);
		prefs = AppServices.getPrefs(ctx);

		AdsFreeSkuList sl = new AdsFreeSkuList(this);
		purchaseListener = new PurchaseListener(this);

		ArrayList subSkuList = new ArrayList();

		ClientSetupListener listener = new ClientSetupListener(this, sl, subSkuList);

		// Start the client connection
		this.client.startConnection(listener);
	}

}
