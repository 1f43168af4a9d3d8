/*
 * Receives the reply to the server call made at start-up and writes it to the app log.
 */
package util;

import app.support.ServerTask;
import app.util.AppServices;
import es.garlelor.verbosenespanyol.ActivityMain;

/**
 * Logs the app server's reply to the start-up ping.
 */
public class TokenCallback implements ServerTask.ResponseListener {

	public final ActivityMain main;

	public TokenCallback(ActivityMain main) {
		this.main = main;
	}

	@Override
	public void onResult(String result) {
		// MessagingTest waits for this prefix, for example "Ping reply: OK".
		AppServices.getLogger().write("Ping reply: " + result);
	}
}
