/*
 * Fans the host activity's lifecycle callbacks out to a set of registered listeners through one
 * process-wide instance. The first getInstance call fixes the main activity, and later calls
 * return that instance and ignore their argument. A listener added late is replayed onCreate and
 * onStart against that activity so it catches up. Each callback method forwards the activity it
 * receives to every listener, in the set's unspecified order.
 */
package com.zenvovel.ads;

import android.app.Activity;
import android.support.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

@Keep
public class LifecycleManager implements LifecycleListener {

    private static LifecycleManager sInstance;
    /**
     * The reference is weak so the singleton does not keep the activity alive; once the activity
     * is collected, newly added listeners get no replay.
     */
    private final WeakReference<Activity> mMainActivity;

    private final Set<LifecycleListener> mLifecycleListeners =
            new HashSet<>();

    private LifecycleManager(Activity mainActivity) {
        this.mMainActivity = new WeakReference<>(mainActivity);
    }

    public static synchronized LifecycleManager getInstance(
            Activity mainActivity) {
        if (sInstance == null)
            sInstance = new LifecycleManager(mainActivity);
        return sInstance;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (listener == null) return;
        // add returns false for a listener already present, so a duplicate neither joins twice nor
        // sees the replay again.
        if (mLifecycleListeners.add(listener)) {
            Activity activity = mMainActivity.get();
            if (activity != null) {
                listener.onCreate(activity);
                listener.onStart(activity);
            }
        }

    }

    @Override
    public void onBackPressed(Activity activity) {
        // A listener that adds or removes listeners from inside a callback changes the set while
        // it is iterated, which the HashSet iterator can report with
        // ConcurrentModificationException.
        for (LifecycleListener l : mLifecycleListeners)
            l.onBackPressed(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        for (LifecycleListener l : mLifecycleListeners)
            l.onStop(activity);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        if (listener == null) return;
        mLifecycleListeners.remove(listener);
    }

}
