/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Closed. */
    public void a() {
    }

    /** Loaded. */
    public void c() {
    }

    /** Opened. */
    public void d() {
    }

    /** Left the application. */
    public void e() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
