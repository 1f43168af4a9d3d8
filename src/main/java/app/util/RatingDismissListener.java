/*
 * Closes the rating panel without rating: it empties and hides the panel and resets
 * RATING_COUNTER_3 to 0.
 */
package app.util;

import android.view.View;

public class RatingDismissListener implements View.OnClickListener {

	public final RatingController rating;

	public RatingDismissListener(RatingController c) {
		this.rating = c;
	}

	@Override
	public void onClick(View view) {
		rating.container.removeAllViews();
		rating.container.setVisibility(View.GONE);
		rating.prefs.setInt("RATING_COUNTER_3", 0);
	}
}
