/*
 * Posts a purchase's sku, package, token and order id as form fields with cmd=purchase to the
 * address ServerTask gives. It then reads the reply and maps it to one of the three
 * Verification.Callback methods. run does the network work on the calling thread and calls back on
 * that same thread, so it blocks until there is a reply or a failure.
 */
package app.tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import app.support.BillingBase;
import app.support.ErrorType;
import app.support.HttpRequester;
import app.support.ServerTask;

/**
 * Registers a purchase with the app's server and tells the callback how it went: positive on
 * an "OK" reply, negative on any other reply, connection failed when the server can't be reached.
 */
public class RegistrationTask implements Runnable {

	public final BillingBase.PurchaseRecord record;
	public final BillingBase.Verification.Callback callback;

	public RegistrationTask(BillingBase.PurchaseRecord record, BillingBase.Verification.Callback callback) {
		this.record = record;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpRequester request = new HttpRequester(1, null, true);
		request.url = ServerTask.serverUrl();
		request.headers.put("Content-Type", "application/x-www-form-urlencoded");
		request.params.put("cmd", "purchase");
		request.params.put("sku", record.sku);
		request.params.put("package", record.packageName);
		request.params.put("purchToken", record.token);
		request.params.put("orderId", record.orderId);

		ErrorType error;
		try {
			HttpURLConnection connection = request.openConnection();
			// Stays empty for any status other than 200, so such replies count as negative.
			String reply = "";
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Lines are joined without separators, so a body of "OK" plus a trailing newline
				// still matches exactly, while "OK " or "ok" does not.
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) reply += line;
				reader.close();
			}
			error = reply.equals("OK") ? ErrorType.None : ErrorType.Other;
		} catch (IOException e) {
			// An IOException from connecting, the status call or reading reports connection
			// failed. Other exceptions leave run without any callback.
			error = ErrorType.Connection;
		}

		switch (error) {
			case None:
				callback.onPositive(record.sku);
				break;
			case Connection:
				callback.onConnectionFailed(record.sku);
				break;
			// ErrorType.Other takes this branch.
			default:
				callback.onNegative(record.sku);
		}
	}
}
