// Stand-in for the AdUnion ad SDK interface of this name: written from the callers in this project.
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(String error);

    void onBannerClicked();

    void onBannerClosed();
}
