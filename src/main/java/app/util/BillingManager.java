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

		// Start the client connection
		final c2.c_2 default_client = this.client;

		ClientSetupListener listener = new ClientSetupListener(this, sl, subSkuList);

		c2.d_2 impl = (c2.d_2) default_client;
		c2.g_2 result;
		if (impl.a()) {
			z3.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
			result = c2.p_2.l;
		} else if (impl.a == 1) {
			z3.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
			result = c2.p_2.d;
		} else if (impl.a == 3) {
			z3.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
			result = c2.p_2.m;
		} else {
			impl.a = 1;
			androidx.appcompat.widget.a0_2 first = impl.d;
			c2.s_2 receiverHolder = (c2.s_2) first.o;
			Context this_context = (Context) first.n;
			IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			if (!receiverHolder.b) {
				this_context.registerReceiver((c2.s_2) receiverHolder.c.o, filter);
				receiverHolder.b = true;
			}
			z3.a_2.e("BillingClient", "Starting in-app billing setup.");
			impl.g = new c2.o_2(impl, listener);
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			List<ResolveInfo> list = impl.e.getPackageManager().queryIntentServices(intent, 0);
			if (list != null && !list.isEmpty()) {
				ResolveInfo resolveinfo = list.get(0);
				String serviceDescriptor;

				ServiceInfo serviceinfo = resolveinfo.serviceInfo;
				if (serviceinfo != null) {
					String serviceDescriptor2 = serviceinfo.packageName;
					serviceDescriptor = serviceinfo.name;
					if (!"com.android.vending".equals(serviceDescriptor2) || serviceDescriptor == null)
						z3.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
					else {
						ComponentName componentname = new ComponentName(serviceDescriptor2, serviceDescriptor);
						Intent intent1 = new Intent(intent);
						intent1.setComponent(componentname);
						intent1.putExtra("playBillingLibraryVersion", impl.b);
						if (impl.e.bindService(intent1, impl.g, 1)) {
							z3.a_2.e("BillingClient", "Service was bonded successfully.");
							return;
						}
						z3.a_2.f("BillingClient", "Connection to Billing service is blocked.");

					}
				}
			}
			impl.a = 0;
			z3.a_2.e("BillingClient", "Billing service unavailable on device.");
			result = c2.p_2.c;
		}
		listener.a(result);
	}

}
