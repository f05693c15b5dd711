/*
 * Builds and posts notifications on a single app channel. The constructor fetches the system
 * NotificationManager and registers the channel, so an instance can post as soon as it exists.
 * buildNotification turns a title, an HTML message and a target Intent into a Notification.
 * showNotification and updateNotification build one and post it under an id the caller supplies,
 * while other callers post the built result through getNotificationManager.
 */
package com.zennenex.dailyupdate.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.zennenex.dailyupdate.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * This one value both registers the channel and tags every builder, which keeps posted
     * notifications on the registered channel.
     */
    private String NOTIFICATION_CHANNEL_ID = "CHANNEL_DAILY_UPDATE";
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    private Context context;

    private String title;
    private String message;
    private int iconResId;

    public NotificationHelper(Context context) {
        super(context);
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        makeNotificationChannel();
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Channels exist only from API 26. From that version the channel's importance and sound, taken
     * from the device's default notification sound when the channel is created, decide how
     * notifications alert.
     */
    public void makeNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            Uri uriNotificationSound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "KARMA Channel", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(uriNotificationSound, attributes);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The message is parsed as HTML, so tags render as formatting and entities such as &amp;
     * display as their characters.
     */
    public Notification buildNotification(String title, String message, boolean isSound, Intent intent) {
        String notificationMessage = "";

        // The two-argument fromHtml exists from API 24, and older versions use the one-argument
        // form. String.valueOf keeps only the text, so "a &amp; <b>b</b>" becomes "a & b".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationMessage = String.valueOf(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT |
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            notificationMessage = String.valueOf(Html.fromHtml(message));
        }

        BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        // PendingIntents match on component, action and data, not on extras. With request code 0
        // and FLAG_UPDATE_CURRENT, all notifications aimed at the same activity share one
        // PendingIntent whose extras come from the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        // setOnlyAlertOnce keeps a repost under an id that is still shown from sounding again, and
        // setAutoCancel removes the notification when it is tapped.
        notification.setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage))
                .setSmallIcon(R.drawable.ic_notification, 80)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);

        // The builder's sound takes effect only below API 26; from API 26 the channel's sound
        // applies.
        if (isSound)
            notification.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));

        return notification.build();
    }

    /**
     * Posting under an id that is already shown replaces that notification.
     */
    public void showNotification(String title, String message, boolean isSound, Intent intent, int notificationId) {
        Notification notification = buildNotification(title, message, isSound, intent);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Follows the same steps as showNotification, and the id chooses which shown notification is
     * overwritten.
     */
    public void updateNotification(String title, String message, boolean isSound, Intent intent, int notificationId) {
        Notification notification = buildNotification(title, message, isSound, intent);
        notificationManager.notify(notificationId, notification);


    }
}
