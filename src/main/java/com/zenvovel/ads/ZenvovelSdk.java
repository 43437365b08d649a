package com.zenvovel.ads;

import android.content.Context;
import android.support.annotation.Keep;

import com.zenvovel.ads.preferences.Preferences;

/**
 * SDK state. The ad server's address is the setting "server_url" of the SDK's preferences; it
 * defaults to the string zenvovel_server_url.
 */
@Keep
public class ZenvovelSdk {
    private static final String KEY_SERVER_URL = "server_url";
    private static boolean sInitialized;

    public static synchronized void initialize(Context context) {
        sInitialized = true;
        ZenvovelLog.i("Zenvovel SDK initialized, ad server " + getServerUrl(context));
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    static String getServerUrl(Context context) {
        return Preferences.get(context).getString(KEY_SERVER_URL, context.getString(R.string.zenvovel_server_url));
    }
}
