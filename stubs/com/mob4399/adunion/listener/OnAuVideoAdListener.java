// Stand-in for the AdUnion ad SDK interface of this name: written from the callers in this project.
package com.mob4399.adunion.listener;

public interface OnAuVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String error);

    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
