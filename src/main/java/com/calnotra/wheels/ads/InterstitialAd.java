/*
 * Wraps an AdUnion interstitial. The constructor requests one, onInterstitialLoaded marks it
 * ready, and show() asks the SDK to display it only while ready. The SDK presents the ad itself,
 * so isShowing() reports false and hide() starts loading a fresh ad, which also clears readiness.
 */
package com.calnotra.wheels.ads;

import android.app.Activity;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class InterstitialAd extends BaseAd implements OnAuInterstitialAdListener {

    AdUnionInterstitial adUnionInterstitial;
    private Activity mActivity;
    private static final String POS_ID = "4294";

    public InterstitialAd(Activity activity) {
        mActivity = activity;
        load();
    }

    @Override
    public void load() {
        // Each call replaces the previous AdUnionInterstitial, which is not ready until
        // onInterstitialLoaded.
        setReady(false);
        adUnionInterstitial = new AdUnionInterstitial(mActivity, POS_ID, this);
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        if (adUnionInterstitial != null) {
            adUnionInterstitial.show();
        }
    }

    @Override
    public void hide() {
        load();
    }

    /**
     * No on-screen state is tracked here, so callers can't learn from this whether the ad is
     * visible.
     */
    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void onInterstitialLoaded() {
        setReady(true);
    }

    @Override
    public void onInterstitialLoadFailed(String error) {

    }

    @Override
    public void onInterstitialClicked() {

    }

    @Override
    public void onInterstitialClosed() {

    }
}
