/*
 * Turns incoming push messages into system notifications. handleMessage copies the message's data
 * fields into static PushPayload fields, and the show methods read them back from there, so a
 * later message overwrites an earlier one's values. Messages that carry an image go to a download
 * task posted to the main thread, and the rest go straight to showDefaultNotification. Every
 * notification opens the payload's URI with a VIEW intent, or EntryActivity when no URI was sent.
 */
package com.garrovel.sticker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class FirebaseService extends FirebaseMessagingService {
    /**
     * Picasso Target built around this service and kept in a field for as long as the service
     * lives.
     */
    com.squareup.picasso.Target imageLoader = new BitmapTarget(this);

    /**
     * Big-picture notification built without a channel id. The bitmap is both the large icon and
     * the expanded picture, and bigLargeIcon(null) hides the large icon while the notification is
     * expanded. Posting with id 0 replaces any earlier notification that has that id.
     */
    void showLegacyNotification(Bitmap largeBitmap) {
        Intent intent;
        if (PushPayload.intent != null) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(PushPayload.intent));
        } else {
            intent = new Intent(this, EntryActivity.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri alarmSound = RingtoneManager.getDefaultUri(2);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setSummaryText(PushPayload.text);
        style.bigPicture(largeBitmap);
        style.bigLargeIcon((Bitmap) null);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(iconForType(PushPayload.icon));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(2);
        mBuilder.setContentTitle(PushPayload.title);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(PushPayload.text);
        mBuilder.setSound(alarmSound);
        // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
        mBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
        mBuilder.setColor(getResources().getColor(R.color.colorAccent));
        mBuilder.setLargeIcon(largeBitmap);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setStyle(style);
        ((NotificationManager) getSystemService("notification")).notify(0, mBuilder.build());
    }

    /**
     * Text-only notification with expandable text. On API 26 and later the channel is created
     * first, and creating it again on later calls keeps the sound and vibration settings it was
     * first given.
     */
    void showDefaultNotification() {
        Intent intent;
        Uri alarmSound = RingtoneManager.getDefaultUri(2);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (PushPayload.intent != null) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(PushPayload.intent));
        } else {
            intent = new Intent(this, EntryActivity.class);
        }
        // A random request code keeps this PendingIntent from being matched to one from an earlier
        // notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(5).setContentType(1).build();
            NotificationChannel notificationChannel = new NotificationChannel("com.garrovel.sticker", "Notification", 4);
            notificationChannel.setDescription("Stickers de Youtubers");
            notificationChannel.setSound(alarmSound, audioAttributes);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(-16711681);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // This must match the channel id created above, or the notification is not shown on API 26
        // and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.garrovel.sticker");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(-1);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(2);
        notificationBuilder.setSmallIcon(iconForType(PushPayload.icon));
        notificationBuilder.setContentTitle(PushPayload.title);
        notificationBuilder.setColor(getResources().getColor(R.color.colorAccent));
        notificationBuilder.setContentText(PushPayload.text);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setContentInfo("Info");
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(PushPayload.text);
        notificationBuilder.setStyle(bigStyle);
        // A random id lets each default notification sit beside earlier ones instead of replacing
        // them.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }

    /**
     * Image notification built by NotificationHelper, which also supplies the manager that posts
     * it with id 0.
     */
    void showImageNotification(Bitmap imageBitmap) {
        Intent intent;
        if (PushPayload.intent != null) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(PushPayload.intent));
        } else {
            intent = new Intent(this, EntryActivity.class);
        }
        PendingIntent mResultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationHelper helper = new NotificationHelper(getBaseContext());
        Notification.Builder mBuilder = helper.buildPictureNotification(PushPayload.title, PushPayload.text, imageBitmap);
        mBuilder.setContentIntent(mResultPendingIntent);
        mBuilder.setSmallIcon(iconForType(PushPayload.icon));
        helper.getNotificationManager().notify(0, mBuilder.build());
    }

    /**
     * Each optional key is read again for every message, and a missing key resets its field to
     * null so nothing carries over. text and title are not checked, so they are null when absent.
     */
    private void handleMessage(RemoteMessage remoteMessage) {
        PushPayload.text = (String) remoteMessage.getData().get("text");
        PushPayload.title = (String) remoteMessage.getData().get("title");
        if (remoteMessage.getData().containsKey("intent")) {
            PushPayload.intent = (String) remoteMessage.getData().get("intent");
        } else {
            PushPayload.intent = null;
        }
        if (remoteMessage.getData().containsKey("icon")) {
            PushPayload.icon = (String) remoteMessage.getData().get("icon");
        } else {
            PushPayload.icon = null;
        }
        if (remoteMessage.getData().containsKey("packname")) {
            PushPayload.packName = (String) remoteMessage.getData().get("packname");
        } else {
            PushPayload.packName = null;
        }
        // Routing, worked through: a packname for an absent app plus an image goes to
        // ImageDownloadTask; no packname plus an image goes to ImageDownloadFallbackTask; any
        // message without an image that is not dropped reaches showDefaultNotification.
        if (PushPayload.packName != null) {
            // Pack promotions are dropped when the advertised app is already installed
            if (isPackageInstalled(PushPayload.packName)) {
                StickerApplication.logEvent("message_ignored_pkginstalled");
                return;
            } else if (remoteMessage.getData().containsKey("image")) {
                // onMessageReceived runs on a background thread, so the download task is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new ImageDownloadTask(this, remoteMessage));
                return;
            }
        } else if (remoteMessage.getData().containsKey("image")) {
            new Handler(Looper.getMainLooper()).post(new ImageDownloadFallbackTask(this, remoteMessage));
            return;
        }
        showDefaultNotification();
    }

    /**
     * Maps the icon key to a drawable through an index. For example, "gift" gives index 3 and
     * ic_gift, and "sale" gives 2 and ic_sale. A null key, or an unknown name that leaves the
     * index at -1, yields ic_sticker_crazy. The null check is needed because switching on a null
     * String throws NullPointerException.
     */
    private Integer iconForType(String type) {
        if (type != null) {
            int index = -1;
            switch (type) {
                case "camera":
                    index = 0;
                    break;
                case "new":
                    index = 1;
                    break;
                case "gift":
                    index = 3;
                    break;
                case "sale":
                    index = 2;
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    return R.drawable.ic_camera_enhance;
                case 1:
                    return R.drawable.ic_new;
                case 2:
                    return R.drawable.ic_sale;
                case 3:
                    return R.drawable.ic_gift;
                default:
                    break;
            }
        }
        return R.drawable.ic_sticker_crazy;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The event is logged before any filtering, so messages dropped later are still counted.
        StickerApplication.logEvent("message_received");
        super.onMessageReceived(remoteMessage);
        handleMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TextEditor.TAG, "Refreshed token");
        super.onNewToken(token);
    }

    /**
     * Linear scan that compares exact package names and returns false when nothing matches.
     */
    public boolean isPackageInstalled(String packagename) {
        for (ApplicationInfo packageInfo : getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }
}
