// Stand-in for the AdUnion ad SDK interface of this name: written from the callers in this project.
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View nativeAdView);

    void onNativeAdError(String error);

    void onNativeAdClicked();

    void onNativeAdClosed();

    void onNativeAdExposure();
}
