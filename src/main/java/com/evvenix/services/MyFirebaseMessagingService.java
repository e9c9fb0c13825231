/*
 * Handles incoming Firebase messages. It rebuilds a data payload as a JSONObject, parsing each
 * value as JSON. handleDataMessage then reads "message" and "type" from its "notification" object.
 * A type of "message" in any letter case shows a notification whose tap opens DashboardActivity
 * with the extra isfromnotification set to "true". Any other type opens it without that extra.
 * Both variants post under notification id 0, so a newer one replaces the one on screen. A
 * notification payload is only logged.
 */
package com.evvenix.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvenix.activities.DashboardActivity;
import com.evvenix.trackmytrick.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());

            // Each data value is parsed on its own, so a JSON value becomes an object and any '='
            // inside it is kept. Parse failures are logged and the message is dropped.
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
                    json.put(entry.getKey(), new JSONTokener(entry.getValue()).nextValue());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

        // Notification payloads are not displayed by this code; only their body is logged.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Method Use to Get Notification in Handle to Display
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        try {
            // getJSONObject fails when "notification" is missing or parsed to a non-object. The
            // exception is logged and no notification is shown.
            JSONObject data = json.getJSONObject("notification");
            String message = data.getString("message");
            String type = data.getString("type");

            // The comparison ignores case, so "Message" or "MESSAGE" also takes the messaging
            // branch.
            if (!type.equalsIgnoreCase("message")) {
                sendNotification(message);
            } else {
                sendNotificationMessaging(message);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    //this method will display the notification
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, DashboardActivity.class);
        // If DashboardActivity is already in the task, the activities above it are cleared when it
        // is opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendNotificationMessaging(String messageBody) {
        Intent intent = new Intent(this, DashboardActivity.class);
        // The extra is the string "true", not a boolean, so readers must compare strings.
        intent.putExtra("isfromnotification", "true");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 keeps this PendingIntent separate from the one with code 0. Extras do not
        // count when Android matches PendingIntents, so a shared code could reuse the wrong one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
