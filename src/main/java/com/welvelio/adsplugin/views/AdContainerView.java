/*
 * A FrameLayout with only the single-argument Context constructor, so it can be built in code but
 * not inflated from XML.
 */
package com.welvelio.adsplugin.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 原生广告容器：放置广告布局，并在其消息队列上运行刷新任务
 */
public class AdContainerView extends FrameLayout {
    public AdContainerView(Context context) {
        super(context);
    }
}
