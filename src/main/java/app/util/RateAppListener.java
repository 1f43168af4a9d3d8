/*
 * Submits the chosen rating: it empties and hides the rating panel. Four or five stars open the
 * store page and set GAVE_RATING_2 to 1. Anything lower, including no tap at all, sets
 * RATING_COUNTER_3 to -7 instead.
 */
package app.util;

import android.view.View;

import app.support.SettingsStore;

public class RateAppListener implements View.OnClickListener {
	public final RatingController rating;

	public RateAppListener(RatingController r) {
		rating = r;
	}

	@Override
	public void onClick(View view) {
		rating.container.removeAllViews();
		rating.container.setVisibility(View.GONE);
		int value;
		SettingsStore prefs;
		String key;
		if (rating.stars >= 4) {
			// go to the Play Store
			rating.launchMarketUrl();

			prefs = rating.prefs;
			value = 1;
			key = "GAVE_RATING_2";
		} else {
			prefs = rating.prefs;
			value = -7;
			key = "RATING_COUNTER_3";
		}
		prefs.setInt(key, value);
	}
}
