/*
 * Opens the SDK's private preferences file, where SdkExample stores the ad server URL.
 */
package com.zenvovel.ads.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class Preferences {
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("zenvovel", Context.MODE_PRIVATE);
    }
}
