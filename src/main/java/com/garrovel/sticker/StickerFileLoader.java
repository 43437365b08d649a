/*
 * Checks whether a pack has been added by querying the whitelist-check content provider of each
 * installed WhatsApp app, passing this app's provider authority and the pack identifier.
 */
package com.garrovel.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks the installed WhatsApp apps, through their whitelist providers, whether a pack is added.
 */
class StickerFileLoader {
    /**
     * Also used by AddStickerPackActivity to pick the target app.
     */
    static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    static final String BUSINESS_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    /**
     * True when every installed WhatsApp app has the pack, false when none is installed.
     */
    static boolean isStickerPackAdded(Context context, String identifier) {
        PackageManager packageManager = context.getPackageManager();
        boolean consumerInstalled = isPackageInstalled(CONSUMER_WHATSAPP_PACKAGE_NAME, packageManager);
        boolean businessInstalled = isPackageInstalled(BUSINESS_WHATSAPP_PACKAGE_NAME, packageManager);
        if (!consumerInstalled && !businessInstalled) {
            return false;
        }
        // An app that is not installed counts as satisfied and is not queried. With only the
        // consumer app, its answer alone decides; with both, both must answer yes.
        return (!consumerInstalled || isAddedIn(context, CONSUMER_WHATSAPP_PACKAGE_NAME, identifier))
                && (!businessInstalled || isAddedIn(context, BUSINESS_WHATSAPP_PACKAGE_NAME, identifier));
    }

    private static boolean isAddedIn(Context context, String whatsAppPackage, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority(whatsAppPackage + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // True only when the first row's result column is 1. A null or empty cursor gives
            // false, and a missing column throws.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }

    static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // An app that is installed but disabled counts as not installed.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
