package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.support.SettingsStore;
import es.garlelor.verbosenespanyol.ActivityMain;
import es.garlelor.verbosenespanyol.ActivityVerbCard;
import es.garlelor.verbosenespanyol.R;

import java.util.ArrayList;

import t3.lb1;

public final class StarToggleListener implements View.OnClickListener {
	public final ActivityVerbCard card;
	public final lb1 starState;
	public final String word;
	public final ImageView starImage;

	public StarToggleListener(ActivityVerbCard a, lb1 star, String w, ImageView img) {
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
		if (starState.a(word)) {
			ArrayList<String> starred = (ArrayList<String>) ((SettingsStore) starState.a).getStringList("STARRED");
			if (starred.contains(word)) {
				starred.remove(word);
				((SettingsStore) starState.a).setStringList("STARRED", starred);
			}
			starDrawable = card.getResources().getDrawable(R.drawable.star);
		} else {
			ArrayList<String> starred = (ArrayList<String>) ((SettingsStore) starState.a).getStringList("STARRED");
			if (!starred.contains(word)) {
				starred.add(word);
				((SettingsStore) starState.a).setStringList("STARRED", starred);
			}
			starDrawable = card.getResources().getDrawable(R.drawable.star_filled);
		}

		starImage.setImageDrawable(starDrawable);
		ActivityMain.verbAdapter.notifyDataSetChanged();
	}
}
