/*
 * Drives InterstitialLoader against EtapLib, whose requests list and placementId the tests
 * inspect, with a recording tracker and a recording listener. The tests cover loading both
 * configured slots, showing and closing one, which slots and states allow a new request, a failed
 * load, and what refreshSlots keeps or rebuilds. Load results arrive through posts to the main
 * looper, so most steps idle the looper before checking readiness.
 */
package com.welvelio.adsplugin.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.etap.AdError;
import com.etap.EtapLib;
import com.welvelio.adsplugin.ads.TestSupport.RecordingListener;
import com.welvelio.adsplugin.ads.TestSupport.RecordingTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingTracker tracker = new RecordingTracker();
    private final RecordingListener listener = new RecordingListener();
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        manager = TestSupport.freshAdManager();
        manager.setEventTracker(tracker);
        // requests is static and outlives each test, so it is emptied here; the request counts and
        // indexes below start at 0.
        EtapLib.requests.clear();
    }

    /**
     * Every loader built here shares the same listener, so its events gather across all loaders in
     * one test.
     */
    private InterstitialLoader enabledLoader() {
        InterstitialLoader loader = new InterstitialLoader(context);
        loader.setListener(listener);
        loader.setEnabled(true);
        return loader;
    }

    @Test
    public void loadsShowsAndClosesTheConfiguredSlots() {
        RecordingListener hub = new RecordingListener();
        manager.addListener(hub);
        InterstitialLoader loader = enabledLoader();
        // The placement from config.etap must already be set by the time enabledLoader returns.
        assertEquals("adsplugin-etap", EtapLib.placementId);

        loader.loadAll();
        // loadAll asks once per configured slot, two in the shipped config, and slot 1 uses the
        // second slot's adUnitId.
        assertEquals(2, EtapLib.requests.size());
        assertEquals("adsplugin-interstitial-1", EtapLib.requests.get(1).adUnitId);
        // Nothing is ready until the main looper runs the posted load results.
        assertFalse(loader.hasAdReady());
        shadowOf(getMainLooper()).idle();
        assertTrue(loader.isAdReady(0) && loader.isAdReady(1) && loader.hasAdReady());
        assertEquals(List.of("loaded 22 0", "loaded 22 1"), listener.events);
        // Each of the two loads logs a load duration, but only the first ad to finish logs the
        // first-ad duration.
        assertEquals(2, Collections.frequency(tracker.events, "ADSDK_广告 BatMobi全屏加载时间 duration"));
        assertEquals(1, Collections.frequency(tracker.events, "ADSDK_广告 BatMobi第一个全屏 duration"));
        assertTrue(tracker.events.contains("ADSDK_广告位 adsplugin-interstitial-0 请求"));
        // Cleared so that the show and close checks below see only their own entries.
        tracker.events.clear();
        listener.events.clear();

        loader.showAd(0);
        // Showing takes the ad out of its slot at once, before the looper runs the show.
        assertFalse(loader.isAdReady(0));
        shadowOf(getMainLooper()).idle();
        // The close comes through the listener held by request 0, which is slot 0's request.
        EtapLib.requests.get(0).listener.onAdClosed();
        assertEquals(List.of("shown 22 0", "closed 22 0"), listener.events);
        // The close must also reach AdManager's listeners, as type 18 at position 0.
        assertEquals(List.of("event 18 0"), hub.events);
        assertEquals(List.of("ADSDK_广告位 adsplugin-interstitial-0 打开",
                "ADSDK_广告位 adsplugin-interstitial-0 显示_FULL",
                "ADSDK_广告位 adsplugin-interstitial-0 关闭_FULL"), tracker.events);

        // With slot 0 already shown, showLoadedAd must pick the other ready slot, 1, leaving none
        // ready.
        loader.showLoadedAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(listener.events.contains("shown 22 1"));
        assertFalse(loader.hasAdReady());
    }

    /** The loader's own package is instrumented so that its clock follows Robolectric's. */
    @Test
    @Config(instrumentedPackages = "com.welvelio.adsplugin.ads")
    public void requestsStartOnlyWhenEnabledIdleAndInRangeOrTheCacheExpired() {
        // The loader is not enabled yet, so loadAd must make no request.
        InterstitialLoader loader = new InterstitialLoader(context);
        loader.loadAd(0);
        assertEquals(0, EtapLib.requests.size());

        loader.setEnabled(true);
        loader.loadAd(0);
        // A second call while slot 0 is still loading must not start another request.
        loader.loadAd(0);
        assertEquals(1, EtapLib.requests.size());
        shadowOf(getMainLooper()).idle();
        // Slot 0 is loaded now, so a repeat is skipped; slots 2 and -1 lie outside the two
        // configured slots, so the count stays at 1.
        loader.loadAd(0);
        loader.loadAd(2);
        loader.loadAd(-1);
        assertEquals(1, EtapLib.requests.size());
        assertFalse(loader.isAdReady(2));
        assertFalse(loader.isAdReady(-1));

        // The test expects an age equal to CACHE_DURATION to count as expired, so advancing by
        // exactly that much makes slot 0 requestable again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AdManager.CACHE_DURATION));
        assertFalse(loader.isAdReady(0));
        loader.loadAd(0);
        assertEquals(2, EtapLib.requests.size());

        // An empty adUnitId counts as missing, so a loader built after this edit must not request
        // slot 1.
        manager.getConfig().interstitial.slots[1].adUnitId = "";
        InterstitialLoader emptyUnit = new InterstitialLoader(context);
        emptyUnit.setEnabled(true);
        emptyUnit.loadAd(1);
        assertEquals(2, EtapLib.requests.size());
    }

    @Test
    public void failedLoadIsReportedAndCanBeRequestedAgain() {
        InterstitialLoader loader = enabledLoader();
        loader.loadAd(1);
        // onAdError on request 0's listener is the failure path, and its message must reach both
        // the listener and the tracker.
        EtapLib.requests.get(0).listener.onAdError(new AdError("no fill"));

        assertEquals(List.of("failed 22 1 no fill"), listener.events);
        assertTrue(tracker.events.contains("ADSDK_广告_错误 adsplugin-interstitial-1 no fill"));
        assertFalse(loader.isAdReady(1));
        // After a failure the slot is neither ready nor loading, so a new loadAd goes out as a
        // second request.
        loader.loadAd(1);
        assertEquals(2, EtapLib.requests.size());
    }

    @Test
    public void refreshSlotsKeepsUnchangedSlotsRebuildsOnANewCountAndTakesALateUnitId() {
        InterstitialLoader loader = enabledLoader();
        loader.loadAll();
        shadowOf(getMainLooper()).idle();

        AdConfig.Interstitial interstitial = manager.getConfig().interstitial;
        // Changing only slot 1's unit must drop only that slot; slot 0's loaded ad survives
        // refreshSlots.
        interstitial.slots[1].adUnitId = "adsplugin-interstitial-new";
        loader.refreshSlots();
        assertTrue(loader.isAdReady(0));
        assertFalse(loader.isAdReady(1));
        loader.loadAd(1);
        // Request 2, after the two made by loadAll, must use the new unit.
        assertEquals("adsplugin-interstitial-new", EtapLib.requests.get(2).adUnitId);

        // A new count rebuilds every slot, dropping ready ads, and slot 1 no longer exists, so
        // loadAd(1) makes no request.
        interstitial.count = 1;
        loader.refreshSlots();
        assertFalse(loader.hasAdReady());
        loader.loadAd(1);
        assertEquals(3, EtapLib.requests.size());

        // A loader built while slot 0 has no unit must pick up a unit set later once refreshSlots
        // runs.
        interstitial.slots[0].adUnitId = null;
        InterstitialLoader noUnit = enabledLoader();
        interstitial.slots[0].adUnitId = "adsplugin-interstitial-late";
        noUnit.refreshSlots();
        noUnit.loadAd(0);
        assertEquals("adsplugin-interstitial-late", EtapLib.requests.get(3).adUnitId);
    }
}
