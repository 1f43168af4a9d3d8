/*
 * Gives billing code the Activity to launch a purchase flow from; PurchaseListener.onClick reads
 * its activity field.
 */
package app.util;

import android.app.Activity;

import app.support.BillingBase;

public class ActivityBillingHolder implements BillingBase.ActivityHolder {

	public final Activity activity;

	public ActivityBillingHolder(BillingManager owner, Activity act) {
		activity = act;
	}
}
