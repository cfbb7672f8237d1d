// Stand-in for the AdUnion ad SDK class of this name: written from the callers in this project.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

/** Loads at once: the listener receives a plain View of the requested size as the ad. */
public class AdUnionNative {

    public AdUnionNative(Activity activity, String posId, NativeAdSize size, AuNativeAdListener listener) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
        listener.onNativeAdLoaded(view);
    }

    public void onAdDestroy() {
    }
}
