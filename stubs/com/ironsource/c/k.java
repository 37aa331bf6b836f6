// Stand-in for the IronSource ad SDK (stubs/), under the obfuscated names the code calls: no ad
// service is reached. Initializing for interstitials makes one ready, answered on the main looper.
package com.ironsource.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class k {
    public enum a_2 {
        INTERSTITIAL
    }

    /** The interstitial listener handed in, so that a test can play the network or the user. */
    public static com.ironsource.c.f.j listener;
    private static boolean ready;

    /** Initializes the SDK for the given ad units; an interstitial is then loaded. */
    public static void a(Activity activity, String appKey, a_2... adUnits) {
        ready = false;
        for (a_2 adUnit : adUnits) {
            if (adUnit == a_2.INTERSTITIAL) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        listener.a();
                    }
                });
            }
        }
    }

    /** Sets the interstitial listener. */
    public static void a(com.ironsource.c.f.j interstitialListener) {
        listener = interstitialListener;
    }

    /** Whether an interstitial is ready to show. */
    public static boolean c() {
        return ready;
    }

    /** Shows the ready interstitial: it reports opened, then shown. */
    public static void b() {
        if (!ready) {
            return;
        }
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.b();
                listener.d();
            }
        });
    }

    /** Shows the ready interstitial, as b() does, on the caller's auto-show path. */
    public static void a() {
        b();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
