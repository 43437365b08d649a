/*
 * Wraps an AdFetcher for one zone and hands its results to a Listener: loadAd fetches, onAdFetched
 * keeps the response and onAdError passes the failure on. showAd gives the kept response a fresh
 * identifier, registers a receiver built with that identifier and starts InterstitialActivity.
 * That activity's shown, clicked and dismissed broadcasts come back through onInterstitialAction.
 * At most one receiver is registered at a time, and it is dropped on dismissal, on the next showAd
 * or on destroy.
 */
package com.zenvovel.ads.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;

import com.zenvovel.ads.ActionBroadcastReceiver;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdFetcher;
import com.zenvovel.ads.AdResponse;

/**
 * A full-screen ad of a zone. showAd opens InterstitialActivity, which reports shown, clicked
 * and dismissed back to this ad through broadcasts tagged with the ad's identifier.
 */
@Keep
public class InterstitialAd implements AdFetcher.AdFetcherListener {
    /**
     * Action names shared with InterstitialActivity, which broadcasts them; the receiver's filter
     * in showAd accepts these three.
     */
    static final String ACTION_SHOWN = "com.zenvovel.ads.interstitial.SHOWN";
    static final String ACTION_CLICKED = "com.zenvovel.ads.interstitial.CLICKED";
    static final String ACTION_DISMISSED = "com.zenvovel.ads.interstitial.DISMISSED";
    /** 0 is left to interstitials that no InterstitialAd shows. */
    private static long sNextIdentifier = 1;

    private final Context mContext;
    private final AdFetcher mAdFetcher;
    private AdResponse mAdResponse;
    private Listener mListener;
    private ActionBroadcastReceiver mReceiver;

    public InterstitialAd(Context context, String zoneId) {
        // Keeping the application context lets registration and the launch outlive the calling
        // activity; starting an activity from it is why showAd adds FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mAdFetcher = new AdFetcher(context, this);
        mAdFetcher.setZoneId(zoneId);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mAdFetcher.fetch();
    }

    @Override
    public void onAdFetched(AdResponse adResponse) {
        mAdResponse = adResponse;
        if (mListener != null) mListener.onInterstitialLoaded(this);
    }

    @Override
    public void onAdError(AdError error) {
        if (mListener != null) mListener.onInterstitialFailed(this, error);
    }

    /**
     * Shows the loaded ad once; without one it does nothing.
     */
    public void showAd() {
        if (mAdResponse == null) return;
        // Each show takes the next number, 1, 2, 3 and so on, and the same value goes both to the
        // receiver and into the activity's intent.
        long identifier = sNextIdentifier++;
        // A receiver left from an earlier show is unregistered first, so its late events no longer
        // reach the listener.
        unregister();
        mReceiver = new ActionBroadcastReceiver(identifier) {
            @Override
            protected IntentFilter getIntentFilter() {
                IntentFilter filter = new IntentFilter(ACTION_SHOWN);
                filter.addAction(ACTION_CLICKED);
                filter.addAction(ACTION_DISMISSED);
                return filter;
            }

            @Override
            protected void onAction(Context context, String action) {
                onInterstitialAction(action);
            }
        };
        mReceiver.register(mContext);
        mContext.startActivity(InterstitialActivity.createIntent(mContext, mAdResponse, identifier)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Clearing the response makes a second showAd do nothing until loadAd fetches again.
        mAdResponse = null;
    }

    private void onInterstitialAction(String action) {
        if (mListener == null) return;
        switch (action) {
            case ACTION_SHOWN:
                mListener.onInterstitialShown(this);
                break;
            case ACTION_CLICKED:
                mListener.onInterstitialClicked(this);
                break;
            case ACTION_DISMISSED:
                // Dismissal ends the show, so the receiver is released before the listener runs,
                // and a listener that calls showAd from here starts from no receiver.
                unregister();
                mListener.onInterstitialDismissed(this);
                break;
        }
    }

    private void unregister() {
        if (mReceiver != null) {
            mReceiver.unregister(mContext);
            mReceiver = null;
        }
    }

    public void destroy() {
        mAdFetcher.destroy();
        unregister();
        mAdResponse = null;
        // With the listener cleared, any result or event that still arrives is ignored.
        mListener = null;
    }

    @Keep
    public interface Listener {
        void onInterstitialClicked(InterstitialAd ad);

        void onInterstitialDismissed(InterstitialAd ad);

        void onInterstitialFailed(InterstitialAd ad, AdError error);

        void onInterstitialLoaded(InterstitialAd ad);

        void onInterstitialShown(InterstitialAd ad);
    }
}
