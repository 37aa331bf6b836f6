/*
 * Keeps an enabled flag and placement id copied from AdManager's shared configuration. loadConfig
 * must run after construction; until then the reader stays disabled with an empty placement id.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;

import com.welvelio.adsplugin.ads.listener.AdEventListener;

public class AdConfigReader
{
    private Context context;

    private AdEventListener listener;
    private String placementId = "";
    private boolean enabled;

    public AdConfigReader(Context context)
    {
        this.context = context;
    }

    public void loadConfig()
    {
        AdConfig config = AdManager.getInstance(context).getConfig();
        this.enabled = config.adConfig.enabled == 1;
        this.placementId = config.adConfig.placementId;
    }

    public void setListener(AdEventListener listener)
    {
        this.listener = listener;
    }
}
