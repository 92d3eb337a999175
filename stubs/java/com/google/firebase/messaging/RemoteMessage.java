/* Stand-in for the legacy Firebase Cloud Messaging client (not served here; see README). */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> getData() { return data; }
    public Notification getNotification() { return notification; }

    /**
     * Keeps only the body; Firebase's Notification also carries a title.
     */
    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
