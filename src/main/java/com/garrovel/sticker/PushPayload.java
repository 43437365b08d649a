package com.garrovel.sticker;

/**
 * The data of the last push message FirebaseService handled.
 */
class PushPayload {
    static String text;
    static String title;
    static String intent;
    static String icon;
    static String packName;
}
