/*
 * A TextView banner that owns an AdFetcher, acts as its listener, and forwards load, failure and
 * click events to an optional Listener. The host calls setZoneId and then loadAd, and calls pause,
 * resume and destroy from its own lifecycle.
 */
package com.zenvovel.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: shows the fetched ad's title; a tap opens its click URL and reports the click. An ad
 * that arrives while paused is shown on resume.
 */
@Keep
public class AdView extends TextView implements AdFetcher.AdFetcherListener {
    private final AdFetcher mAdFetcher;
    private AdResponse mAdResponse;
    /**
     * Only the newest ad fetched while paused is kept, and an earlier one is overwritten.
     */
    private AdResponse mPendingAd;
    private Listener mListener;
    private boolean mPaused;

    public AdView(Context context) {
        super(context);
        mAdFetcher = new AdFetcher(context, this);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 213, 79));
        setTextColor(Color.BLACK);
        setOnClickListener(v -> {
            // Taps before any ad is shown do nothing.
            if (mAdResponse == null) return;
            try {
                // FLAG_ACTIVITY_NEW_TASK lets the view start the viewing activity even when its
                // context is not an activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdResponse.clickUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                ZenvovelLog.e("Cannot open " + mAdResponse.clickUrl + ": " + e);
            }
            if (mListener != null) mListener.onAdClicked(this);
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setZoneId(String zoneId) {
        mAdFetcher.setZoneId(zoneId);
    }

    public void loadAd() {
        mAdFetcher.fetch();
    }

    private void show(AdResponse adResponse) {
        mAdResponse = adResponse;
        setText(adResponse.title);
        if (mListener != null) mListener.onAdLoaded(this);
    }

    @Override
    public void onAdFetched(AdResponse adResponse) {
        if (mPaused) {
            mPendingAd = adResponse;
        } else {
            show(adResponse);
        }
    }

    @Override
    public void onAdError(AdError error) {
        // Errors are not held while paused and reach the listener at once.
        if (mListener != null) mListener.onAdFailed(this, error);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if (mPendingAd != null) {
            show(mPendingAd);
            // The pending ad is cleared after showing, so a later resume does not show the same ad
            // again.
            mPendingAd = null;
        }
    }

    public void destroy() {
        // Stops fetcher callbacks and listener calls, while the view keeps its last text.
        mAdFetcher.destroy();
        mListener = null;
    }

    @Keep
    public interface Listener {
        void onAdClicked(AdView adView);

        void onAdFailed(AdView adView, AdError error);

        void onAdLoaded(AdView adView);
    }
}
