/*
 * Holds the ad settings as plain public fields that Gson fills by matching each field name to a
 * JSON key. Placements, the interstitial slots and the settings are nested objects, and a key
 * missing from the file leaves its field null or 0.
 */
package com.welvelio.adsplugin.ads;

/**
 * The ad configuration, read by Gson from res/raw/adsplugin_config.json. An enabled value counts
 * as on only when it is exactly 1.
 */
public class AdConfig {
    public Placement adConfig;
    public Placement nativeConfig;
    public Placement etap;
    public Interstitial interstitial;
    public Settings settings;

    public static class Placement {
        public int enabled;
        public String placementId;
    }

    public static class Interstitial {
        /**
         * The shipped file sets this to 2, as AdManagerTest checks.
         */
        public int count;
        public Slot[] slots;
    }

    public static class Slot {
        public String adUnitId;
    }

    public static class Settings {
        /** The percent chance that the full-screen ad's close button starts disabled. */
        public int hideCloseChance;
    }
}
