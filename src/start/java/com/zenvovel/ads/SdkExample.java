/*
 * Drives the SDK's mediation adapters the way the mediation layer would, against an AdServer
 * serving one JSON ad from a temporary folder. The server's URL goes into the SDK preferences and
 * both adapters request zone home. After loading, the interstitial is shown, the started
 * InterstitialActivity is built by hand, closed and destroyed, and each listener event is printed
 * on the way.
 */
package com.zenvovel.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenvovel.ads.admob.ZenvovelBanner;
import com.zenvovel.ads.admob.ZenvovelInterstitial;
import com.zenvovel.ads.interstitial.InterstitialActivity;
import com.zenvovel.ads.preferences.Preferences;
import com.zenvovel.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The SDK example (README): does AdMob's part. It asks ZenvovelBanner and ZenvovelInterstitial
 * for zone "home" of the ad server stand-in, shows the interstitial and prints each event.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void example() throws Exception {
        File ads = Files.createTempDirectory("ads").toFile();
        // The file is named after zone home; its empty imageUrl makes InterstitialActivity skip
        // the image load.
        Files.write(new File(ads, "home.json").toPath(),
                "{\"id\":\"1\",\"title\":\"Helados 2x1\",\"imageUrl\":\"\",\"clickUrl\":\"https://example.org/helados\"}".getBytes("UTF-8"));
        AdServer server = new AdServer(ads);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before either adapter starts fetching.
        Preferences.get(context).edit().putString("server_url", server.url()).commit();
        System.out.println("ad server stand-in at " + server.url());

        ZenvovelBanner banner = new ZenvovelBanner();
        banner.requestBannerAd(context, new CustomEventBannerListener() {
            // The cast expects the banner's view to be a TextView.
            @Override public void onAdLoaded(View view) { System.out.println("banner loaded: " + ((android.widget.TextView) view).getText()); }
            @Override public void onAdFailedToLoad(int errorCode) { System.out.println("banner failed: " + errorCode); }
            @Override public void onAdClicked() { System.out.println("banner clicked"); }
        }, "home", AdSize.BANNER, null, null);

        ZenvovelInterstitial interstitial = new ZenvovelInterstitial();
        interstitial.requestInterstitialAd(context, new CustomEventInterstitialListener() {
            @Override public void onAdLoaded() { System.out.println("interstitial loaded"); }
            @Override public void onAdFailedToLoad(int errorCode) { System.out.println("interstitial failed: " + errorCode); }
            @Override public void onAdClicked() { System.out.println("interstitial clicked"); }
            @Override public void onAdOpened() { System.out.println("interstitial shown"); }
            @Override public void onAdClosed() { System.out.println("interstitial dismissed"); }
        }, "home", null, null);
        // Lets both fetches complete and their callbacks print before the interstitial is shown.
        idle();

        interstitial.showInterstitial();
        // The activity started from the application context is only recorded, so its intent is
        // taken from the application's shadow.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs onCreate with no saved state, which broadcasts shown.
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the root frame is the ad content and child 1 the button added over it; the
        // click only calls finish.
        root.getChildAt(1).performClick(); // the close button
        // Only driving the lifecycle to destroy runs onDestroy, where isFinishing is true and
        // dismissed is broadcast.
        screen.pause().stop().destroy();
        // Delivers the dismissed broadcast so onAdClosed prints before the adapters are destroyed.
        idle();
        banner.onDestroy();
        interstitial.onDestroy();
        server.stop();
    }
}
