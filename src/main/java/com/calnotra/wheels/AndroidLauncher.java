/*
 * Hosts the game on Android and acts as its launcher listener, game listener and rewarded-video
 * handler, so the game's ad and exit requests and the wrappers' callbacks all pass through this
 * one activity. onCreate creates the game, the layout and the four ad wrappers, in that order.
 * Show and hide requests are posted to the UI thread, while readiness queries are answered
 * directly on the calling thread.
 */
package com.calnotra.wheels;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.calnotra.wheels.ads.BannerAd;
import com.calnotra.wheels.ads.InterstitialAd;
import com.calnotra.wheels.ads.NativeAd;
import com.calnotra.wheels.ads.RewaredCompleteHandler;
import com.calnotra.wheels.ads.RewardedVideoAd;
import com.jalnolia.stickman.LauncherListener;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.audio.AudioProcess;

/**
 * Android start: the game's view with a banner container at the bottom and a native-ad container
 * at the top, both built in code. The game calls in on its render thread, so ad calls are moved
 * to the UI thread, and ad callbacks are moved back with Gdx.app.postRunnable.
 */
public class AndroidLauncher extends AndroidApplication
        implements LauncherListener, StickManGame.GameListener, RewaredCompleteHandler {

    /**
     * Created in onCreate. The rewarded-video callbacks use it to hand results back to the game.
     */
    private StickManGame game;
    private BannerAd bannerAd;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the LauncherListener and once as the GameListener.
        game = new StickManGame(this, this);
        // Once initializeForView returns, Gdx.app refers to this application. onWindowFocusChanged
        // and the ad callbacks post their work to it.
        View gameView = initializeForView(game, new AndroidApplicationConfiguration());

        RelativeLayout layout = new RelativeLayout(this);
        // The game view is added first, so the two ad containers added after it are drawn above
        // it.
        layout.addView(gameView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout bannerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The banner container only wraps its content, so it takes up space only while a banner is
        // in it.
        layout.addView(bannerLayout, bannerParams);

        LinearLayout nativeLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams nativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The native-ad container spans the full width across the top of the game view.
        layout.addView(nativeLayout, nativeParams);

        setContentView(layout);

        // The wrappers are made only after the layout is the content view. The rewarded wrapper
        // gets this activity as its completion handler.
        bannerAd = new BannerAd(this, bannerLayout);
        nativeAd = new NativeAd(this, nativeLayout);
        interstitialAd = new InterstitialAd(this);
        rewardedVideoAd = new RewardedVideoAd(this, this);
    }

    @Override
    protected void onDestroy() {
        // The native ad is released before the activity itself is torn down.
        nativeAd.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // AudioProcess is driven from the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AudioProcess.setOnFocus(hasFocus);
            }
        });
    }

    // LauncherListener

    @Override
    public void playRewarded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
    }

    @Override
    public boolean isAdReadyToDisplay() {
        // Answered on the caller's thread without posting, so it reflects the wrapper's state at
        // the moment of the call.
        return rewardedVideoAd.isReady();
    }

    @Override
    public void exitGame() {
        // Closes the activity, which leads to onDestroy and the release of the native ad.
        finish();
    }

    // RewaredCompleteHandler

    @Override
    public void onVideoAdComplete() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.handlePendingAction();
            }
        });
    }

    @Override
    public void onVideoLoaded() {
        // unityAdReady posts itself to the render thread.
        game.unityAdReady(true);
    }

    // StickManGame.GameListener

    /** No notifications on this build. */
    @Override
    public void cancelNotification() {
    }

    /** No billing on this build: the purchase stays unpaid and grants nothing. */
    @Override
    public void buy(int index) {
    }

    /** No notifications on this build. */
    @Override
    public void addNotification() {
    }

    /**
     * Does nothing on this build.
     */
    @Override
    public void showMoreGames() {
    }

    @Override
    public void showFullScreenAdExit() {
        // The exit variants take the same path as the plain full-screen ad.
        showFullScreenAd();
    }

    @Override
    public void closeFullScreenAdExit() {
        closeFullScreenAd();
    }

    @Override
    public boolean isFullScreenSmallReday() {
        // The small full-screen ad is the same interstitial, so its readiness is the
        // interstitial's.
        return interstitialAd.isReady();
    }

    @Override
    public void showFeatureView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Banner and native ad are shown in the same UI-thread task, so they appear
                // together.
                bannerAd.show();
                nativeAd.show();
            }
        });
    }

    /** The rectangle is not used; the containers keep their places. */
    @Override
    public void showFeatureView(int x, int y, int widht, int height) {
        showFeatureView();
    }

    @Override
    public void closeFeatureView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.hide();
                nativeAd.hide();
            }
        });
    }

    @Override
    public void showFullScreenAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }

    @Override
    public void closeFullScreenAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.hide();
            }
        });
    }

    @Override
    public boolean ifFullScreenAdShow() {
        // Read directly on the calling thread, like the other readiness queries.
        return interstitialAd.isShowing();
    }
}
