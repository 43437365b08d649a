/*
 * Adapts Zenvovel banner ads to AdMob custom-event mediation. requestBannerAd saves the AdMob
 * listener, initializes the SDK if needed, then builds an AdView with this object as its listener
 * and starts a load. AdView callbacks are then relayed to that listener, with failures mapped to
 * AdMob error codes. Pause, resume and destroy are forwarded to the current view.
 */
package com.zenvovel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.ZenvovelLog;
import com.zenvovel.ads.ZenvovelSdk;

/**
 * AdMob custom-event banner that forwards Zenvovel AdView events to the mediation listener.
 */
public class ZenvovelBanner implements AdView.Listener, CustomEventBanner {

    /**
     * This is null before the first request and after onDestroy, which makes pause and resume
     * no-ops at those times.
     */
    private AdView mAdView;
    private CustomEventBannerListener mListener;

    @Override
    public void onAdClicked(AdView adView) {
        ZenvovelLog.v("Zenvovel banner clicked");

        if (mListener != null)
            mListener.onAdClicked();
    }

    @Override
    public void onAdFailed(AdView adView, AdError error) {
        ZenvovelLog.v("Zenvovel banner failed to load: " + error.name());

        // For example, NETWORK_TIMEOUT reaches AdMob as ERROR_CODE_NETWORK_ERROR, and unlisted
        // values arrive as ERROR_CODE_INTERNAL_ERROR.
        if (mListener != null)
            mListener.onAdFailedToLoad(ZenvovelCommon.getErrorCode(error));
    }

    @Override
    public void onAdLoaded(AdView adView) {
        ZenvovelLog.v("Zenvovel banner loaded");

        // The loaded AdView itself is handed over as the view AdMob displays.
        if (mListener != null)
            mListener.onAdLoaded(adView);
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    public void onResume() {
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener,
                                String serverParameter,
                                AdSize size,
                                MediationAdRequest mediationAdRequest,
                                Bundle customEventExtras) {
        mListener = listener;

        if (!ZenvovelSdk.isInitialized())
            ZenvovelSdk.initialize(context);

        mAdView = new AdView(context);
        // The listener is set before loadAd so the load result is delivered here.
        mAdView.setListener(this);
        mAdView.setZoneId(serverParameter);
        mAdView.loadAd();
    }

}
