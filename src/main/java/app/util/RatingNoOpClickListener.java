/*
 * Click listener whose onClick does nothing, so taps on its view have no effect.
 */
package app.util;

import android.view.View;

public class RatingNoOpClickListener implements View.OnClickListener {

	public RatingNoOpClickListener(RatingController controller) {
	}

	@Override
	public void onClick(View view) {
	}
}
