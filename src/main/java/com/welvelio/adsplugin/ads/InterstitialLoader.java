/*
 * Manages one interstitial slot per configured ad unit, indexed by the requestType number that
 * callers pass in. The constructor and refreshSlots build the slots from AdManager's
 * configuration. loadAd and loadAll issue EtapLib requests whose IAdListener callbacks set each
 * slot's loading and loaded flags, and hasAdReady, isAdReady, showLoadedAd and showAd read those
 * flags. A loaded slot counts as ready only until AdManager.CACHE_DURATION has passed since its
 * load time. setEnabled(true) and a configured Etap placement id are both needed before loadAd
 * requests anything.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.text.TextUtils;

import com.welvelio.adsplugin.ads.listener.AdEventListener;
import com.etap.AdError;
import com.etap.EtapAdType;
import com.etap.EtapBuild;
import com.etap.EtapInterstitial;
import com.etap.EtapLib;
import com.etap.IAdListener;

/**
 * 插页广告
 */
public class InterstitialLoader
{
    private Context context;
    private boolean enabled;
    private String placementId;
    private AdEventListener listener;
    private AdSlot[] slots;

    /**
     * Time of this loader's first request. -1 means no request has been made yet; -2 is written
     * once the first success has logged its delay, so that delay is logged only once.
     */
    private long firstLoadTime = -1;

    public InterstitialLoader(Context context)
    {
        this.context = context;

        AdConfig config = AdManager.getInstance(context).getConfig();

        placementId = config.etap.placementId;

        // EtapLib is initialised only when a placement id exists, and loadAd also refuses to
        // request while the id is empty.
        if (!TextUtils.isEmpty(placementId)) {
            //initialize EtapLib
            EtapLib.init(context, config.etap.placementId);
        }

        // Slots stay null when the count is zero or the slot list is missing, so every query
        // returns false and every load or show does nothing. Index i of the array is the
        // requestType used everywhere else.
        if (config.interstitial.count > 0 && config.interstitial.slots != null)
        {
            slots = new AdSlot[config.interstitial.count];

            for (int i=0; i<slots.length; i++) {
                slots[i] = new AdSlot();
                slots[i].adUnitId = config.interstitial.slots[i].adUnitId;
            }
        }
    }

    public void refreshSlots()
    {
        AdConfig config = AdManager.getInstance(context).getConfig();
        if (config.interstitial.count > 0 && config.interstitial.slots != null)
        {
            // A count change rebuilds every slot and drops any loaded ad. With an equal count,
            // only slots whose ad unit id changed are replaced, so unchanged slots keep their
            // interstitial and timing state.
            if (slots == null || slots.length != config.interstitial.count) {
                slots = new AdSlot[config.interstitial.count];
                for (int k=0; k<slots.length; k++) {
                    slots[k] = new AdSlot();
                    slots[k].adUnitId = config.interstitial.slots[k].adUnitId;
                }
            }
            else {
                for (int k=0; k<slots.length; k++) {
                    if (!TextUtils.equals(slots[k].adUnitId, config.interstitial.slots[k].adUnitId)) {
                        slots[k] = new AdSlot();
                        slots[k].adUnitId = config.interstitial.slots[k].adUnitId;
                    }
                }
            }
        }
    }

