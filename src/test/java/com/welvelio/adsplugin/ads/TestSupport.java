/*
 * Gives the Robolectric tests their shared helpers. freshAdManager resets the AdManager singleton
 * so that each test reads the shipped config anew, and idleUntil pumps the main looper until a
 * condition holds. The recording tracker and listener turn every call into a string in a list,
 * which the tests compare with expected lists.
 */
package com.welvelio.adsplugin.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.welvelio.adsplugin.ads.listener.AdEventListener;
import com.welvelio.adsplugin.ads.tracker.EventTracker;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh AdManager, a tracker and a listener that write down what they hear. */
public class TestSupport {

    /** Drops the process's AdManager, left by an earlier test, so that the shipped config is read again. */
    public static AdManager freshAdManager() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The next getInstance builds a new manager and reads the raw JSON again, discarding
        // config edits made by earlier tests.
        return AdManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, giving worker threads time to post. */
    public static void idleUntil(BooleanSupplier condition) {
        // The 5-second limit is measured in wall-clock time, so a condition that never holds fails
        // the test with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round waits 10 ms through SystemClock.sleep and then runs what the main looper
            // has due, so posts made meanwhile by worker threads are delivered.
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static class RecordingTracker extends EventTracker {
        public final List<String> events = new ArrayList<>();

        /**
         * Joins category, action and label with spaces, so a request log reads as "ADSDK_广告位
         * adsplugin-interstitial-1 请求".
         */
        @Override
        public void logEventWithValue(String category, String action, String label) {
            events.add(category + " " + action + " " + label);
        }

        @Override
        public void logEventWithDuration(String category, String action, long duration) {
            // The duration itself is dropped and written as the word duration, so tests can count
            // these entries without depending on timing.
            events.add(category + " " + action + " duration");
        }
    }

    /**
     * Each callback writes its name, the event type and the position, so "loaded 22 1" means
     * onLoaded for type 22 at position 1; onLoadFailed also adds the message.
     */
    public static class RecordingListener extends AdEventListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdEvent(AdEvent event, int position) {
            events.add("event " + event.getType() + " " + position);
        }

        @Override
        public void onLoaded(AdEvent event, int position) {
            events.add("loaded " + event.getType() + " " + position);
        }

        @Override
        public void onLoadFailed(AdEvent event, int position, String message) {
            events.add("failed " + event.getType() + " " + position + " " + message);
        }

        @Override
        public void onShown(AdEvent event, int position) {
            events.add("shown " + event.getType() + " " + position);
        }

        @Override
        public void onClosed(AdEvent event, int position) {
            events.add("closed " + event.getType() + " " + position);
        }

        @Override
        public void onClicked(AdEvent event, int position) {
            events.add("clicked " + event.getType() + " " + position);
        }
    }
}
