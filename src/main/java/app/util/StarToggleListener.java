/*
 * Stars or unstars one verb from its verb card. A click flips the verb's membership in the STARRED
 * string list held in the StarredVerbs settings. It then swaps the star icon to match and tells
 * the main list's adapter to refresh so the change shows there too.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.support.SettingsStore;
import es.garlelor.verbosenespanyol.ActivityMain;
import es.garlelor.verbosenespanyol.ActivityVerbCard;
import es.garlelor.verbosenespanyol.R;

import java.util.ArrayList;

import starred.StarredVerbs;

public final class StarToggleListener implements View.OnClickListener {
	public final ActivityVerbCard card;
	public final StarredVerbs starState;
	public final String word;
	public final ImageView starImage;

	public StarToggleListener(ActivityVerbCard a, StarredVerbs star, String w, ImageView img) {
		super();
		this.card = a;
		this.starState = star;
		this.word = w;
		this.starImage = img;
	}

	@Override
	public final void onClick(View view) {
		Drawable starDrawable;
		// toggles the verb in the "STARRED" list
		if (starState.isStarred(word)) {
			// The list is read, changed and written back whole; the contains checks keep it free
			// of duplicates and skip the write when nothing changes.
			ArrayList<String> starred = (ArrayList<String>) starState.settings.getStringList("STARRED");
			if (starred.contains(word)) {
				starred.remove(word);
				starState.settings.setStringList("STARRED", starred);
			}
			starDrawable = card.getResources().getDrawable(R.drawable.star);
		} else {
			ArrayList<String> starred = (ArrayList<String>) starState.settings.getStringList("STARRED");
			if (!starred.contains(word)) {
				starred.add(word);
				starState.settings.setStringList("STARRED", starred);
			}
			starDrawable = card.getResources().getDrawable(R.drawable.star_filled);
		}

		// The icon always follows the new state, even when the stored list already matched it.
		starImage.setImageDrawable(starDrawable);
		ActivityMain.adapter.notifyDataSetChanged();
	}
}
