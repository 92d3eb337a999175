/* Stand-in for the legacy Firebase Cloud Messaging client (not served here; see README).
 * The push host announces a new token with an intent whose action is
 * com.google.firebase.INSTANCE_ID_EVENT; each one calls onTokenRefresh. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
