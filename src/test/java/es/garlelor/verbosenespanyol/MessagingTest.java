/*
 * Drives the Firebase messaging service directly against a local AppServer and checks both the
 * notifications it posts and the token registration it performs. Each test gets a fresh server
 * whose URL is published in the verbos.server property. Background work is waited for with await,
 * which also runs the main looper. Registration failures are read back from the log under the
 * Verbos tag.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.support.Logger;
import app.support.SettingsStore;
import app.util.AppServices;
import appserver.AppServer;

public class MessagingTest extends AppTest {

    private AppServer server;
    private FireBaseMessaging service;
    private NotificationManager notifications;

    @Before
    public void startServerAndService() throws Exception {
        server = new AppServer(0);
        // Set before the service is created. The assertions on server.tokens rely on the app's
        // requests reaching this server.
        System.setProperty("verbos.server", server.url());
        service = Robolectric.buildService(FireBaseMessaging.class).create().get();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the property cannot leak into a later test.
        System.clearProperty("verbos.server");
    }

    private static RemoteMessage message(String title, String text) {
        Bundle data = new Bundle();
        data.putString("title", title);
        // A null text leaves the message key out entirely, which is the case
        // aMessageWithoutTextShowsNone checks.
        if (text != null) data.putString("message", text);
        data.putString("action", "open");
        data.putString("action_destination", "list");
        return new RemoteMessage(data);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round idles the main looper so
        // that callbacks posted there run. A timeout returns quietly, and the assertion that
        // follows reports it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> failures() {
        List<String> failures = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Verbos")) {
            // Entries are kept in log order, so the expected list in the error test depends on
            // order.
            if (item.msg.startsWith("Could not register")) failures.add(item.msg);
        }
        return failures;
    }

    private static SettingsStore prefs() {
        return AppServices.getPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMessageWithTextShowsOneNotificationThatOpensTheList() {
        String text = "Sixty characters of news about the verbs of this fine week!";
        service.onMessageReceived(message("Hola", text));
        // Same text with a new title. The single notification asserted below is the later one, so
        // the second post replaced the first.
        service.onMessageReceived(message("Adiós", text));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("CHANNEL_MESSAGES", shown.getChannelId());
        assertEquals("Adiós", shadowOf(shown).getContentTitle());
        // The 59-character text is cut to its first 50 characters plus "...", 53 in all, while the
        // intent below carries the text whole.
        assertEquals(text.substring(0, 50) + "...", shadowOf(shown).getContentText());

        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), opens.getComponent().getClassName());
        assertEquals(text, opens.getStringExtra("message"));
        assertEquals("Adiós", opens.getStringExtra("title"));
        assertEquals("open", opens.getStringExtra("action"));
        assertEquals("list", opens.getStringExtra("action_destination"));
    }

    @Test
    public void aMessageWithoutTextShowsNone() {
        service.onMessageReceived(message("Hola", null));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aNewTokenEndsRegisteredAndTheNextStartPings() throws Exception {
        service.onNewToken("token-a");
        // Registration completes asynchronously, so the flag is awaited rather than read at once.
        await(() -> prefs().getInt("TOKEN_REGISTERED") == 1);
        assertEquals(1, prefs().getInt("TOKEN_REGISTERED"));
        assertTrue(server.tokens.contains("token-a"));

        // Starting the main screen with a registered token sends a ping, and TokenCallback logs
        // the reply.
        Robolectric.buildActivity(ActivityMain.class).setup();
        await(() -> Logger.entries.toString().contains("Ping reply: OK"));
        assertTrue(Logger.entries.toString().contains("Ping reply: OK"));
    }

    @Test
    public void anUnregisteredTokenRegistersAtTheStart() throws Exception {
        // Writes TOKEN straight into the app's shared preferences without the registered flag, so
        // the start-up has to register it.
        RuntimeEnvironment.getApplication().getSharedPreferences("es.garlelor.verbosenespanyol", 0)
                .edit().putString("TOKEN", "token-b").apply();
        Robolectric.buildActivity(ActivityMain.class).setup();
        await(() -> prefs().getInt("TOKEN_REGISTERED") == 1);
        assertTrue(server.tokens.contains("token-b"));
    }

    @Test
    public void serverErrorsAndAServerThatIsDownLeaveTheTokenUnregistered() throws Exception {
        // An empty token gets an error reply from the server, logged as the first failure.
        service.onNewToken("");
        await(() -> failures().size() == 1);
        // With the server stopped, the next attempt cannot connect and is logged as EXCEPTION.
        server.stop();
        service.onNewToken("token-c");
        await(() -> failures().size() == 2);
        assertEquals(Arrays.asList("Could not register token with mother: ERROR: no token",
                "Could not register token with mother: EXCEPTION"), failures());
        // The token is kept even though registration failed, which is what lets a later start
        // register it.
        assertEquals("token-c", prefs().prefs.getString("TOKEN", null));
        assertEquals(0, prefs().getInt("TOKEN_REGISTERED"));
        assertTrue(server.tokens.isEmpty());
    }
}
