// Stand-in for the Facebook Audience Network SDK (stubs/), under the obfuscated names the code
// calls: no ad service is reached. A load is answered on the main looper with the creative set in
// the static fields below, or with a "no fill" error while no cover image is set.
package com.facebook.ads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    /** The creative that the network serves, set by a test or by an app trying the library. */
    public static String title;
    public static String callToAction;
    public static String iconUrl;
    public static String coverUrl;
    /** The last ad made, so that a test can play the network or the user through its listener. */
    public static NativeAd last;

    public AdListener listener;
    private final List<View> registered = new ArrayList<>();

    /**
     * The context and placement id are ignored, and every ad serves the same static creative. In
     * Facebook's SDK the placement id chooses what is requested.
     */
    public NativeAd(Context context, String placementId) {
        last = this;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (coverUrl == null) {
                    listener.onError(NativeAd.this, new AdError("no fill"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Destroys the ad: it tells its listener nothing more. */
    public void d() {
        y();
        listener = null;
    }

    /** Unregisters the views registered for interaction. */
    public void y() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    /** A click on any of the views reaches the listener as a click on the ad. */
    public void registerViewForInteraction(View container, List<View> views) {
        // This stub forwards only clicks, and the container is ignored. It never calls
        // onLoggingImpression, while Facebook's SDK reports an impression once a registered ad is
        // seen.
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
            registered.add(view);
        }
    }

    /** The title. */
    public String h() {
        return title;
    }

    /** The call to action. */
    public String k() {
        return callToAction;
    }

    /** The icon, or null. */
    public Image f() {
        return iconUrl == null ? null : new Image(iconUrl);
    }

    /** The cover image. */
    public Image g() {
        return new Image(coverUrl);
    }

    /** Shows the image; the stand-in reads local files only, and shows nothing for other URLs. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(image.a()).getPath()));
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        /** The image's URL. */
        public String a() {
            return url;
        }
    }
}
