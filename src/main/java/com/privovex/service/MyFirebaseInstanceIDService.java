/*
 * Handles each new Firebase instance ID token. onTokenRefresh saves the token in the "ah_firebase"
 * preferences under "regId", subscribes this app instance to the "global" topic, then passes the
 * token to sendRegistrationToServer.
 */
package com.privovex.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        storeRegistrationId(refreshedToken);

        //We subscribe to the 'global' topic
        FirebaseMessaging.getInstance().subscribeToTopic("global");

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token){

    }

    private void storeRegistrationId(String token){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regId", token);
        // commit writes synchronously and returns whether the write succeeded; that result is not
        // checked here.
        editor.commit();

    }
}
