/*
 * Loads one Facebook NativeAd into a prebuilt AdContainerView and themes the view from the ad's
 * media image. The constructor inflates the container, loadConfig copies the enabled flag and
 * placement id from AdManager, and loadAd requests an ad whose onAdLoaded callback fills the
 * title, call-to-action, icon, media and AdChoices views. The ad counts as loaded only after the
 * media image arrives and its dominant colour has been applied on the main thread. The first
 * getView call starts a RefreshTask chain on the container that re-requests the ad after a click,
 * or once it has been shown long enough.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.listener.AdEventListener;
import com.welvelio.adsplugin.utils.BitmapBlur;
import com.welvelio.adsplugin.utils.ColorExtractor;
import com.welvelio.adsplugin.utils.ImageLoader;
import com.welvelio.adsplugin.views.AdContainerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告加载类
 */
public class NativeAdLoader {
    private Context context;
    private Handler handler;
    private NativeAd nativeAd;
    private boolean enabled;
    private String placementId = "";
    /**
     * Set true only by the colour-theming step, and cleared by a click or by RefreshTask; loadAd
     * does nothing while it is true.
     */
    private boolean loaded;
    private AdEventListener listener;
    private AdContainerView container;
    /**
     * Blocks a second request while one is pending; cleared on error, on ad load, or by
     * RefreshTask.
     */
    private boolean loading;
    /**
     * Start of the latest request; RefreshTask measures the ad's age from it.
     */
    private long loadStartTime;
    /**
     * Ensures getView posts only one RefreshTask chain, since each task posts its own successor.
     */
    private boolean refreshScheduled;
    /**
     * Set by a click, which makes the next RefreshTask tick reload whatever the container's
     * visibility or the ad's age.
     */
    private boolean clicked;

    public NativeAdLoader(Context context) {
        this.context = context;

        inflateContainer();

        // A main-looper handler lets applyBitmapTheme's background thread post view updates back
        // to the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void loadConfig() {
        AdConfig config = AdManager.getInstance(context).getConfig();
        this.enabled = config.nativeConfig.enabled == 1;
        this.placementId = config.nativeConfig.placementId;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void inflateContainer() {
        // container is still null here, so the layout is inflated with no parent and attached
        // below with explicit layout params.
        View splash = LayoutInflater.from(context).inflate(
                R.layout.adsplugin_splash_native_layout, container, false);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The ad layout takes three quarters of the screen height, centred: a 1920-pixel-high
        // display gives 1440.
        int height = (int)(metrics.heightPixels * 0.75f);

        container = new AdContainerView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER);

        container.addView(splash, params);
    }

    public View getView() {
        if (!refreshScheduled) {
            refreshScheduled = true;
            // The first refresh check runs 30 seconds after the view is first requested; later
            // checks repeat every second.
            container.postDelayed(new RefreshTask(), 30000);
        }

        return container;
    }

