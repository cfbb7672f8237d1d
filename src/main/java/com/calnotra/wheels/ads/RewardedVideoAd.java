/*
 * Loads AdUnion rewarded videos and reports to an optional RewaredCompleteHandler. Each load()
 * replaces the AdUnionVideo and clears readiness. onVideoAdLoaded sets readiness and tells the
 * handler, and show() plays the video only while ready. After a video completes or is closed a new
 * one is requested, so the next show() waits for that reload.
 */
package com.calnotra.wheels.ads;

import android.app.Activity;

import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class RewardedVideoAd extends BaseAd implements OnAuVideoAdListener {

    private Activity mActivity;
    private RewaredCompleteHandler mHandler;
    AdUnionVideo videoAd;
    private static final String VIDEO_POS_ID = "4296";

    public RewardedVideoAd(Activity activity, final RewaredCompleteHandler handler) {
        mActivity = activity;
        mHandler = handler;
        load();
    }

    @Override
    public void load() {
        // A new video is not ready until it reports itself loaded.
        setReady(false);
        videoAd = new AdUnionVideo(mActivity, VIDEO_POS_ID, this);
    }

    @Override
    public void show() {

        if (!isReady()) {
            return;
        }
        if (videoAd != null) {
            videoAd.show();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void onVideoAdLoaded() {
        setReady(true);
        if (mHandler != null) {
            mHandler.onVideoLoaded();
        }

    }

    @Override
    public void onVideoAdFailed(String error) {

    }

    @Override
    public void onVideoAdShow() {

    }

    @Override
    public void onVideoAdClicked() {

    }

    @Override
    public void onVideoAdClosed() {
        load();
    }

    @Override
    public void onVideoAdComplete() {
        // The completion callback fires first; the reload that follows sets readiness back to
        // false at once.
        if (mHandler != null) {
            mHandler.onVideoAdComplete();
        }
        load();
    }
}
