// Stand-in for the Etap ad SDK (stubs/): no ad service is reached. Every request is kept, and
// answered on the main looper with a loaded interstitial.
package com.etap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EtapLib {
    public static String placementId;
    /** Every request made, so that a test can play the network or the user through its listener. */
    public static final List<EtapBuild> requests = new ArrayList<>();

    public static void init(Context context, String placementId) {
        EtapLib.placementId = placementId;
    }

    public static void load(final EtapBuild request) {
        requests.add(request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.listener.onAdLoadFinish(new EtapInterstitial(request));
            }
        });
    }
}
