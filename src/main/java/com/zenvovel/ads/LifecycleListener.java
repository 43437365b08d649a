/*
 * These callbacks mirror the activity lifecycle plus back presses, and each receives the activity
 * concerned, so one listener can serve several activities.
 */
package com.zenvovel.ads;

import android.app.Activity;
import android.support.annotation.Keep;

/**
 * Activity lifecycle callbacks that LifecycleManager relays.
 */
@Keep
public interface LifecycleListener {
    void onBackPressed(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
