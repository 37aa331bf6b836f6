/*
 * Wraps one interstitial placement for the Activity given at construction, passing the activity,
 * placement id and adListener to static calls on com.ironsource.c.k. The readiness and show
 * methods delegate to further static calls on that class and ignore requestType. Callbacks are
 * logged to AdManager's event tracker and forwarded to the AdEventListener as event code 19 with
 * request index 0.
 */
package com.welvelio.adsplugin.ads;

import android.app.Activity;

import com.welvelio.adsplugin.ads.listener.AdEventListener;

public class IronSourceInterstitial {
    private Activity activity;
    private AdEventListener listener;
    private boolean autoShow;
    private String placementId;

    public IronSourceInterstitial(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
        com.ironsource.c.k.a(activity, placementId, com.ironsource.c.k.a_2.INTERSTITIAL);

        // adListener is a field initializer, which Java runs before the constructor body, so it is
        // already assigned when passed here.
        com.ironsource.c.k.a(adListener);
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAutoShow(boolean value) {
        this.autoShow = value;
    }

    public boolean isAdReady() {
        return com.ironsource.c.k.c();
    }

    /**
     * requestType is ignored; the result always matches isAdReady().
     */
    public boolean isAdReady(int requestType) {
        return com.ironsource.c.k.c();
    }

    public void showAd() {
        if (isAdReady()) {
            com.ironsource.c.k.b();
        }
    }

    /**
     * requestType is ignored; this behaves exactly like showAd().
     */
    public void showAd(int requestType) {
        if (isAdReady()) {
            com.ironsource.c.k.b();
        }
    }

    /**
     * The k.a() call is made only when setAutoShow(true) was called; autoShow starts false.
     */
    public void showIfAutoShow() {
        if (autoShow) {
            com.ironsource.c.k.a();
        }
    }

    /**
     * Each callback logs the placement id to the event tracker. a(), a(error), b(), c() and e()
     * also notify the AdEventListener when one is set; d() only logs, and a_ does nothing.
     */
    private com.ironsource.c.f.j adListener = new com.ironsource.c.f.j() {
        @Override
        public void a() {
            AdManager.getInstance(activity).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "加载成功");
            if (null != listener) {
                listener.onLoaded(new AdEvent(19), 0);
            }
        }

        @Override
        public void a(com.ironsource.c.d.b_2 ironSourceError) {
            AdManager.getInstance(activity).getEventTracker().logEventWithValue("ADSDK_广告_错误", placementId, ironSourceError.b());
            if (null != listener) {
                listener.onLoadFailed(new AdEvent(19), 0, ironSourceError.b());
            }
        }

        @Override
        public void a_(com.ironsource.c.d.b_2 ironSourceError) {
        }

        @Override
        public void b() {
            AdManager.getInstance(activity).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "打开");
            if (listener != null) {
                listener.onShown(new AdEvent(19), 0);
            }
        }

        @Override
        public void c() {
            AdManager.getInstance(activity).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "关闭_FULL");
            if (listener != null) {
                listener.onClosed(new AdEvent(19), 0);
            }
            // AdManager hears of the full-screen close after the listener has been notified.
            AdManager.getInstance(activity).onFullScreenClosed();
        }

        @Override
        public void d() {
            AdManager.getInstance(activity).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "显示_FULL");
        }

        @Override
        public void e() {
            AdManager.getInstance(activity).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "点击");
            if (null != listener) {
                listener.onClicked(new AdEvent(19), 0);
            }
        }
    };
}
