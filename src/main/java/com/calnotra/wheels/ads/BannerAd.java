/*
 * Loads one AdUnion banner into a caller's RelativeLayout and shows or hides it by toggling that
 * layout's visibility. The constructor hides the container and starts loading at once.
 * onBannerLoaded attaches the view and marks the ad ready, and show() does nothing until then.
 * Hiding only makes the container invisible, so the attached banner stays in place and a later
 * show() reveals it without reloading.
 */
package com.calnotra.wheels.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class BannerAd extends BaseAd implements OnAuBannerAdListener {

    private Activity mActivity;
    private RelativeLayout mBannerContainerLayout;
    /**
     * AdUnion 广告位ID
     */
    public static final String BANNER_POS_ID = "4292";


    public BannerAd(Activity activity, RelativeLayout containerLayout) {
        mActivity = activity;
        mBannerContainerLayout = containerLayout;
        // The container stays invisible even after the banner loads; only show() makes it visible.
        mBannerContainerLayout.setVisibility(View.INVISIBLE);
        load();
    }

    @Override
    public void load() {
        new AdUnionBanner().loadBanner(mActivity, BANNER_POS_ID, this);
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        if (mBannerContainerLayout != null) {
            if (mBannerContainerLayout.getVisibility() != View.VISIBLE) {
                mBannerContainerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        if (mBannerContainerLayout.getVisibility() == View.VISIBLE) {
            mBannerContainerLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return mBannerContainerLayout != null && mBannerContainerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Attaches the delivered banner view, detaching it first from any earlier parent because
     * ViewGroup.addView rejects a child that is still attached elsewhere.
     */
    @Override
    public void onBannerLoaded(View bannerView) {
        //加载成功
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        mBannerContainerLayout.addView(bannerView);
        setReady(true);
    }

    @Override
    public void onBannerFailed(String error) {
        //加载失败
    }

    @Override
    public void onBannerClicked() {
        //banner点击
    }

    @Override
    public void onBannerClosed() {
        //banner关闭
    }
}
