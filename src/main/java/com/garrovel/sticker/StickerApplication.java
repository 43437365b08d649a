/*
 * Process-wide setup that initializes Fresco and the shared FirebaseAnalytics instance used by
 * logEvent, so logEvent can only be used after onCreate has run.
 */
package com.garrovel.sticker;

import androidx.multidex.MultiDexApplication;

import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StickerApplication extends MultiDexApplication {
    public static FirebaseAnalytics analytics;

    public static void logEvent(String name) {
        // Events carry no parameters, so an empty Bundle is sent.
        analytics.logEvent(name, new Bundle());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
