/*
 * Creates a high-importance notification channel when constructed, builds expanded-picture
 * notifications on that channel, and caches the system NotificationManager.
 */
package com.garrovel.sticker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

/**
 * Builds the picture notification on the app's channel, which it creates.
 */
class NotificationHelper extends ContextWrapper {
    /**
     * Shared by the channel and by each notification built here, so the two always match.
     */
    static final String CHANNEL_ID = "com.garrovel.sticker";
    private NotificationManager manager;

    NotificationHelper(Context base) {
        super(base);
        // NotificationChannel needs API 26; creating a channel with an existing ID on a later
        // construction is accepted by the system.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Stickers de Youtubers");
        getNotificationManager().createNotificationChannel(channel);
    }

    Notification.Builder buildPictureNotification(String title, String text, Bitmap bitmap) {
        // The same bitmap serves as the large icon and the expanded picture, and auto-cancel
        // removes the notification when it is tapped.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(bitmap)
                .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(text))
                .setAutoCancel(true);
    }

    NotificationManager getNotificationManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
