// Stand-in for the Etap ad SDK (stubs/): one ad request, keeping the listener it was handed.
package com.etap;

import android.content.Context;

public class EtapBuild {
    public final String adUnitId;
    public final IAdListener listener;

    private EtapBuild(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.listener = builder.listener;
    }

    public static class Builder {
        private final String adUnitId;
        private final IAdListener listener;

        public Builder(Context context, String adUnitId, int type, IAdListener listener) {
            this.adUnitId = adUnitId;
            this.listener = listener;
        }

        public EtapBuild build() {
            return new EtapBuild(this);
        }
    }
}
