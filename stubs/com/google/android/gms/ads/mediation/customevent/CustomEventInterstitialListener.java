/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
