/* Stand-in for the legacy Firebase Cloud Messaging client (not served here; see README).
 * Topics are remembered on this device; no server hears of them. */
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() { return instance; }

    public Set<String> getTopics() { return topics; }

    public void subscribeToTopic(String topic) { topics.add(topic); }
}
