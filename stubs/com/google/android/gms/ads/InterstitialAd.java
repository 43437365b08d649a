/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
    }

    /** Listener. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Reported loaded on the main thread, after the caller returns. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.c();
            }
        });
    }

    /** loadAd. */
    public void a(AdRequest request) {
        loadAd(request);
    }

    /** Loaded. */
    public boolean b() {
        return loaded;
    }

    /** Show: opened, then closed. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.d();
            listener.a();
        }
    }
}
