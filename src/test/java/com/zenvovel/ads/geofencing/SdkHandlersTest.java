/*
 * Tests the geofence notification service, the geofence interstitial launcher, tag-filtered
 * broadcasts of ActionBroadcastReceiver, and LifecycleManager relaying activity lifecycle calls to
 * a rewarded custom event. The helper ad() builds an AdResponse from a parcel, and transition()
 * runs one geofence work item and returns the notifications. The broadcast receiver and the proxy
 * lifecycle listener both record into the shared calls list.
 */
package com.zenvovel.ads.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import com.zenvovel.ads.ActionBroadcastReceiver;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.LifecycleListener;
import com.zenvovel.ads.LifecycleManager;
import com.zenvovel.ads.custom.CustomEventRewardedAd;
import com.zenvovel.ads.interstitial.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkHandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    static AdResponse ad() {
        Parcel parcel = Parcel.obtain();
        for (String value : new String[]{"ad7", "Caf\u00e9 gratis", "", "https://example.org/cafe"}) parcel.writeString(value);
        // This rewinds the parcel; otherwise createFromParcel would start reading after the last
        // written string.
        parcel.setDataPosition(0);
        return AdResponse.CREATOR.createFromParcel(parcel);
    }

    private List<Notification> transition(int transition, boolean withAd) {
        Intent work = new Intent().putExtra("zoneId", "near").putExtra("com.google.android.location.intent.extra.transition", transition);
        if (withAd) work.putExtra("adResponse", ad());
        // Calls onHandleWork directly on a Robolectric-built service, so the work runs
        // synchronously on the test thread.
        Robolectric.setupService(GeofenceTransitionsJobIntentService.class).onHandleWork(work);
        // Returns every notification posted so far in the test, not just this call's, so the list
        // grows across calls.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void enteringAGeofenceWithAnAdNotifiesItsInterstitial() {
        // Transition 1 is the geofence enter value in Play Services.
        List<Notification> posted = transition(1, true);
        assertEquals(1, posted.size());
        assertEquals("Caf\u00e9 gratis", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(GeofenceInterstitialActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void otherTransitionsAndWorkWithoutAnAdNotifyNothing() {
        // Transition 4 (dwell) with an ad, and enter without an ad, post nothing. Because the list
        // is cumulative, a size of 1 after transition 2 (exit) means exit posted exactly one
        // notification.
        assertTrue(transition(4, true).isEmpty());
        assertTrue(transition(1, false).isEmpty());
        assertEquals(1, transition(2, true).size());
    }

    @Test
    public void geofenceInterstitialOpensOverTheLaunchScreen() {
        Activity activity = Robolectric.buildActivity(GeofenceInterstitialActivity.class,
                GeofenceInterstitialActivity.createIntent(context, ad())).setup().get();
        // Robolectric hands out started activities in start order, so the interstitial is started
        // before the launch screen checked below.
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("ad7", AdResponse.fromIntent(top, "adResponse").id);
        assertEquals("com.garrovel.sticker.OnboardingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taggedBroadcastReachesOnlyItsReceiver() {
        ActionBroadcastReceiver receiver = new ActionBroadcastReceiver(5) {
            @Override protected IntentFilter getIntentFilter() { return new IntentFilter("ping"); }
            @Override protected void onAction(Context context, String action) { calls.add(action); }
        };
        receiver.register(context);
        // The receiver was built with tag 5, so this broadcast with tag 6 must not reach it.
        ActionBroadcastReceiver.broadcastAction(context, 6, "ping");
        ActionBroadcastReceiver.broadcastAction(context, 5, "ping");
        // This delivers the queued broadcasts.
        ShadowLooper.idleMainLooper();
        receiver.unregister(context);
        // After unregister, even a matching tag must not be recorded.
        ActionBroadcastReceiver.broadcastAction(context, 5, "ping");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ping"), calls);
    }

    private LifecycleListener recorder(String name) {
        // A dynamic proxy that logs each LifecycleListener call as name.method. It returns null,
        // which suits void methods.
        return (LifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{LifecycleListener.class},
                (proxy, method, args) -> {
                    // Methods declared by Object, such as equals and hashCode, run on the test
                    // instance instead of being logged.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    calls.add(name + "." + method.getName());
                    return null;
                });
    }

    @Test
    public void lifecycleManagerReplaysStartAndRelaysToRewardedEvents() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        LifecycleManager manager = LifecycleManager.getInstance(main);
        LifecycleListener listener = recorder("l");
        CustomEventRewardedAd rewarded = new CustomEventRewardedAd() {
            @Override protected void loadRewardedAd(Activity activity, CustomEventRewardedAdListener l, Map<String, String> extras) { calls.add("load"); }
            @Override protected void onInvalidate() { calls.add("invalidate"); }
            @Override public void showRewardedAd() { }
            @Override public LifecycleListener getLifecycleListener() { return listener; }
        };
        // Loading registers the rewarded event's listener with the manager of an already set-up
        // activity. Only onCreate and onStart are replayed before "load", and onResume arrives
        // later from manager.onResume.
        rewarded.loadCustomEvent(main, null, null);
        manager.onResume(main);
        rewarded.invalidate(main);
        manager.onPause(main);
        // No "l.onPause" appears, so invalidate must have detached the listener from the manager.
        assertEquals(List.of("l.onCreate", "l.onStart", "load", "l.onResume", "invalidate"), calls);
    }
}
