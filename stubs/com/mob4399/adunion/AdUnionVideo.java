// Stand-in for the AdUnion ad SDK class of this name: written from the callers in this project.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

/** Reports itself loaded at once; show() reports the video shown, watched to the end and closed. */
public class AdUnionVideo {
    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, String posId, OnAuVideoAdListener listener) {
        this.listener = listener;
        listener.onVideoAdLoaded();
    }

    public void show() {
        listener.onVideoAdShow();
        listener.onVideoAdComplete();
        listener.onVideoAdClosed();
    }
}
