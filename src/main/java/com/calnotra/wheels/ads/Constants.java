/*
 * Shared AdUnion identifiers. The banner, interstitial, native and rewarded-video IDs repeat the
 * strings kept in each ad class's own position constant.
 */
package com.calnotra.wheels.ads;

public class Constants {
    public static final String APP_ID = "1132";
    public static final String BANNER_ID = "4292";
    public static final String SPLASH_ID = "4293";
    public static final String INTERSTITIAL_ID = "4294";
    public static final String NATIVE_ID = "4295";
    public static final String REWARDED_VIDEO_ID = "4296";

}
