/*
 * Wraps one int type code that is set once and read back through getType, so an event never
 * changes after it is made.
 */
package com.welvelio.adsplugin.ads;

/**
 * An ad event: its type names the kind of ad (14 native, 19 IronSource, 22 Etap interstitial) or,
 * as 18, a full-screen close.
 */
public class AdEvent {
    private final int type;

    public AdEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
