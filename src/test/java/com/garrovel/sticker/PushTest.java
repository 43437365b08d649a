/*
 * Checks how FirebaseService turns data messages into notifications. receive builds a
 * RemoteMessage from key/value pairs, starts the service through Robolectric and calls
 * onMessageReceived; the shadow notification manager then shows what was posted. Messages use the
 * data keys text, title, icon, intent, image and packname. The tests cover a plain text
 * notification, a big-picture one whose image loads asynchronously, dropping a promotion for an
 * installed package, and mapping icon names to drawables.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private static FirebaseService receive(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("to@x");
        // keyValues alternates key and value, so it must hold an even number of strings.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // setupService creates the service and runs its onCreate before the message is delivered.
        FirebaseService service = Robolectric.setupService(FirebaseService.class);
        service.onMessageReceived(message.build());
        return service;
    }

    @Test
    public void textMessagePostsANotificationThatOpensItsLink() {
        receive("text", "Nuevos stickers", "title", "Hola", "icon", "gift", "intent", "https://example.org/pack");
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Hola", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nuevos stickers", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_gift, notification.getSmallIcon().getResId());
        // The link travels as the content intent's data, so tapping the notification opens it.
        assertEquals("https://example.org/pack", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void imageMessagePostsThePictureNotification() throws Exception {
        // The image value is the path of a local file written by EditImageTest.imageFile.
        String image = EditImageTest.imageFile("push.png", 20, 10, Bitmap.CompressFormat.PNG).toString();
        FirebaseService service = receive("text", "t", "title", "Foto", "image", image);
        // The picture loads asynchronously, so this polls up to 200 times, advancing the main
        // looper 50 ms and sleeping 50 ms each pass, for roughly 10 seconds at most.
        for (int i = 0; i < 200 && notifications.getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(service.imageLoader instanceof BitmapTarget);
        Notification notification = notifications.getNotification(0);
        assertEquals("Foto", notification.extras.getString(Notification.EXTRA_TITLE));
        // A picture message uses BigPictureStyle on NotificationHelper.CHANNEL_ID, and tapping it
        // opens EntryActivity instead of a link.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(NotificationHelper.CHANNEL_ID, notification.getChannelId());
        assertEquals(shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName(), EntryActivity.class.getName());
    }

    @Test
    public void promotionOfAnInstalledAppIsDropped() {
        // installWhatsApp is reused here only to make com.other.stickers count as installed.
        // packname names the package being promoted.
        PackDetailsTest.installWhatsApp("com.other.stickers");
        receive("text", "t", "title", "Promo", "packname", "com.other.stickers");
        assertTrue(notifications.getAllNotifications().isEmpty());
        // The same promotion for a package that is not installed is posted.
        receive("text", "t", "title", "Promo", "packname", "com.not.installed");
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void iconNamesPickTheirDrawables() {
        // Each pair is an icon value and the drawable name it must resolve to. An unknown value
        // such as "other" falls back to ic_sticker_crazy.
        String[][] icons = {{"camera", "ic_camera_enhance"}, {"new", "ic_new"}, {"sale", "ic_sale"}, {"gift", "ic_gift"},
                {"other", "ic_sticker_crazy"}};
        Context context = RuntimeEnvironment.getApplication();
        for (String[] icon : icons) {
            // Cancelling first clears the shadow's list, so index 0 is the notification just
            // posted.
            manager.cancelAll();
            receive("text", "t", "title", "x", "icon", icon[0]);
            // getIdentifier resolves the drawable by name at run time. The icon value serves as
            // the failure message.
            assertEquals(icon[0], context.getResources().getIdentifier(icon[1], "drawable", context.getPackageName()),
                    notifications.getAllNotifications().get(0).getSmallIcon().getResId());
        }
        manager.cancelAll();
        // A message with no icon key gets the same fallback drawable.
        receive("text", "t", "title", "x");
        assertEquals(R.drawable.ic_sticker_crazy, notifications.getAllNotifications().get(0).getSmallIcon().getResId());
    }
}
