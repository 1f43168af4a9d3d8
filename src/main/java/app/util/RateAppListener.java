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
		int i;
		SettingsStore read;
		String key;
		if (rating.stars >= 4) {
			// go to the Play Store
			rating.launchMarketUrl();

			read = rating.prefs;
			i = 1;
			key = "GAVE_RATING_2";
		} else {
			read = rating.prefs;
			i = -7;
			key = "RATING_COUNTER_3";
		}
		read.setInt(key, i);
	}
}
