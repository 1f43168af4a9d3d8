/*
 * Holds the state of the in-app rating panel: the container view, its own settings store and the
 * number of stars tapped. StarTapListener routes taps to onStarTap, which sets stars and redraws
 * the five star images. RateAppListener and RatingDismissListener later read stars and prefs and
 * hide the container.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.support.Logger;
import app.support.SettingsStore;
import es.garlelor.verbosenespanyol.R;

public class RatingController {


	public final Context context;
	public final RelativeLayout container;
	public final SettingsStore prefs;

	/**
	 * Stays 0 until a star is tapped, so submitting without a tap counts as a low rating.
	 */
	public int stars = 0;

	public RatingController(Context ctx, RelativeLayout c) {
		context = ctx;
		prefs = new SettingsStore(ctx, "es.garlelor.verbosenespanyol", new Logger("Verbos", null));
		container = c;
	}

	public void onStarTap(View view) {
		try {
			// tag carries the star number after a 5-character prefix
			stars = Integer.parseInt(view.getTag().toString().substring(5));
		} catch (Exception e) {
			// For example, tag star_4 gives substring(5) = "4", so stars = 4. A missing or
			// malformed tag leaves stars and the images unchanged.
			return;
		}

		// Stars 1 up to stars are drawn filled and the rest empty; a tag not found in the
		// container is skipped.
		for (int i = 1; i < 6; ++i) {
			ImageView iv = ((ImageView) container.findViewWithTag(String.format("star_%s", i)));
			if (iv == null) {
				continue;
			}

			if (i <= stars) {
				iv.setImageResource(R.drawable.star_filled);
			} else {
				iv.setImageResource(R.drawable.star);
			}
		}
	}

	protected void launchMarketUrl() {
		Uri uri = Uri.parse(
				new StringBuilder()
						.append("market://details?id=")
						.append(context.getPackageName())
						.toString()
			);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Opens the store as a separate document task that is not kept in the back stack history.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(
									new StringBuilder("http://play.google.com/store/apps/details?id=")
											.append(context.getPackageName())
											.toString()
								)
						)
				);
		}

	}


}
