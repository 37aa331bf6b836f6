package com.welvelio.adsplugin.ads.tracker;

import android.os.Bundle;

/**
 * 事件跟踪器，默认不做任何记录，子类按需覆盖
 */
public abstract class EventTracker {

    /** 记录的事件不需要带值 */
    public void logEvent(String category, String action) {}
    /** 记录的事件需要带值 */
    public void logEventWithValue(String category, String action, String label) {}
    /** 记录带时长的事件 */
    public void logEventWithDuration(String category, String action, long duration) {}
    /** 记录一个值 */
    public void logValue(String action, long value) {}
    /** 记录一系列值 */
    public void logBundle(String action, Bundle bundle) {}
}
