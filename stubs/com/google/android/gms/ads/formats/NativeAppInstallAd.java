// Stand-in for the Google Mobile Ads SDK (stubs/): an app-install ad carrying what its creator gives it.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final Image icon;
    private final VideoController videoController;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              Image icon, List<Image> images, VideoController videoController) {
        super(headline, body, callToAction, images);
        this.icon = icon;
        this.videoController = videoController;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public Image getIcon() {
        return icon;
    }
}
