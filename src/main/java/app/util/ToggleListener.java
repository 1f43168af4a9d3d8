/*
 * Writes a settings-screen toggle straight to SettingsStore whenever it changes.
 */
package app.util;

import android.widget.CompoundButton;

import java.util.List;

import app.support.SettingsStore;
import es.garlelor.verbosenespanyol.ActivitySettings;

/**
 * Mode 0 is the notes switch, stored as SHOW_NOTES. Mode 1 is a tense checkbox: an unchecked
 * tense (the checkbox's tag) is kept in DONT_SHOW_TENSES.
 */
public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final ActivitySettings settings;
	public final int mode;

	public ToggleListener(ActivitySettings settings, int mode) {
		this.settings = settings;
		this.mode = mode;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		SettingsStore prefs = AppServices.getPrefs(settings);
		// Any mode other than 0 is handled as a tense checkbox.
		if (mode == 0) {
			prefs.setInt("SHOW_NOTES", isChecked ? 1 : 0);
			return;
		}
		// The checkbox must carry a tag that names its tense.
		String tense = button.getTag().toString();
		List<String> hidden = prefs.getStringList("DONT_SHOW_TENSES");
		// Removing first and adding only when unchecked keeps each tense in the list at most once,
		// so unchecking the same tense twice still stores it once.
		hidden.remove(tense);
		if (!isChecked) {
			hidden.add(tense);
		}
		prefs.setStringList("DONT_SHOW_TENSES", hidden);
	}
}
