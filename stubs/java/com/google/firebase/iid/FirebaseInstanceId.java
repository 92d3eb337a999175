/* Stand-in for the legacy Firebase Cloud Messaging client (not served here; see README).
 * The token is made on this device on first use and kept for the life of the process. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() { return instance; }

    /**
     * This never returns null, whereas the library's getToken returns null until a token has been
     * fetched.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
