/*
 * Posts a notification for an ad tied to a zone. Tapping it launches GeofenceInterstitialActivity
 * with that ad and removes the notification.
 */
package com.zenvovel.ads.geofencing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.ZenvovelLog;

/**
 * A geofence was entered or left: a notification for the zone's ad that opens it as an
 * interstitial.
 */
class GeofenceTransitionHandler {
    private static final String CHANNEL_ID = "zenvovel_geofence";

    static void handle(Context context, AdResponse adResponse, String zoneId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and creating the same channel again on
        // later calls has no effect.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Ads", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras with this ad's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                GeofenceInterstitialActivity.createIntent(context, adResponse), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(adResponse.title)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The id comes from the zone, so a second ad for the same zone replaces the first
        // notification. String.valueOf lets a null zone hash as the text null.
        manager.notify(String.valueOf(zoneId).hashCode(), builder.build());
        ZenvovelLog.i("Geofence ad notified for zone " + zoneId);
    }
}
