// Stand-in for the AdUnion ad SDK class of this name: written from the callers in this project.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

/** Loads at once: the listener receives a plain View as the banner. */
public class AdUnionBanner {

    public void loadBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        listener.onBannerLoaded(new View(activity));
    }
}
