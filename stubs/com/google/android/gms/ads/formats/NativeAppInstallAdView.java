// Stand-in for the Google Mobile Ads SDK (stubs/): the frame around an app-install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;
    private MediaView mediaView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * The view is only stored; Google's view plays the ad's video in it.
     */
    public void setMediaView(MediaView view) {
        mediaView = view;
    }
}
