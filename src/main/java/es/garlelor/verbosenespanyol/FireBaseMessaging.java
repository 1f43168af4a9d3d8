/*
 * Receives Firebase Cloud Messaging data messages and turns each one that carries a message text
 * into a notification whose tap opens ActivityMain with the message fields as extras. Every
 * received message first creates the notification channel on API 26 and above, since the builder
 * posts to that same channel id. New registration tokens are handed to AppServices.registerToken.
 */
package es.garlelor.verbosenespanyol;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.AppServices;

// All incoming messages arrive here through the Firebase service
// Messages that carry a text are shown as notifications which open the main activity

public class FireBaseMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // All four fields come from the data payload and any of them may be null; only message is
        // checked before use.
        String action = remoteMessage.getData().get("action");
        String mTitle = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String dest = remoteMessage.getData().get("action_destination");

        logMessage("Message received:");
        logMessage("Message bundle: Action: " + action + ", Title: " + mTitle + ", Message: " + message + ", Action_Destination: " + dest);

        final Context context = getApplicationContext();

        // Create the channel. This is required from Oreo
        if (Build.VERSION.SDK_INT >= 26) {
            // This id must match the one given to the NotificationCompat.Builder below, or the
            // notification has no channel on API 26 and above. Creating a channel whose id already
            // exists does not add a second one, so repeating this for every message still leaves
            // one channel.
            String channelId = "CHANNEL_MESSAGES";
            String channelName = "Notifications";
            String channelDescription = "Default notifications channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Show a notification only when the message has a text
        if (message != null) {

            // Create the launch intent and put in any requested info or actions
            Intent launchIntent = new Intent(context, ActivityMain.class);

            // First indicate it was launched from Notification
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Add optional extras for more details about desired action
            launchIntent.putExtra("title", mTitle);
            launchIntent.putExtra("message", message);
            launchIntent.putExtra("action", action);
            launchIntent.putExtra("action_destination", dest);

            int flags = 0;
            // SINGLE_TOP with CLEAR_TOP brings an existing ActivityMain to the top and delivers
            // the intent to it instead of stacking a new instance.
            flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
            launchIntent.addFlags(flags);

            // Truncation happens after the extras were set, so the activity still gets the full
            // text; a 60 character message shows its first 50 characters plus "...".
            if (message.length() > 50) {
                message = message.substring(0, 50) + "...";
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with this message's fields.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mLocalBuilder = new NotificationCompat.Builder(context, "CHANNEL_MESSAGES")
                    // Custom icon for the notification system bar
                    .setSmallIcon(R.drawable.verbos_en_espanyol)
                    .setContentTitle(mTitle)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            Notification notification = mLocalBuilder.build();

            // A fixed null tag and id 1 make each new notification replace the previous one
            // instead of adding another.
            notificationManager.notify(null, 1, notification);
        }
    }

    public final void logMessage(String message) {
        Log.d("Verbos", "FireBase: " + message);
    }

    @Override
    public void onNewToken(String token) {
        logMessage("New token received - registering and storing locally.");
        AppServices.registerToken(getApplicationContext(), token);
    }
}
