/*
 * Serves as the one process-wide hub: getInstance builds the manager on the application context,
 * and its constructor reads the JSON config once. After that, the config, the tracker and the
 * listener list are shared by every caller. Close notices go through onInterstitialClosed or
 * onFullScreenClosed into the inner EventBus, which calls onAdEvent on each registered listener.
 * setEventTracker replaces the tracker for all later getEventTracker calls.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.listener.AdEventListener;
import com.welvelio.adsplugin.ads.tracker.EventTracker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告管理中心：配置、事件跟踪器和广告事件监听器
 */
public class AdManager {
    /** How long a loaded ad stays usable, in milliseconds. */
    public static final long CACHE_DURATION = 60 * 60 * 1000;
    /** The least time between two native ad requests, in milliseconds. */
    public static final long REFRESH_INTERVAL = 60 * 1000;

    /**
     * Only getInstance writes this, under the class lock; the tests clear it by reflection to
     * force a new read of the config.
     */
    private static AdManager instance;

    private final AdConfig config;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while dispatch is looping, because
     * each loop walks a snapshot. A listener added twice is called twice, and remove takes out
     * only one copy.
     */
    private final List<AdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final EventBus eventBus = new EventBus();
    // Records nothing until the library's caller hands in its own tracker.
    private EventTracker eventTracker = new EventTracker() {};

    /**
     * The config is read here, so an unreadable file makes getInstance throw and leaves instance
     * null for the next try.
     */
    private AdManager(Context context) {
        config = readConfig(context);
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            // The context is used only to read the config and is not stored.
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads res/raw/adsplugin_config.json. An app's own file of that name replaces the library's
     * when the resources are merged.
     */
    private static AdConfig readConfig(Context context) {
        // try-with-resources closes the reader and the raw stream even when Gson throws. A JSON
        // syntax error from Gson is not an IOException, so it passes through uncaught.
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.adsplugin_config), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, AdConfig.class);
        } catch (IOException ex) {
            throw new IllegalStateException("adsplugin_config.json cannot be read", ex);
        }
    }

    public AdConfig getConfig() {
        return config;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void addListener(AdEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdEventListener listener) {
        listeners.remove(listener);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** An interstitial closed: listeners hear the full-screen close (type 18) at its slot. */
    public void onInterstitialClosed(int requestType) {
        // The request type doubles as the listener position, so closing slot 1 reaches listeners
        // as type 18 at position 1.
        eventBus.dispatch(new AdEvent(18), requestType);
    }

    /** The IronSource interstitial closed: listeners hear the full-screen close at position 0. */
    public void onFullScreenClosed() {
        eventBus.dispatch(new AdEvent(18), 0);
    }

    /** Nothing in this library takes a placement, so there is nothing to release. */
    public void releasePlacement(int position) {
    }

    /** Hands each event to every registered listener. */
    public class EventBus {
        /**
         * Runs on the caller's thread, in the order listeners were added. A listener that throws
         * ends the loop, and the listeners after it are skipped.
         */
        public void dispatch(AdEvent event, int position) {
            for (AdEventListener listener : listeners) {
                listener.onAdEvent(event, position);
            }
        }
    }
}
