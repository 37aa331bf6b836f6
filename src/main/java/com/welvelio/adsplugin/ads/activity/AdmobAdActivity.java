/*
 * Shows a full-screen AdMob native ad taken from static fields and reports its lifetime through
 * AdManager. onCreate removes the title bar and goes full screen, then setupAdView uses the
 * app-install layout when appInstallAd is set and the content layout otherwise, binds the ad's
 * assets into the matching ad view, and wires a close button that config may randomly disable. The
 * listener re-enables closing when an event of type 18 arrives. onDestroy clears the static ads,
 * logs the close, releases the placement at adPosition and dispatches event 18 for it.
 */
package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.AdConfig;
import com.welvelio.adsplugin.ads.AdEvent;
import com.welvelio.adsplugin.ads.AdManager;
import com.welvelio.adsplugin.ads.listener.AdEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Random;

/**
 * 针对Admob广告形式的广告界面
 */
public class AdmobAdActivity extends Activity {
    /**
     * Kept so the listener can restore closing after setupAdView may have disabled it; null until
     * setupAdView finds the view.
     */
    private View closeButton;

    /**
     * Static, so the values set before the activity starts are what setupAdView reads; onDestroy
     * nulls both ad fields, while placement and adPosition keep their values.
     */
    public static NativeAppInstallAd appInstallAd;
    public static NativeContentAd contentAd;
    public static String placement;
    public static int adPosition;

