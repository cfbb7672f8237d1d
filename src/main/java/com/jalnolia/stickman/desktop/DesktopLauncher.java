package com.jalnolia.stickman.desktop;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnolia.stickman.LauncherListener;
import com.jalnolia.stickman.PeopleFallTest;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.test.TransformTest;

/**
 * Desktop start: an 800x480 window, run with assets/ as the working directory. The rewarded video
 * is a plain stand-in that is always ready and, when played, reports itself watched. There is no
 * GameListener on desktop, so no ads are shown and a purchase answers unpaid. The argument
 * "PeopleFallTest" or "TransformTest" starts that developer harness instead of the game.
 */
public class DesktopLauncher implements LauncherListener {
	StickManGame game;

	public static ApplicationListener createListener(String arg) {
		if ("PeopleFallTest".equals(arg)) return new PeopleFallTest();
		if ("TransformTest".equals(arg)) return new TransformTest();
		DesktopLauncher launcher = new DesktopLauncher();
		launcher.game = new StickManGame(launcher, null);
		return launcher.game;
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("StickMan");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(createListener(args.length > 0 ? args[0] : null), config);
	}

	@Override
	public void playRewarded() {
		// Stand-in video: watched at once; the game is told on its render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.handlePendingAction();
			}
		});
	}

	@Override
	public boolean isAdReadyToDisplay() {
		return true;
	}

	@Override
	public void exitGame() {
		Gdx.app.exit();
	}
}
