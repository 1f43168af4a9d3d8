/*
 * Saves the settings screen's show-index switch to SHOW_INDEX in the shared store, 1 when checked
 * and 0 otherwise; the default is 1.
 */
package app.util;

import android.widget.CompoundButton;

import es.garlelor.verbosenespanyol.ActivitySettings;

public final class SettingsShowIndexListener implements CompoundButton.OnCheckedChangeListener {
	public final ActivitySettings settings;

	public SettingsShowIndexListener(ActivitySettings a) {
		super();
		this.settings = a;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		AppServices.getPrefs(this.settings).setInt("SHOW_INDEX", isChecked ? 1 : 0);
	}
}
