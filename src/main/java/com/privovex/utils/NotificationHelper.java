/*
 * Alerts the user to push messages, either with the default notification sound or with a posted
 * notification. The two show methods share builder() for the title, text, time and tap action.
 * notify() posts every one under the same id. The static helpers decide whether the app is in
 * front and clear what it posted.
 */
package com.privovex.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.privovex.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Tells the user of push messages: a sound while the app is in front, a notification otherwise.
 */
public class NotificationHelper {

    /**
     * A single fixed id, so each new notification replaces the one before it rather than stacking
     * up.
     */
    private static final int NOTIFICATION_ID = 100;
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** Plays the default notification sound. */
    public void alertUser() {
        // getRingtone can give null, for example when no default sound is set. In that case
        // nothing is played.
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void showNotificationMessage(String title, String message, String timestamp, Intent intent) {
        // BigTextStyle lets a long message expand past the one line that setContentText shows.
        notify(builder(title, message, timestamp, intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    /** As showNotificationMessage, with the picture at imageUrl shown large when it can be had. */
    public void showImageNotificationMessage(String title, String message, String timestamp, Intent intent,
                                             String imageUrl) {
        Bitmap bitmap = null;
        try {
            // Fetches and decodes the image on the calling thread. Any exception, such as a bad
            // URL, no connection or an unreadable stream, leaves bitmap null.
            InputStream in = new URL(imageUrl).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }
        // A missing image still produces a notification, in the plain text style.
        if (bitmap == null) {
            showNotificationMessage(title, message, timestamp, intent);
            return;
        }
        notify(builder(title, message, timestamp, intent)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message)));
    }

    private NotificationCompat.Builder builder(String title, String message, String timestamp, Intent intent) {
        // Request code 0 with FLAG_CANCEL_CURRENT replaces the earlier pending intent. A tap then
        // delivers the newest intent's extras, not those of an older message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo_actionbar)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(toMillis(timestamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    private void notify(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** A timestamp as "yyyy-MM-dd HH:mm:ss"; one that doesn't parse, or none, means now. */
    private static long toMillis(String timestamp) {
        try {
            // The pattern is parsed in the device's default time zone. A null timestamp throws
            // here and falls to the catch below.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /** True when no activity of this app is in the foreground. */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated the same as not being found, so the result is background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts as in front. A visible but lower-importance
                // process is reported as in the background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /** Removes the notifications that this app posted. */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app posted, not just the one under NOTIFICATION_ID.
        manager.cancelAll();
    }
}
