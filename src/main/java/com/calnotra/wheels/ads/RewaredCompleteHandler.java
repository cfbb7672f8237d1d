/*
 * Callbacks from RewardedVideoAd: a video finished loading, or a video played to completion.
 */
package com.calnotra.wheels.ads;

public interface RewaredCompleteHandler {
   void onVideoAdComplete();
   void onVideoLoaded();
}
