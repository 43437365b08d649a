package com.garrovel.sticker;

import a.p.b_2;

import android.os.Bundle;

import c.c.f.a.a.c_2;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StickerApplication extends b_2 {
    public static FirebaseAnalytics analytics;

    /**
     * onCreate must have run first, because analytics is null before then. Every event carries an
     * empty Bundle.
     */
    public static void logEvent(String name) {
        analytics.logEvent(name, new Bundle());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.a(this);
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
