/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** The rewarded video ad: show plays it to the end and grants the reward. */
public class c_2 {
    private d_2 listener;
    private boolean loaded;

    /** Listener. */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** Load: reported loaded on the main thread, after the caller returns. */
    public void a(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.O();
            }
        });
    }

    /** Loaded. */
    public boolean P() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        listener.E();
        listener.K();
        listener.n();
        listener.a(new b_2());
        listener.J();
    }

    /** Resume. */
    public void a(Context context) {
    }

    /** Pause. */
    public void c(Context context) {
    }

    /** Destroy. */
    public void b(Context context) {
        listener = null;
    }
}
