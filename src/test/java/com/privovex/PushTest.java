/*
 * Robolectric tests of how the app handles push messages and token refresh. Messages are fed to
 * MyFirebaseMessagingService as the intents the push host would send. The tests then check local
 * broadcasts and the notification sound while the app is in front, and posted notifications while
 * it is in the background. They also check that MainActivity clears notifications and that the
 * token is stored and the app subscribed to a topic.
 */
package com.privovex;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.privovex.activities.MainActivity;
import com.privovex.service.MyFirebaseInstanceIDService;
import com.privovex.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.privovex.GaugeServerProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends GaugeServerProcess {
    /**
     * Each test gets these from the Robolectric application it runs under.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** What the push host hands the app: a data message as the server sends it. */
    private static void deliver(String message, String image) {
        // The data payload is a JSON string. message and image are put in unescaped, so they must
        // not contain quotes. An empty image means a notification without a picture.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", "{\"title\":\"Flood alert\","
                + "\"message\":\"" + message + "\",\"is_background\":false,\"image\":\"" + image + "\",\"timestamp\":\"2017-08-14 23:00:00\"}");
        // create() and startCommand run the service as the system would for one delivered intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private String template() {
        // Reads the style class name of the first active notification, or null when none is
        // posted.
        return notifications.getActiveNotifications().length == 0 ? null
                : notifications.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void messageInFrontIsBroadcastWithTheNotificationSound() throws Exception {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Registers media info for the default notification sound, so the shadow MediaPlayer can
        // prepare and start it.
        DataSource sound = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The create listener can add players while waitFor reads the list, so the list must allow
        // concurrent reads and writes.
        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The first message carries only a notification body. It must still be broadcast with that
        // body as "message".
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("gcm.notification.body", "River rising")).create().startCommand(0, 1);
        waitFor(() -> received.size() == 1);
        deliver("Sangam above alarm", "");
        waitFor(() -> received.size() == 2);
        // The third message has a title but no body. Its broadcast must carry a null message.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("gcm.notification.title", "River rising")).create().startCommand(0, 1);
        waitFor(() -> received.size() == 3 && received.get(2) == null);
        assertEquals("River rising", received.get(0));
        assertEquals("Sangam above alarm", received.get(1));
        // One player per message is expected, each reaching STARTED.
        waitFor(() -> players.size() == 3 && players.get(2).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(sound, players.get(1).getDataSource());
        // In front, messages are broadcast and sounded, and nothing is posted.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void messageInBackgroundIsANotificationThatOpensMainActivity() throws Exception {
        // The app's process is marked cached, so isAppInBackground finds no foreground process for
        // it and gives true.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.privovex", 1, new String[]{"com.privovex"});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        deliver("Bridge closed", "");
        // A message without an image is shown in BigTextStyle.
        waitFor(() -> "android.app.Notification$BigTextStyle".equals(template()));
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Flood alert", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bridge closed", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // when must be the payload's timestamp, parsed in the same default time zone as toMillis.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-08-14 23:00:00").getTime(), notification.when);
        // Tapping the notification must open MainActivity with the message in its extras.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Bridge closed", opens.getStringExtra("message"));

        // An image the server can serve gives BigPictureStyle. It replaces the earlier
        // notification because all share one id.
        deliver("Camp open", "http://localhost:8080/images/camp.png");
        waitFor(() -> "android.app.Notification$BigPictureStyle".equals(template()));
        // An image that can't be loaded falls back to BigTextStyle.
        deliver("Camp moved", "http://localhost:8080/images/none.png");
        waitFor(() -> "android.app.Notification$BigTextStyle".equals(template()));

        // Opening MainActivity from the notification's intent must clear every posted
        // notification.
        Robolectric.buildActivity(MainActivity.class, opens).setup();
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void tokenRefreshStoresTheTokenAndSubscribesToGlobal() {
        // Delivers the token-refresh intent to the instance ID service.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The current token must be stored under "regId" in the "ah_firebase" preferences, and the
        // app subscribed to "global".
        assertEquals(token, app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
    }
}