    /**
     * Registered only after setupAdView succeeds and removed at the start of onDestroy. On type 18
     * it restores a handler that finishes the activity, undoing any random disabling; other types
     * are ignored, as is the event when closeButton is null.
     */
    private AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event, int position) {
            if(event.getType() == 18 && closeButton != null) {
                closeButton.setClickable(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭广告界面
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this and the
        // full-screen flag must come before setupAdView, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any failure while binding, such as a missing view or both ads being null, lands here:
        // the message is logged, event 18 is dispatched for adPosition as on a normal close, and
        // the activity finishes.
        try {
            setupAdView();
            AdManager.getInstance(getApplicationContext()).addListener(eventListener);
        } catch (Exception ex) {
            AdManager.getInstance(getApplicationContext()).getEventTracker().logEventWithValue("ADSDK_广告","错误",ex.getMessage());
            AdManager.getInstance(getApplicationContext()).getEventBus()
                    .dispatch(new AdEvent(18), adPosition);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance(this.getApplicationContext()).removeListener(eventListener);
        appInstallAd = null;
        contentAd = null;
        AdManager.getInstance(getApplicationContext()).getEventTracker().logEventWithValue("ADSDK_广告位", placement, "关闭_FULL");
        // finish on the error path in onCreate also leads here, so in that case event 18 is
        // dispatched twice for the same position.
        AdManager.getInstance(this.getApplicationContext()).releasePlacement(adPosition);
        AdManager.getInstance(this.getApplicationContext()).getEventBus()
                .dispatch(new AdEvent(18), adPosition);
        super.onDestroy();
    }

    /**
     * 设置广告界面
     */
    private void setupAdView() {
        // contentAd is not checked itself, so when both ads are null bindContentAd throws and
        // onCreate's catch closes the activity.
        if(appInstallAd != null) {
            setContentView(R.layout.adsplugin_native_full_ad_layout_admob_appinstall);
            NativeAppInstallAdView adView = findViewById(R.id.ads_plugin_native_ad_root);
            bindAppInstallAd(appInstallAd, adView);
        } else {
            setContentView(R.layout.adsplugin_native_full_ad_layout_admob);
            NativeContentAdView adView = findViewById(R.id.ads_plugin_native_ad_root);
            bindContentAd(contentAd, adView);
        }

        closeButton = findViewById(R.id.ads_plugin_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭广告界面
                finish();
            }
        });

        // 按概率禁用关闭按钮
        if(new Random().nextInt(100) < AdManager.getInstance(getApplicationContext())
                .getConfig().settings.hideCloseChance) {
            // nextInt(100) gives 0 to 99, so a hideCloseChance of 30 disables closing when the
            // draw is 0 to 29, about 30 percent of showings; 0 never disables it and 100 or more
            // always does.
            closeButton.setOnClickListener(null);
            closeButton.setClickable(false);
        }
    }

    /**
     * 绑定app安装广告
     */
    private void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        VideoController videoController = appInstallAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        AdConfig config = AdManager.getInstance(this).getConfig();

        adView.setHeadlineView(adView.findViewById(R.id.ads_plugin_native_ad_title));
        adView.setBodyView(adView.findViewById(R.id.ads_plugin_native_ad_body));
        // This draw is independent of the one in setupAdView but uses the same chance. When it
        // hits, the whole ad unit is registered as the call-to-action view and the button inside
        // it made non-clickable; otherwise only the button is registered.
        if(new Random().nextInt(100) < config.settings.hideCloseChance) {
            adView.setCallToActionView(adView.findViewById(R.id.ads_plugin_native_ad_unit));
            adView.findViewById(R.id.ads_plugin_native_ad_call_to_action).setClickable(false);
        } else {
            adView.setCallToActionView(adView.findViewById(R.id.ads_plugin_native_ad_call_to_action));
        }
        View iconView = adView.findViewById(R.id.ads_plugin_native_ad_icon);
        if(iconView != null) {
            adView.setIconView(iconView);
        }

        ((TextView) adView.getHeadlineView())
                .setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((TextView) adView.findViewById(R.id.ads_plugin_native_ad_call_to_action))
                .setText(appInstallAd.getCallToAction());
        if(iconView != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        }

        // Video goes into the MediaView only when the ad has video and the layout has that view;
        // otherwise the image view shows the first of the ad's images, or nothing if the list is
        // empty. The unused view of the pair is hidden with GONE.
        MediaView mediaView = adView.findViewById(R.id.ads_plugin_native_ad_media);
        ImageView imageView = adView.findViewById(R.id.ads_plugin_native_main_image);
        if(videoController.hasVideoContent() && mediaView != null) {
            adView.setMediaView(mediaView);
            if(imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else if(imageView != null) {
            adView.setImageView(imageView);
            if(mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }

            List<NativeAd.Image> images = appInstallAd.getImages();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Attached last, after every asset view has been registered on the ad view.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * 绑定内容广告
     */
    private void bindContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        AdConfig config = AdManager.getInstance(this).getConfig();

        adView.setHeadlineView(adView.findViewById(R.id.ads_plugin_native_ad_title));
        ImageView imageView = adView.findViewById(R.id.ads_plugin_native_main_image);
        adView.setImageView(imageView);
        adView.setBodyView(adView.findViewById(R.id.ads_plugin_native_ad_body));
        if(new Random().nextInt(100) < config.settings.hideCloseChance) {
            adView.setCallToActionView(adView.findViewById(R.id.ads_plugin_native_ad_unit));
            adView.findViewById(R.id.ads_plugin_native_ad_call_to_action).setClickable(false);
        } else {
            adView.setCallToActionView(adView.findViewById(R.id.ads_plugin_native_ad_call_to_action));
        }
        // For this ad type the layout's icon slot is registered as the logo view.
        View iconView = adView.findViewById(R.id.ads_plugin_native_ad_icon);
        if(iconView != null) {
            adView.setLogoView(iconView);
        }

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.findViewById(R.id.ads_plugin_native_ad_call_to_action))
                .setText(contentAd.getCallToAction());

        List<NativeAd.Image> images = contentAd.getImages();
        if (images.size() > 0 && imageView != null) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't using a logo
        NativeAd.Image logoImage = contentAd.getLogo();
        // A missing logo leaves its slot INVISIBLE, keeping its layout space; a present logo is
        // drawn and the slot made visible.
        if (logoImage == null && iconView != null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else if(iconView != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }
}
