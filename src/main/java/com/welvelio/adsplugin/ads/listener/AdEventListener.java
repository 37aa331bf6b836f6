package com.welvelio.adsplugin.ads.listener;

import com.welvelio.adsplugin.ads.AdEvent;

/**
 * 广告事件监听器，默认不做任何处理，子类按需覆盖
 */
public abstract class AdEventListener {

    /** AdManager 分发的事件 */
    public void onAdEvent(AdEvent event, int position) {}
    /** 广告加载成功 */
    public void onLoaded(AdEvent event, int position) {}
    /** 广告加载失败 */
    public void onLoadFailed(AdEvent event, int position, String message) {}
    /** 广告已显示 */
    public void onShown(AdEvent event, int position) {}
    /** 广告已关闭 */
    public void onClosed(AdEvent event, int position) {}
    /** 广告被点击 */
    public void onClicked(AdEvent event, int position) {}
}
