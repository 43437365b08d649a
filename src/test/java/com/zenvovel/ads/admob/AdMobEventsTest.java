/*
 * Checks the AdMob custom-event banner and interstitial adapters, the ad fetcher and the
 * error-code mapping against a local AdServer that serves zone "home" from a temporary folder.
 * Before each test, startServer writes the ad file and points the "server_url" preference at the
 * server, and stopServer stops it afterwards. Every listener callback appends a tag to the shared
 * events list, and the tests assert the order of those tags. Asynchronous work is awaited with
 * idleUntil, because loads finish on other threads and report through the main looper.
 */
package com.zenvovel.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdFetcher;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.interstitial.InterstitialActivity;
import com.zenvovel.ads.preferences.Preferences;
import com.zenvovel.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdMobEventsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by both listeners and by the fetcher test; JUnit 4 builds a new test instance for
     * each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private AdServer server;

    /** Serves zone "home" from files; the SDK's server_url points at it. */
    @Before
    public void startServer() throws Exception {
        // The tests request zone "home" from home.json and get an ad, while zone "nothing" has no
        // file and is expected to fail as no fill.
        File folder = Files.createTempDirectory("ads").toFile();
        // "Pizza 2x1" is what the banner view shows and what the interstitial carries as its
        // title, and clickUrl is what a click opens.
        Files.write(new File(folder, "home.json").toPath(),
                "{\"id\":\"ad1\",\"title\":\"Pizza 2x1\",\"imageUrl\":\"\",\"clickUrl\":\"https://example.org/pizza\"}".getBytes("UTF-8"));
        server = new AdServer(folder);
        // This must be set before any request, because the adapters and the fetcher find the
        // server only through this preference.
        serverUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void serverUrl(String url) {
        Preferences.get(context).edit().putString("server_url", url).commit();
    }

    /**
     * Runs at most 200 rounds, each advancing the main looper by 20 ms and then sleeping the test
     * thread for 20 ms, which is about 4 s of each. The sleep lets background fetches progress,
     * and idleFor runs the callbacks they post. It never fails on a timeout, so the next assertion
     * reports the failure; with () -> false it runs all 200 rounds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private final CustomEventBannerListener bannerListener = new CustomEventBannerListener() {
        // Records the banner text, which only works if the delivered view is a TextView; any other
        // view would throw ClassCastException here.
        @Override public void onAdLoaded(View view) { events.add("loaded:" + ((TextView) view).getText()); }
        @Override public void onAdFailedToLoad(int errorCode) { events.add("failed:" + errorCode); }
        @Override public void onAdClicked() { events.add("clicked"); }
    };

    private final CustomEventInterstitialListener interstitialListener = new CustomEventInterstitialListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailedToLoad(int errorCode) { events.add("failed:" + errorCode); }
        @Override public void onAdClicked() { events.add("clicked"); }
        // An opened interstitial is recorded as "shown".
        @Override public void onAdOpened() { events.add("shown"); }
        @Override public void onAdClosed() { events.add("dismissed"); }
    };

    @Test
    public void bannerLoadsFromTheAdServerAndReportsClicks() throws Exception {
        ZenvovelBanner banner = new ZenvovelBanner();
        List<View> views = new ArrayList<>();
        // This wrapper also keeps the delivered view, so the test can click it later.
        banner.requestBannerAd(context, new CustomEventBannerListener() {
            @Override public void onAdLoaded(View view) { views.add(view); bannerListener.onAdLoaded(view); }
            @Override public void onAdFailedToLoad(int errorCode) { bannerListener.onAdFailedToLoad(errorCode); }
            @Override public void onAdClicked() { bannerListener.onAdClicked(); }
        }, "home", AdSize.BANNER, null, null);
        idleUntil(() -> !events.isEmpty());
        assertEquals("loaded:Pizza 2x1", events.get(0));
        views.get(0).performClick();
        assertEquals("clicked", events.get(1));
        // A banner click must open the ad's clickUrl as a new activity.
        assertEquals("https://example.org/pizza", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        ZenvovelBanner unknown = new ZenvovelBanner();
        unknown.requestBannerAd(context, bannerListener, "nothing", AdSize.BANNER, null, null);
        // The first banner already added two events, so the third event is the failure for the
        // unknown zone.
        idleUntil(() -> events.size() > 2);
        assertEquals("failed:" + AdRequest.ERROR_CODE_NO_FILL, events.get(2));
    }

    @Test
    public void pausedBannerShowsItsAdOnResumeAndDestroyStopsIt() throws Exception {
        ZenvovelBanner banner = new ZenvovelBanner();
        banner.requestBannerAd(context, bannerListener, "home", AdSize.BANNER, null, null);
        // The banner is paused before its fetch can complete.
        banner.onPause();
        Thread.sleep(300);
        // This runs all 200 rounds, so the fetch has had time to finish, yet no event is delivered
        // while the banner is paused.
        idleUntil(() -> false);
        assertTrue(events.isEmpty());
        banner.onResume();
        // No idling happens before this assertion, so onResume itself must deliver the held ad.
        assertEquals("loaded:Pizza 2x1", events.get(0));

        banner.onDestroy();
        banner.onPause();
        banner.onResume();
        banner.onDestroy();
        // Neither calls after destroy nor a second destroy may add events or throw.
        assertEquals(1, events.size());
    }

    @Test
    public void interstitialLoadsShowsAndReportsShownClickedDismissed() throws Exception {
        ZenvovelInterstitial interstitial = new ZenvovelInterstitial();
        interstitial.requestInterstitialAd(context, interstitialListener, "home", null, null);
        idleUntil(() -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
        interstitial.showInterstitial();
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("Pizza 2x1", AdResponse.fromIntent(show, "adResponse").title);

        // setup() creates, starts and resumes the activity from the intent, and the idle then runs
        // any posted work.
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, show).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 and then child 1 are clicked; the expected list holds a single "clicked", with
        // "dismissed" recorded only after the activity is torn down.
        root.getChildAt(0).performClick();
        root.getChildAt(1).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown", "clicked", "dismissed"), events);
        assertEquals("https://example.org/pizza", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        interstitial.onDestroy();
        interstitial.showInterstitial();
        // After onDestroy, showInterstitial starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fetcherReportsEachKindOfFailure() throws Exception {
        List<AdError> errors = new ArrayList<>();
        AdFetcher fetcher = new AdFetcher(context, new AdFetcher.AdFetcherListener() {
            @Override public void onAdError(AdError error) { errors.add(error); }
            @Override public void onAdFetched(AdResponse adResponse) { events.add(adResponse.id); }
        });
        // The first fetch has no zone set and is expected to give INVALID_PARAMS, arriving before
        // the NO_FILL of zone "nothing".
        fetcher.fetch();
        fetcher.setZoneId("nothing");
        fetcher.fetch();
        idleUntil(() -> errors.size() == 2);
        // Appending "v9/" to a working server address is expected to give SERVER_ERROR.
        serverUrl(server.url() + "v9/");
        fetcher.fetch();
        idleUntil(() -> errors.size() == 3);
        // The address stays the same but nothing listens any more, which is expected to give
        // NETWORK_TIMEOUT.
        server.stop();
        serverUrl(server.url());
        fetcher.fetch();
        idleUntil(() -> errors.size() == 4);
        assertEquals(List.of(AdError.INVALID_PARAMS, AdError.NO_FILL, AdError.SERVER_ERROR, AdError.NETWORK_TIMEOUT), errors);
        assertTrue(events.isEmpty());
    }

    @Test
    public void zenvovelErrorsMapToAdMobCodes() {
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, ZenvovelCommon.getErrorCode(AdError.INVALID_PARAMS));
        // Both network timeouts and server errors map to the network-error code, and both no-fill
        // kinds map to no fill.
        assertEquals(AdRequest.ERROR_CODE_NETWORK_ERROR, ZenvovelCommon.getErrorCode(AdError.NETWORK_TIMEOUT));
        assertEquals(AdRequest.ERROR_CODE_NETWORK_ERROR, ZenvovelCommon.getErrorCode(AdError.SERVER_ERROR));
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, ZenvovelCommon.getErrorCode(AdError.NETWORK_NO_FILL));
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, ZenvovelCommon.getErrorCode(AdError.NO_FILL));
        assertEquals(AdRequest.ERROR_CODE_INTERNAL_ERROR, ZenvovelCommon.getErrorCode(AdError.INTERNAL_ERROR));
    }
}
