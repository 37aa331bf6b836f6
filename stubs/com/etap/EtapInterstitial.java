// Stand-in for the Etap ad SDK (stubs/): a loaded interstitial, shown once.
package com.etap;

import android.os.Handler;
import android.os.Looper;

public class EtapInterstitial {
    private final EtapBuild request;
    private boolean loaded = true;

    EtapInterstitial(EtapBuild request) {
        this.request = request;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the ad once; the network then reports it shown. A close is the user's, played by a test. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.listener.onAdShowed();
            }
        });
    }
}
