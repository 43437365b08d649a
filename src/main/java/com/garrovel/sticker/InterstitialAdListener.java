/*
 * Works on the static interstitial ad and show counter owned by StickerPackListActivity; the
 * editor is only passed on to the buy dialog.
 */
package com.garrovel.sticker;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Requests a new interstitial after each onAdClosed() callback and after a failed load. It sometimes offers
 * the buy dialog.
 */
class InterstitialAdListener extends AdListener {
    final StickerPackListActivity activity;
    final SharedPreferences.Editor editor;

    InterstitialAdListener(StickerPackListActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onAdClosed() {
        StickerPackListActivity.interstitialAd.loadAd(new AdRequest.Builder()
                .build());

        // The counter is reset to 0 here, so a count of 4 shows the dialog, and the count must
        // again exceed 3 before it reappears; opting out through dontShowBuyAgain blocks it
        // entirely.
        if (StickerPackListActivity.interstitialShowCount > 3 && !this.activity.dontShowBuyAgain) {
            StickerPackListActivity.interstitialShowCount = 0;
            this.activity.showBuyAdDialog(this.activity, this.editor);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        StickerPackListActivity.interstitialAd.loadAd(new AdRequest.Builder()
                .build());
        StickerApplication.logEvent("adFailedToLoad="+EditImageActivity.errorName(errorCode));
    }
}
