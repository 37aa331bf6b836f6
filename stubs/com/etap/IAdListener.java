// Stand-in for the Etap ad SDK (stubs/): what the network tells of one request.
package com.etap;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
