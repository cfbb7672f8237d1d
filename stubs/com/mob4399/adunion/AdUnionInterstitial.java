// Stand-in for the AdUnion ad SDK class of this name: written from the callers in this project.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/** Reports itself loaded at once; show() reports the ad closed. */
public class AdUnionInterstitial {
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        this.listener = listener;
        listener.onInterstitialLoaded();
    }

    public void show() {
        listener.onInterstitialClosed();
    }
}
