/*
 * Zoom-in button on the verb card: it logs and calls ActivityVerbCard.changeTextSize with code 1,
 * while ZoomOutListener passes 2.
 */
package app.util;

import android.view.View;

import es.garlelor.verbosenespanyol.ActivityVerbCard;

public class ZoomInListener implements View.OnClickListener {

	public final ActivityVerbCard card;

	public ZoomInListener(ActivityVerbCard a) {
		this.card = a;
	}

	@Override
	public void onClick(final View view) {
		card.logDebug("Zooming in");
		ActivityVerbCard.changeTextSize(card, 1);
	}


}
