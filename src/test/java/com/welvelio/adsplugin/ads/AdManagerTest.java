/*
 * Checks AdManager against the shipped config. The config is read once and shared, a placement
 * counts as enabled only at exactly 1, a tracker handed in later gets what a loader logs
 * afterwards, and dispatches reach only listeners still registered. Each test starts from a fresh
 * AdManager, so config edits in one test do not leak into the next.
 */
package com.welvelio.adsplugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelio.adsplugin.ads.TestSupport.RecordingListener;
import com.welvelio.adsplugin.ads.TestSupport.RecordingTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        manager = TestSupport.freshAdManager();
    }

    @Test
    public void shippedConfigIsReadOnceAndEnabledOnlyWhenOne() throws Exception {
        AdConfig config = manager.getConfig();
        // getInstance must return the same manager, so the config object must be identical, not
        // just equal.
        assertSame(config, AdManager.getInstance(context).getConfig());
        assertEquals(2, config.interstitial.count);
        assertEquals(0, config.settings.hideCloseChance);

        // AdConfigReader's private fields are read by reflection; the test expects loadConfig to
        // set them from config.adConfig.
        AdConfigReader reader = new AdConfigReader(context);
        reader.loadConfig();
        assertEquals(true, field(reader, "enabled"));
        assertEquals("adsplugin-main", field(reader, "placementId"));

        // Any value other than 1, here 2, must turn the placement off, and loadConfig must read
        // the config again rather than keep its earlier result.
        config.adConfig.enabled = 2;
        reader.loadConfig();
        assertEquals(false, field(reader, "enabled"));
    }

    @Test
    public void handedInTrackerReceivesWhatTheLoadersLog() {
        InterstitialLoader loader = new InterstitialLoader(context);
        loader.setEnabled(true);
        // This request is made before the tracker is handed in, so the new tracker must start
        // empty and record only the loadAd(1) below.
        loader.loadAd(0);

        RecordingTracker tracker = new RecordingTracker();
        manager.setEventTracker(tracker);
        assertTrue(tracker.events.isEmpty());

        loader.loadAd(1);
        assertEquals(List.of("ADSDK_广告位 adsplugin-interstitial-1 请求"), tracker.events);
    }

    @Test
    public void registeredListenersHearDispatchesAndCloses() {
        RecordingListener kept = new RecordingListener();
        RecordingListener removed = new RecordingListener();
        manager.addListener(kept);
        manager.addListener(removed);
        // The listener is removed before any dispatch, so it must hear none of the three events.
        manager.removeListener(removed);

        manager.getEventBus().dispatch(new AdEvent(7), 2);
        manager.onInterstitialClosed(1);
        manager.onFullScreenClosed();

        // The three events keep their order: the plain dispatch keeps type 7 at position 2, and
        // the two closes become type 18 at positions 1 and 0.
        assertEquals(List.of("event 7 2", "event 18 1", "event 18 0"), kept.events);
        assertTrue(removed.events.isEmpty());
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
