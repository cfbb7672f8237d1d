/*
 * Loads an AdUnion self-rendered native ad sized to the full width of a caller's LinearLayout and
 * places the rendered view in that layout. The container starts invisible. Once onNativeAdLoaded
 * has inserted a view and set readiness, show() and hide() toggle the container's visibility;
 * before that both do nothing. When the user closes the ad, the SDK object is destroyed and a new
 * one is requested into the same container.
 */
package com.calnotra.wheels.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class NativeAd extends BaseAd implements AuNativeAdListener {

    private Activity mActivity;
    private LinearLayout containerLayout;

    private AdUnionNative nativeAd;
    private View mAdsView;

    public NativeAd( Activity activity, LinearLayout containerLayout) {
        mActivity = activity;
        this.containerLayout = containerLayout;
        this.containerLayout.setVisibility(View.INVISIBLE);
        load();
    }

    /**
     * 原生广告位ID
     */
    private static final String NATIVE_POS_ID = "4295";

    /**
     * 加载自渲染广告
     */
    @Override
    public void load() {
        NativeAdSize size = new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //广告的大小，宽为父布局的宽度，高是自适应
        nativeAd = new AdUnionNative(mActivity, NATIVE_POS_ID, size, this);//构造广告参数
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the current AdUnionNative through the SDK; onNativeAdClosed also calls this before
     * requesting a replacement.
     */
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.onAdDestroy();
        }
    }

    @Override
    public void hide() {
        if (!isReady()) {
            return;
        }
        containerLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShowing() {
        return containerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 广告请求成功，成功后调用后可显示广告
     */
    @Override
    public void onNativeAdLoaded(View nativeAdView) {
        // 广告渲染成功，将返回的view放入容器
        if (nativeAdView != null) {
            // Clearing earlier children keeps one ad in the container, so a reload after a close
            // replaces the old view instead of stacking beneath it.
            if (containerLayout.getChildCount() > 0) {
                containerLayout.removeAllViews();
            }
            containerLayout.addView(nativeAdView);
        }
        // Readiness is set even when no view arrives; in that case show() reveals whatever the
        // container already holds.
        setReady(true);
    }

    /**
     * 广告请求失败
     */
    @Override
    public void onNativeAdError(String error) {
    }

    /**
     * 原生广告点击
     */
    @Override
    public void onNativeAdClicked() {

    }

    /**
     * 原生广告模板点击关闭
     */
    @Override
    public void onNativeAdClosed() {
        // Closing releases the closed ad and requests a replacement. The container keeps its
        // visibility and old view until the new ad arrives.
        onDestroy();
        load();
    }

    /**
     * 原生广告曝光成功
     */
    @Override
    public void onNativeAdExposure() {

    }
}
