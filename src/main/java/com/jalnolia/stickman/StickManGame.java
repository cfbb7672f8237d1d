/*
 * Top-level game that, on create, sets up settings (muting music and sound on desktop), blocks
 * until the loading screen's assets are loaded, shows a LoadScreen and routes input through one
 * static InputMultiplexer. It lazily creates shared batches and renderers. It forwards ad,
 * purchase and notification requests to an optional GameListener, skipping ad display when the
 * game is ad-free. On resume it refreshes the current screen and hands ad readiness to it on the
 * render thread. The static input helpers depend on create having built the multiplexer.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fphoenix.rube.Box2dLoader;
import com.fphoenix.rube.Drawer;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.screen.BaseScreen;
import com.jalnolia.stickman.screen.LoadScreen;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.PlatformUtil;
import com.jalnolia.utils.Tutorial;

public class StickManGame extends Game {
	public enum VideoPendingAction {
		ADD_COIN, SAVEME_FREE
	}

	SpriteBatch batch;
	BitmapFont font;
	/**
	 * resume dereferences this without a null check, so it must be non-null.
	 */
	public final LauncherListener launcherListener;
	BaseScreen curScreen;
	/**
	 * Static, so screens reach it through the static helpers; it is null until create runs.
	 */
	private static InputMultiplexer multiplexer;
	/**
	 * May be null; every forwarding method checks it first.
	 */
	private GameListener gameListener;
	static PolygonSpriteBatch polygonSpriteBatch;
	private static SkeletonRenderer renderer;
	private static Box2dLoader box2dLoader;
	private static Drawer drawer;
	private Tutorial tutorial;

	public StickManGame(LauncherListener launcherListener, GameListener gameListener) {
		this.launcherListener = launcherListener;
		this.gameListener = gameListener;
	}

	@Override
	public void create() {
		DeviceUtil.checkDevice();
		Setting.init();
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			Setting.setMusicOn(false);
			Setting.setSoundOn(false);
		}
		PlatformUtil.getServerTime();
		Asset.instance.loadLoadScreenRes(); // load for show loading screen
		// Blocks until the queued assets are loaded, so LoadScreen can draw them at once.
		Asset.instance.getManager().finishLoading();

		// launch loading screen in first
		curScreen = new LoadScreen(this);
		setScreen(curScreen);
		// addInputProcesser works only after this line; before it the multiplexer is null.
		multiplexer = new InputMultiplexer();
		Gdx.input.setInputProcessor(multiplexer);

		// The Android back key is delivered to the input processors instead of closing the app.
		Gdx.input.setCatchBackKey(true);
		AudioProcess.perpare();

		if (Setting.isNotifactionOn()) {
			addNotification();
		}
	}

	public static void addInputProcesser(InputProcessor processer) {
		multiplexer.addProcessor(processer);
	}

	public static void clearInputMultiplexer() {
		multiplexer.clear();
	}

	/**
	 * With no processor set, no input reaches any screen, but the multiplexer keeps its processors
	 * so resumeInputMultiplexer restores them as they were.
	 */
	public static void pauseInputMultiplexer() {
		Gdx.input.setInputProcessor(null);
	}

	public static void resumeInputMultiplexer() {
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	public void render() {
		// Clearing before super.render lets the current screen draw over a black frame.
		Gdx.gl.glClearColor(0f, 0f, 0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render();
		// Audio is updated once per frame, after the screen has rendered.
		AudioProcess.update(this);
	}

	private void debug() {
		batch.begin();
		long updateStart = TimeUtils.nanoTime();
		float update = (TimeUtils.nanoTime() - updateStart) / 1000000000.0f;

		long renderStart = TimeUtils.nanoTime();
		float render = (TimeUtils.nanoTime() - renderStart) / 1000000000.0f;
		font.getData().setScale(0.6f);
		font.draw(batch, "fps:" + Gdx.graphics.getFramesPerSecond() + ", update: " + update + ", render: " + render, 0, 20);
		font.getData().setScale(1f);
		batch.end();
	}

	/**
	 * Lazily creates one batch and returns that same instance on later calls.
	 */
	public SpriteBatch getBatch() {
		if (batch == null) batch = new SpriteBatch();
		return batch;
	}

	/**
	 * Returns null if construction throws; the field stays null, so the next call tries again.
	 */
	public static PolygonSpriteBatch getPolygonSpriteBatch() {
		if (polygonSpriteBatch == null) {
			try {
				polygonSpriteBatch = new PolygonSpriteBatch();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return polygonSpriteBatch;
	}

	public static Box2dLoader getBox2dLoader() {
		if (box2dLoader == null) box2dLoader = new Box2dLoader();
		return box2dLoader;
	}

	public static SkeletonRenderer getRenderer() {
		if (renderer == null) renderer = new SkeletonRenderer();
		return renderer;
	}

	public static Drawer getDrawer() {
		if (drawer == null) drawer = new Drawer();
		return drawer;
	}

	public Tutorial getTutorial() {
		if (tutorial == null) {
			tutorial = new Tutorial();
		}
		return tutorial;
	}

	public void closeFullScreenAdExit() {
		if (gameListener != null) gameListener.closeFullScreenAdExit();
	}

	/**
	 * The analytics call runs even when there is no listener or ads are turned off.
	 */
	public void showFullScreenAdExit() {
		if (gameListener != null && !Setting.isAdFree()) gameListener.showFullScreenAdExit();
		FlurryUtils.Ads_show();
	}

	public void closeFeatureView() {
		if (gameListener != null) gameListener.closeFeatureView();
	}

	public void showFeatureView() {
		if (gameListener != null && !Setting.isAdFree()) gameListener.showFeatureView();
	}

	public void showFeatureView(int x, int y, int width, int height) {
		if (gameListener != null && !Setting.isAdFree()) gameListener.showFeatureView(x, y, width, height);
	}

	public void showFullScreenAd(String placement) {
		if (gameListener != null && !Setting.isAdFree()) gameListener.showFullScreenAd();
		FlurryUtils.Ads_show();
	}

	/**
	 * Reports false when there is no listener.
	 */
	public boolean isFullScreenSmallReday() {
		if (gameListener != null) {
			return gameListener.isFullScreenSmallReday();
		} else {
			return false;
		}
	}

	public boolean isFullScreenShow() {
		if (gameListener != null) {
			return gameListener.ifFullScreenAdShow();
		} else {
			return false;
		}
	}

	public void closeFullScreenAd() {
		if (gameListener != null) gameListener.closeFullScreenAd();
	}

	public void cancelNotification() {
		if (gameListener != null) gameListener.cancelNotification();
	}

	public void buy(int index) {
		if (gameListener != null) gameListener.buy(index);
	}

	public void addNotification() {
		if (gameListener != null) gameListener.addNotification();
	}

	public void showMoreGames() {
		if (gameListener != null) gameListener.showMoreGames();
	}

	/**
	 * Refreshes the screen first, then passes the launcher's current ad readiness to it.
	 */
	@Override
	public void resume() {
		super.resume();
		update();
		unityAdReady(launcherListener.isAdReadyToDisplay());
	}

	@Override
	public void dispose() {
		super.dispose();
		AudioProcess.clear();
	}

	/**
	 * Assumes the current screen is a non-null BaseScreen, since the cast and call are unguarded.
	 */
	public void update() {
		((BaseScreen) getScreen()).update();
	}

	public void handlePendingAction() {
		((BaseScreen) getScreen()).handlePendingAction();
	}

	/**
	 * postRunnable runs the block on the render thread at a later frame, so the screen is checked
	 * when it runs, not when this is called.
	 */
	public void unityAdReady(final boolean ready) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (getScreen() != null) ((BaseScreen) getScreen()).unityAdReady(ready);
			}
		});
	}

	/**
	 * Implemented on the platform side to carry out ads, purchases, notifications and the
	 * more-games page; StickManGame only forwards calls to it.
	 */
	public interface GameListener {
		public void cancelNotification();

		public void buy(int index);

		public void addNotification();

		public void showMoreGames();

		public void showFullScreenAdExit();

		public void closeFullScreenAdExit();

		public boolean isFullScreenSmallReday();

		public void showFeatureView();

		public void showFeatureView(int x, int y, int widht, int height);

		public void closeFeatureView();

		public void showFullScreenAd();

		public void closeFullScreenAd();

		public boolean ifFullScreenAdShow();
	}
}
