/*
 * Interstitial ad callbacks for EditImageActivity. Closing an ad runs the pending save, and both
 * closing and a load failure request a new ad so one is ready next time.
 */
package com.garrovel.sticker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdListenerAdapter extends AdListener {
    final EditImageActivity activity;

    AdListenerAdapter(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // Saving waits until the ad has been closed.
        activity.saveImage();
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdFailedToLoad(int i) {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        // The failure code goes through errorName to give the analytics event a readable label.
        StickerApplication.logEvent("adFailedToLoad=" + this.activity.errorName(i));
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }
}
