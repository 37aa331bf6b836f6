// Stand-in for the Google Mobile Ads SDK (stubs/): an ad's video, as its creator describes it.
package com.google.android.gms.ads;

public class VideoController {
    private final boolean hasVideoContent;
    /** The callbacks handed in, so that a test can play the video's events. */
    public VideoLifecycleCallbacks callbacks;

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    /**
     * Nothing here ever calls these; in Google's SDK the video player does.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
