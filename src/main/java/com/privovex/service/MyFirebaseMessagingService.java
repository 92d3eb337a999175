/*
 * Receives Firebase Cloud Messaging messages. A notification part's body goes to broadcastMessage,
 * and a data part is turned into JSON and handed to handlePayload. In the foreground both paths
 * send a local "pushNotification" broadcast with the message and call
 * NotificationHelper.alertUser. In the background only data messages act, posting a system
 * notification that opens MainActivity, with an image variant when the payload names an image.
 * Parse and field errors are swallowed, so a malformed payload produces nothing.
 */
package com.privovex.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privovex.activities.MainActivity;
import com.privovex.utils.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The two parts are checked separately, so a message carrying both goes down both paths.
        if (remoteMessage != null) {
            if (remoteMessage.getNotification() != null) {
                broadcastMessage(remoteMessage.getNotification().getBody());
            }

            if (remoteMessage.getData().size() > 0) {
                // Map.toString gives text like {data={...}}; Android's org.json also accepts '='
                // between a key and its value, so this can parse, and handlePayload needs the
                // "data" entry to come out as an object.
                String dataString = remoteMessage.getData().toString();
                try {
                    JSONObject data = new JSONObject(dataString);

                    handlePayload(data);
                } catch (Exception e) {
                }
            }
        }
    }

    private void broadcastMessage(String message) {
        // Only acts while the app is in the foreground; otherwise the body is not used here.
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
            // Logs at most the first five characters; a notification may have no body.
            if (message != null) {
                Log.e("Str", message.substring(0, Math.min(5, message.length())));
            }
            // Receivers must register for the action "pushNotification" and read the "message"
            // extra.
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.alertUser();
        }
    }

    private void handlePayload(JSONObject data){
        try {
            // getString and getBoolean throw when a key is missing, so "title", "message" and
            // "is_background" are required; the opt calls return "" or null instead.
            JSONObject dataPayload = data.getJSONObject("data");
            String title = dataPayload.getString("title");
            String message = dataPayload.getString("message");
            boolean isBackground = dataPayload.getBoolean("is_background");
            String imageUrl = dataPayload.optString("image");
            String timestamp = dataPayload.optString("timestamp");
            JSONObject payload = dataPayload.optJSONObject("payload");

            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {

                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.alertUser();
            } else {
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("message", message);

                //Check for image
                if (TextUtils.isEmpty(imageUrl)) {
                    showNotification(getApplicationContext(), title, message, timestamp, resultIntent);
                } else {
                    showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }

        } catch (JSONException e) {
        } catch (Exception e) {
        }
    }

    private void showNotification(Context context, String title, String message, String timestamp, Intent intent){
        notificationHelper = new NotificationHelper(context);
        // Tapping opens MainActivity as the root of a new task, clearing any activities already in
        // that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessage(title, message, timestamp, intent);
    }

    private void showImageNotification(Context context, String title, String message, String timestamp, Intent intent, String imageUrl){
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showImageNotificationMessage(title, message, timestamp, intent, imageUrl);
    }
}
