/*
 * Forwards a click on a star image to RatingController.onStarTap, which reads the star number from
 * the view's tag.
 */
package app.util;

import android.view.View;

public class StarTapListener implements View.OnClickListener {

	public final RatingController rating;

	public StarTapListener(RatingController c) {
		this.rating = c;
	}

	@Override
	public void onClick(View view) {
		rating.onStarTap(view);
	}
}
