/*
 * Holds app-wide objects in static fields and creates each on first request: the settings store,
 * the asset database and the logger. Later calls return the same instance. It also offers helpers
 * to register a push token with a server, build ad requests, check tense visibility and show
 * toasts.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.support.Ads;
import app.support.AssetDatabase;
import app.support.Logger;
import app.support.ServerTask;
import app.support.SettingsStore;
import es.garlelor.verbosenespanyol.R;

import java.util.Locale;

public class AppServices {
	public static SettingsStore prefs;

	/**
	 * Defaults passed to the settings store, so the index and notes sections start shown (value 1)
	 * until the user changes them.
	 */
	public static final SettingsStore.SettingsCache defaults = new SettingsStore.SettingsCache() {
		{
			this.intValues.put("SHOW_INDEX", 1);
			this.intValues.put("SHOW_NOTES", 1);
		}
	};

	public static AssetDatabase database;

	public static Logger logger;

	public static BillingManager billing;


	public AppServices() {

	}

	/**
	 * Only the first call's context builds the store; later calls ignore their context argument
	 * and return the same store.
	 */
	public static SettingsStore getPrefs(Context context) {
		if (prefs == null) {
			prefs = new SettingsStore(context, "es.garlelor.verbosenespanyol", getLogger(), defaults);
		}
		return prefs;
	}

	public static AssetDatabase getDatabase(Context context) {
		if (database == null) {
			// Databases live in a "databases" folder beside the files directory, the parent of
			// getFilesDir().
			String path = context.getFilesDir().getParent() + "/databases/";
			database = new AssetDatabase(context, null, path, "verbs.db", "verbs_master.db");
		}
		return database;
	}

	public static Logger getLogger() {
		if (logger == null) {
			logger = new Logger("Verbos", "");
		}
		return logger;
	}



	public static void registerToken(Context ctx, String token) {
		// Uses a separate store instance, not the shared one, and writes the token directly
		// through its preferences editor; only the token's length goes to the log.
		final SettingsStore prefs = new SettingsStore(ctx, "es.garlelor.verbosenespanyol", new Logger("Verbos", null));
		prefs.prefs.edit().putString("TOKEN", token).apply();
		prefs.log(String.format(Locale.US, "Setting string %s to [%d chars]", "TOKEN", token.length()));

		// The command and the language parameter are set on the task after it is built and before
		// start() sends it.
		ServerTask task = new ServerTask()
              .new RegisterTask(getLogger(), "es.garlelor.verbosenespanyol", token, "release", 8);
		final String lang = ctx.getResources().getString(R.string.locale);
		ServerTask.ResponseListener listener =
				new ServerTask.ResponseListener() {
					@Override
					public void onResult(String result) {
						String log_msg;
						// Any reply containing OK counts as success and sets TOKEN_REGISTERED to
						// 1; otherwise the flag is left as it was and only the reply is logged.
						if (result.contains("OK")) {
							prefs.setInt("TOKEN_REGISTERED", 1);
							log_msg = "Token registered successfully with mother.";
						} else {
							log_msg = "Could not register token with mother: " + result;
						}
						Log.d("Verbos", log_msg);
					}
				};
		task.cmd = "register";
		task.params.put("lang", lang);
		task.start(listener);
	}

	public static Ads.AdsRequest buildAdsRequest(Context ctx, String adUnitId) {
		return new Ads.AdsRequest(getLogger(), new AdsVisibilityChecker(ctx), adUnitId);
	}

	/**
	 * A tense is visible unless listed under DONT_SHOW_TENSES; this reads the static prefs field
	 * directly, so getPrefs must already have run.
	 */
	public static boolean isTenseVisible(String tense) {
		return !prefs.getStringList("DONT_SHOW_TENSES").contains(tense);
	}

	public static void showToast(Context mContext, String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
