/*
 * Decides whether ads show: yes unless the stored setting under the ads-free SKU key equals 1, the
 * value a completed purchase writes.
 */
package app.util;

import android.content.Context;

import app.support.Ads;

public class AdsVisibilityChecker implements Ads.AdsChecker {
	public final Context context;

	public AdsVisibilityChecker(Context ctx) {
		this.context = ctx;
	}

	public boolean showAds() {
		return AppServices.getPrefs(this.context).getInt("verbos_ads_free") != 1;
	}
}
