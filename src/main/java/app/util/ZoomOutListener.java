/*
 * Zoom-out counterpart of ZoomInListener: it logs and calls ActivityVerbCard.changeTextSize with
 * code 2 instead of 1.
 */
package app.util;

import android.view.View;

import es.garlelor.verbosenespanyol.ActivityVerbCard;

public class ZoomOutListener implements View.OnClickListener {

	public final ActivityVerbCard card;

	public ZoomOutListener(ActivityVerbCard a) {
		this.card = a;
	}

	@Override
	public void onClick(final View view) {
		card.logDebug("Zooming out");
		ActivityVerbCard.changeTextSize(card, 2);
	}


}
