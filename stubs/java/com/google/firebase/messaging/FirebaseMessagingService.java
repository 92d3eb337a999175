/* Stand-in for the legacy Firebase Cloud Messaging client (not served here; see README).
 * The push host delivers a message as an intent with the action com.google.firebase.MESSAGING_EVENT:
 * its extras "gcm.notification.*" make the notification, "gcm.notification.body" its body (a
 * notification may have none), and its other string extras are the data map. The message is
 * handed to onMessageReceived on a worker thread. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Map<String, String> data = new HashMap<>();
        String body = null;
        boolean notification = false;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("gcm.notification.")) {
                    notification = true;
                    if (key.equals("gcm.notification.body")) {
                        body = extras.getString(key);
                    }
                } else {
                    // Every other extra becomes data here, including from and keys starting with
                    // google., which the library leaves out of getData.
                    data.put(key, extras.getString(key));
                }
            }
        }
        final RemoteMessage message = new RemoteMessage(data, notification ? new RemoteMessage.Notification(body) : null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
