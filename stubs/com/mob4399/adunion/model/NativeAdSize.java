// Stand-in for the AdUnion ad SDK class of this name: written from the callers in this project.
package com.mob4399.adunion.model;

/** Size of a native ad view, in ViewGroup.LayoutParams values (-1 match parent, -2 wrap content). */
public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
