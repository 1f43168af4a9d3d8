/*
 * Answers whether a verb is starred by reading the settings list on every call.
 */
package starred;

import android.content.Context;

import app.support.SettingsStore;
import app.util.AppServices;

/**
 * The verbs the user starred, kept in the "STARRED" list of the app's settings.
 */
public class StarredVerbs {

	public final SettingsStore settings;

	public StarredVerbs(Context context) {
		settings = AppServices.getPrefs(context);
	}

	public boolean isStarred(String verb) {
		// Nothing is cached, so a star saved a moment ago is seen at once. Matching is exact.
		return settings.getStringList("STARRED").contains(verb);
	}
}
