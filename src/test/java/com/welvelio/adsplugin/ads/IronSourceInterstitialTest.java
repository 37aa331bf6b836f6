/*
 * Checks IronSourceInterstitial built on a real Activity with the placement iron-placement. After
 * setup and one idle of the main looper the ad is expected to be loaded, and the tests follow it
 * through show and close, with and without auto-show.
 */
package com.welvelio.adsplugin.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ironsource.c.k;
import com.welvelio.adsplugin.ads.TestSupport.RecordingListener;
import com.welvelio.adsplugin.ads.TestSupport.RecordingTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceInterstitialTest {
    private final RecordingTracker tracker = new RecordingTracker();
    private final RecordingListener listener = new RecordingListener();
    private AdManager manager;
    private IronSourceInterstitial interstitial;

    @Before
    public void setUp() throws Exception {
        manager = TestSupport.freshAdManager();
        manager.setEventTracker(tracker);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        interstitial = new IronSourceInterstitial(activity, "iron-placement");
        interstitial.setListener(listener);
        // Idling here delivers the load, so each test starts with the ad ready and with "loaded 19
        // 0" already recorded.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void readyAdIsShownAndItsCloseReachesTheHub() {
        RecordingListener hub = new RecordingListener();
        manager.addListener(hub);
        assertTrue(interstitial.isAdReady());

        // Auto-show is off, so showIfAutoShow must leave the ready ad alone.
        interstitial.showIfAutoShow();
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitial.isAdReady());

        interstitial.showAd();
        shadowOf(getMainLooper()).idle();
        assertFalse(interstitial.isAdReady());
        k.listener.c();

        // Every callback reports type 19 at position 0, the only position this ad has.
        assertEquals(List.of("loaded 19 0", "shown 19 0", "closed 19 0"), listener.events);
        // The close must also reach AdManager's listeners, as type 18 at position 0.
        assertEquals(List.of("event 18 0"), hub.events);
        assertEquals(List.of("ADSDK_广告位 iron-placement 加载成功", "ADSDK_广告位 iron-placement 打开",
                "ADSDK_广告位 iron-placement 显示_FULL", "ADSDK_广告位 iron-placement 关闭_FULL"), tracker.events);
    }

    @Test
    public void autoShowShowsTheReadyAd() {
        // With auto-show on, the same call shows the ready ad, which is then no longer ready.
        interstitial.setAutoShow(true);
        interstitial.showIfAutoShow();
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of("loaded 19 0", "shown 19 0"), listener.events);
        assertFalse(interstitial.isAdReady());
    }
}
