/*
 * Adapts Zenvovel interstitial ads to AdMob custom-event mediation. requestInterstitialAd stores
 * the AdMob listener, initializes the SDK when needed, creates an InterstitialAd for the zone
 * given as the server parameter with this object as its listener, and starts loading. Later
 * Zenvovel callbacks are relayed one to one: loaded to onAdLoaded, shown to onAdOpened, clicked to
 * onAdClicked, dismissed to onAdClosed and failed to onAdFailedToLoad. AdMob then calls
 * showInterstitial to display the loaded ad and onDestroy to release it.
 */
package com.zenvovel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenvovel.ads.ZenvovelLog;
import com.zenvovel.ads.ZenvovelSdk;
import com.zenvovel.ads.interstitial.InterstitialAd;

/**
 * AdMob custom-event interstitial that relays Zenvovel InterstitialAd events to the mediation
 * listener.
 */
public class ZenvovelInterstitial implements InterstitialAd.Listener,
        CustomEventInterstitial {

    /**
     * This is set by each request and cleared by onDestroy; while it is null, showInterstitial
     * does nothing.
     */
    private InterstitialAd mInterstitial;
    /**
     * Each relay checks this for null, so a callback that arrives with no listener stored is only
     * logged.
     */
    private CustomEventInterstitialListener mListener;

    @Override
    public void onDestroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    @Override
    public void onInterstitialClicked(InterstitialAd ad) {
        ZenvovelLog.v("Zenvovel interstitial clicked");

        if (mListener != null)
            mListener.onAdClicked();
    }

    @Override
    public void onInterstitialDismissed(InterstitialAd ad) {
        ZenvovelLog.v("Zenvovel interstitial dismissed");

        if (mListener != null)
            mListener.onAdClosed();
    }

    @Override
    public void onInterstitialFailed(InterstitialAd ad,
                                     com.zenvovel.ads.AdError error) {
        // Failures are translated through ZenvovelCommon so AdMob receives one of its own error
        // codes.
        ZenvovelLog.v("Zenvovel interstitial failed to load: " + error.name());

        if (mListener != null)
            mListener.onAdFailedToLoad(ZenvovelCommon.getErrorCode(error));
    }

    @Override
    public void onInterstitialLoaded(InterstitialAd ad) {
        ZenvovelLog.v("Zenvovel interstitial loaded");

        if (mListener != null)
            mListener.onAdLoaded();
    }

    @Override
    public void onInterstitialShown(InterstitialAd ad) {
        ZenvovelLog.v("Zenvovel interstitial shown");

        if (mListener != null)
            mListener.onAdOpened();
    }

    /**
     * Pause and resume are not passed on to the interstitial; only onDestroy releases it.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener listener,
                                      String serverParameter,
                                      MediationAdRequest mediationAdRequest,
                                      Bundle customEventExtras) {
        mListener = listener;

        // Initialization is lazy, so the first mediated request can also be the app's first use of
        // the SDK.
        if (!ZenvovelSdk.isInitialized())
            ZenvovelSdk.initialize(context);

        mInterstitial = new InterstitialAd(context, serverParameter);
        mInterstitial.setListener(this);
        mInterstitial.loadAd();
    }

    @Override
    public void showInterstitial() {
        if (mInterstitial != null)
            mInterstitial.showAd();
    }

}