    public void loadAd() {
        // Nothing is requested without a placement id, which stays empty until loadConfig runs.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Requests only when no ad is loaded, none is pending and the config enables natives.
        // clicked is cleared so RefreshTask waits for the normal age again.
        if (!loaded && !loading && enabled) {
            loading = true;
            clicked = false;
            loadStartTime = System.currentTimeMillis();
            if (nativeAd != null) {
                nativeAd.d();
            }

            nativeAd = new NativeAd(context, placementId);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Failure clears both flags so a later loadAd or refresh tick can retry.
                    loading = false;
                    loaded = false;

                    if (listener != null) {
                        listener.onLoadFailed(new AdEvent(14), 0, adError.b());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "加载成功");
                    // Only loading is cleared here. loaded turns true after the media image has
                    // been themed, so if the media view is missing or its image never arrives, the
                    // ad stays unloaded.
                    loading = false;
                    if (nativeAd != null) {
                        nativeAd.y();
                    }

                    final View adUnit = container.findViewById(R.id.ads_plugin_native_ad_unit);
                    final ImageView iconView = container.findViewById(R.id.ads_plugin_native_ad_icon);
                    final TextView titleView = container.findViewById(R.id.ads_plugin_native_ad_title);
                    final ImageView mediaView = container.findViewById(R.id.ads_plugin_native_ad_media);
                    final TextView ctaView = container.findViewById(R.id.ads_plugin_native_ad_call_to_action);

                    // The container is registered together with only the title, media and
                    // call-to-action views as clickable.
                    List<View> clickable = new ArrayList<>();
                    clickable.add(titleView);
                    clickable.add(mediaView);
                    clickable.add(ctaView);
                    nativeAd.registerViewForInteraction(container, clickable);

                    if (titleView != null) {
                        titleView.setText(nativeAd.h());
                    }
                    if (ctaView != null) {
                        ctaView.setText(nativeAd.k());
                    }
                    NativeAd.Image icon = nativeAd.f();
                    if (iconView != null && icon != null) {
                        NativeAd.downloadAndDisplayImage(icon, iconView);
                    }

                    if (mediaView != null) {
                        // Only the a(String, View, Bitmap) override acts: it passes the bitmap to
                        // applyBitmapTheme, which is what finally marks the ad loaded.
                        ImageLoader.getInstance(context).displayImage(nativeAd.g().a(), mediaView, new com.c.a.b.f.a_2() {
                            @Override
                            public void a(String imageUri, View view) {

                            }

                            @Override
                            public void a(String imageUri, View view, com.c.a.b.a.b_2 failReason) {

                            }

                            @Override
                            public void a(String imageUri, View view, Bitmap bitmap) {
                                applyBitmapTheme(bitmap, ctaView, titleView, adUnit);
                            }

                            @Override
                            public void b(String imageUri, View view) {

                            }
                        });
                    }

                    // The AdChoices container is emptied first so repeated loads do not stack
                    // views.
                    LinearLayout adChoicesContainer = container.findViewById(R.id.ads_plugin_ad_choices_container);
                    if (null != adChoicesContainer) {
                        adChoicesContainer.removeAllViews();
                        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "点击");
                    // A click marks the ad not loaded and sets clicked, so the next RefreshTask
                    // tick requests a replacement.
                    loaded = false;
                    clicked = true;

                    if (listener != null) {
                        listener.onClicked(new AdEvent(14), 0);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            nativeAd.c();

            AdManager.getInstance(context).getEventTracker().logEventWithValue("ADSDK_广告位", placementId, "请求");
        }
    }

    /**
     * Colour extraction and blurring run on a new thread, and every view change is posted through
     * handler to the main thread. The first pass sets text colour and a flat background from the
     * image's dominant colour, then reports the ad loaded. If blurring succeeds, a second pass
     * makes the blurred image the background.
     */
    private void applyBitmapTheme(final Bitmap bitmap, final TextView ctaView,
                                  final TextView titleView, final View root) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ColorExtractor extractor = new ColorExtractor(bitmap);
                final int color = extractor.extractDominantColor();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Channels come from the packed RGB int: 0xF0E0D0 gives 240, 224 and 208,
                        // all at least 200, so the text turns black. Any channel under 200 gives
                        // white text.
                        int rvalue = (color & 0xff0000) >> 16;
                        int gvalue = (color & 0xff00) >> 8;
                        int bvalue = (color & 0xff);
                        if (rvalue >= 200 && gvalue >= 200 && bvalue >= 200) {
                            titleView.setTextColor(Color.BLACK);
                            ctaView.setTextColor(Color.BLACK);
                        } else {
                            titleView.setTextColor(Color.WHITE);
                            ctaView.setTextColor(Color.WHITE);
                        }

                        // The background, the loaded flag and onLoaded are set in one main-thread
                        // step, so listeners always see a themed view.
                        root.setBackgroundColor(color);

                        //loaded
                        loaded = true;
                        if (listener != null) {
                            listener.onLoaded(new AdEvent(14), 0);
                        }
                    }
                });

                // Blurring starts after the first post is queued, so the ad may already be
                // reported loaded while it runs. A null result keeps the flat colour background.
                final Bitmap blurred = BitmapBlur.blur(bitmap, 10.0f);
                if (null != blurred) {
                    final int blurredColor = new ColorExtractor(blurred).extractDominantColor();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int rvalue = (blurredColor & 0xff0000) >> 16;
                            int gvalue = (blurredColor & 0xff00) >> 8;
                            int bvalue = (blurredColor & 0xff);
                            if (rvalue >= 200 && gvalue >= 200 && bvalue >= 200) {
                                titleView.setTextColor(Color.BLACK);
                                ctaView.setTextColor(Color.BLACK);
                            } else {
                                titleView.setTextColor(Color.WHITE);
                                ctaView.setTextColor(Color.WHITE);
                            }

                            // The blurred bitmap replaces the flat colour, and the text colour is
                            // recomputed from the blurred image's dominant colour.
                            root.setBackgroundDrawable(new BitmapDrawable(blurred));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reloads when the ad was clicked, or when the container is shown and the ad's age is at least
     * both REFRESH_INTERVAL and half of CACHE_DURATION. With 30000 and 120000 ms, a shown ad
     * reloads at 60000 ms, not at 30000. Forcing loaded and loading false lets loadAd run even
     * while a request is pending.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            // The chain ends only if container is null; otherwise each tick posts one successor,
            // whichever branch runs.
            if (container != null) {
                if ((container.isShown() && System.currentTimeMillis() - loadStartTime >= AdManager.REFRESH_INTERVAL) || clicked) {
                    if (clicked || System.currentTimeMillis() - loadStartTime >= AdManager.CACHE_DURATION/2) {
                        loaded = false;
                        loading = false;
                        loadAd();
                    }
                    container.postDelayed(new RefreshTask(), 1000);
                }
                else {
                    container.postDelayed(new RefreshTask(), 1000);
                }
            }
        }
    }
}