    public void setListener(AdEventListener listener)
    {
        this.listener = listener;
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    /**
     * True if any slot is loaded and was loaded less than CACHE_DURATION ago. With a duration of
     * 60000 ms, a slot loaded 59000 ms ago counts and one loaded 60000 ms ago does not.
     */
    public boolean hasAdReady()
    {
        if (slots != null) {
            for (int k=0; k<slots.length; k++) {
                if (slots[k].loaded && System.currentTimeMillis() - slots[k].loadedTime < AdManager.CACHE_DURATION) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isAdReady(int requestType)
    {
        if ((slots == null) || requestType >= slots.length || requestType < 0) {
            return false;
        }

        return slots[requestType].loaded &&
                System.currentTimeMillis() - slots[requestType].loadedTime < AdManager.CACHE_DURATION;
    }

    /**
     * Picks the lowest index whose interstitial object itself reports loaded, rather than using
     * the slot flag and cache age checked by isAdReady.
     */
    public void showLoadedAd()
    {
        if (slots != null) {
            for (int k=0; k<slots.length; k++) {
                if (slots[k].interstitial != null && slots[k].interstitial.isAdLoaded()) {
                    showAd(k);
                    return;
                }
            }
        }
    }

    /**
     * The loop only locates index requestType; an out-of-range index matches nothing, so nothing
     * happens.
     */
    public void showAd(int requestType)
    {
        if (slots != null)
        {
            AdConfig config = AdManager.getInstance(context).getConfig();
            for (int k=0; k<slots.length; k++)
            {
                if (requestType == k) {
                    try {
                        if (slots[k].interstitial != null && slots[k].interstitial.isAdLoaded()) {
                            AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", slots[requestType].adUnitId, "打开");
                            // Clearing loaded before show makes the slot read as not ready, so the
                            // next loadAd for this index requests a new ad.
                            slots[k].loaded = false;
                            slots[k].interstitial.show();
                        }
                    }
                    catch (Exception ex) {
                        // An exception from the check or the show is logged with its message
                        // instead of reaching the caller.
                        AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告", "错误", ex.getMessage());
                    }
                    return;
                }
            }
        }
    }

    public void loadAll()
    {
        if (slots != null) {
            for (int i=0; i<slots.length; i++) {
                loadAd(i);
            }
        }
    }

    public void loadAd(int requestType)
    {
        if (slots == null) {
            return;
        }

        if (requestType < 0 || requestType >= slots.length) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        AdSlot slot = slots[requestType];

        if (TextUtils.isEmpty(slot.adUnitId)) {
            return;
        }

        // A request is sent only when the slot has no fresh ad (never loaded, or older than
        // CACHE_DURATION), no request is already pending, the loader is enabled and a placement id
        // exists. The loading flag is what blocks duplicate requests while one is in flight.
        if ((!slot.loaded || System.currentTimeMillis() - slot.loadedTime >= AdManager.CACHE_DURATION) &&
                !slot.loading && enabled && !TextUtils.isEmpty(placementId))
        {
            slot.loading = true;
            slot.loadStartTime = currentTime;

            if (firstLoadTime == -1) {
                firstLoadTime = currentTime;
            }

            // The callbacks capture this slot object and requestType, so they update this object
            // even if refreshSlots later replaces it in the array.
            EtapBuild buildRequest = new EtapBuild.Builder(context,
                    slot.adUnitId, EtapAdType.INTERSTITIAL_320X480.getType(),
                    new IAdListener()
            {
                @Override
                public void onAdLoadFinish(Object ad)
                {
                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", slot.adUnitId, "加载成功");
                    // Success clears the error count and stamps loadedTime, which starts the
                    // CACHE_DURATION window used by the readiness checks.
                    slot.loaded = true;
                    slot.loading = false;
                    slot.errorCount = 0;
                    // The slot keeps the returned object only when it is an EtapInterstitial;
                    // otherwise the earlier reference stays.
                    if (ad instanceof EtapInterstitial) {
                        slot.interstitial = (EtapInterstitial)ad;
                    }
                    slot.loadedTime = System.currentTimeMillis();

                    if (listener != null) {
                        listener.onLoaded(new AdEvent(22), requestType);
                    }

                    //计算加载时间
                    long loadCost = (System.currentTimeMillis() - slot.loadStartTime) / 1000;
                    // Load cost is in whole seconds, truncated by integer division: a start at
                    // 1000 ms and a finish at 3500 ms give 2.
                    AdManager.getInstance(context).getEventTracker().logEventWithDuration("ADSDK_广告", "BatMobi全屏加载时间", loadCost);

                    // The first success after the first request logs the milliseconds since that
                    // request, whichever slot succeeds. A first request at 10000 and a success at
                    // 12500 logs 2500; -2 then blocks further logging.
                    if (firstLoadTime != -2) {
                        long costFirst = System.currentTimeMillis() - firstLoadTime;
                        AdManager.getInstance(context).getEventTracker().logEventWithDuration("ADSDK_广告", "BatMobi第一个全屏", costFirst);
                        firstLoadTime = -2;
                    }
                }

                @Override
                public void onAdError(AdError error)
                {
                    // Failure clears both flags, so the next loadAd may retry this slot at once.
                    slot.loaded = false;
                    slot.loading = false;

                    if (listener != null) {
                        listener.onLoadFailed(new AdEvent(22), requestType, error.getMsg());
                    }

                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告_错误", slot.adUnitId, error.getMsg());
                }

                @Override
                public void onAdShowed() {
                    if (listener != null) {
                        listener.onShown(new AdEvent(22), requestType);
                    }
                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", slot.adUnitId, "显示_FULL");
                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onClosed(new AdEvent(22), requestType);
                    }
                    AdManager.getInstance(context).onInterstitialClosed(requestType);
                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", slot.adUnitId, "关闭_FULL");
                }

                @Override
                public void onAdClicked()
                {
                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", slot.adUnitId, "点击");
                    if (listener != null) {
                        listener.onClicked(new AdEvent(22), requestType);
                    }
                }
            }).build();

            // If load throws, loading is reset so the slot is not blocked from later requests. The
            // tracker event is logged only when load returns normally.
            try {
                EtapLib.load(buildRequest);
                AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", slot.adUnitId, "请求");
            }
            catch (Exception ex) {
                slot.loading = false;
                AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告", "错误", ex.getMessage());
            }
        }
    }

    /**
     * Per-index state for one ad unit: the interstitial, the loaded and loading flags that guard
     * requests, and the times used for cache expiry and load-cost logging.
     */
    private class AdSlot
    {
        public String adUnitId;

        public EtapInterstitial interstitial;
        public boolean loaded;
        public boolean loading;
        public int errorCount;
        public long loadStartTime;
        public long loadedTime;
    }
}
