/*
 * Abstract base for a custom rewarded ad that a subclass fills in by implementing loading, showing
 * and cleanup. loadCustomEvent first registers the subclass's lifecycle listener (null unless
 * getLifecycleListener is overridden) with the activity's LifecycleManager, then hands off to
 * loadRewardedAd. Any exception thrown during those two steps becomes an INTERNAL_ERROR failure
 * callback. invalidate reverses the registration before running the subclass cleanup.
 */
package com.zenvovel.ads.custom;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.LifecycleListener;
import com.zenvovel.ads.LifecycleManager;
import com.zenvovel.ads.ZenvovelLog;
import com.zenvovel.ads.rewarded.ZenvovelReward;

import java.util.Map;

/**
 * Custom rewarded ad spec.
 */
@Keep
public abstract class CustomEventRewardedAd {

    /* protected methods */

    protected abstract void loadRewardedAd(Activity activity, CustomEventRewardedAdListener listener, Map<String, String> extras);

    /**
     * Subclass cleanup hook, reached only through invalidate, after the lifecycle listener has
     * been removed.
     */
    protected abstract void onInvalidate();

    /* public methods */

    public abstract void showRewardedAd();

    @Nullable
    public LifecycleListener getLifecycleListener() { return null; }

    public final void invalidate(Activity activity) {
        // Removal is given whatever getLifecycleListener returns now, so returning the same
        // instance as at load time keeps add and remove paired.
        LifecycleManager.getInstance(activity).removeLifecycleListener(getLifecycleListener());
        onInvalidate();
    }

    /**
     * Registers the lifecycle listener before loading. An exception from either step is logged
     * and reported to the listener passed in as a failure.
     */
    public final void loadCustomEvent(Activity activity, CustomEventRewardedAdListener listener, Map<String, String> extras) {
        try {
            // Registration comes before loading, so the subclass already receives lifecycle events
            // while its load runs.
            LifecycleManager.getInstance(activity).addLifecycleListener(getLifecycleListener());
            loadRewardedAd(activity, listener, extras);
        } catch (Exception e) {
            ZenvovelLog.e(e.getMessage());
            // The listener passed in must be non-null, since the failure is reported through it
            // from inside the catch.
            listener.onRewardedAdFailed(AdError.INTERNAL_ERROR);
        }
    }

    /* interfaces */

    @Keep
    public interface CustomEventRewardedAdListener {
        void onRewardedAdClicked();
        void onRewardedAdClosed();
        void onRewardedAdCompleted(ZenvovelReward reward);
        void onRewardedAdFailed(AdError error);
        void onRewardedAdLoaded();
        void onRewardedAdPlaybackError(AdError error);
        void onRewardedAdStarted();
    }

}
