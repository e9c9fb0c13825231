// Stand-in for Firebase Cloud Messaging: a received message read from intent extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Extras: "from" = sender, "gcm.notification.body" = notification body (no such key: no notification),
 * every other key not starting with "gcm." = a data entry (value as text).
 */
public class RemoteMessage {
    public static final String FROM = "from";
    public static final String NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle b = extras != null ? extras : new Bundle();
        from = b.getString(FROM);
        for (String key : b.keySet()) {
            if (!key.equals(FROM) && !key.startsWith("gcm.")) data.put(key, String.valueOf(b.get(key)));
        }
        notification = b.containsKey(NOTIFICATION_BODY) ? new Notification(b.getString(NOTIFICATION_BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
