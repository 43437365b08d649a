/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads.d;

/** The rewarded video listener. */
public interface d_2 {
    /** Opened. */
    void E();

    /** Closed. */
    void J();

    /** Rewarded. */
    void a(b_2 reward);

    /** Started. */
    void K();

    /** Failed to load, with the AdRequest error code. */
    void b(int errorCode);

    /** Loaded. */
    void O();

    /** Left the application. */
    void m();

    /** Completed. */
    void n();
}
