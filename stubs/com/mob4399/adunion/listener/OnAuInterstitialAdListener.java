// Stand-in for the AdUnion ad SDK interface of this name: written from the callers in this project.
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String error);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
