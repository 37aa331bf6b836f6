// Stand-in for the Etap ad SDK (stubs/): the ad formats a request can ask for.
package com.etap;

public enum EtapAdType {
    INTERSTITIAL_320X480(1);

    private final int type;

    EtapAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
