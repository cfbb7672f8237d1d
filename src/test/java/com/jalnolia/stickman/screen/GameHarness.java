package com.jalnolia.stickman.screen;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.desktop.DesktopLauncher;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the game in a real LWJGL3 window (under Xvfb in CI), joined as the desktop launcher joins
 * it, with its Preferences in target/. Tests reach the render thread through onGl and press
 * actors and keys through the game's own input processor.
 */
public class GameHarness {
	public static final File PREFS = new File(System.getProperty("user.dir"), "../target/test-prefs");
	public static ApplicationListener app;
	static Thread thread;

	/** Starts the game, or a harness when name is given, and waits for its first frame. */
	public static ApplicationListener start(String name, boolean clearPrefs) throws Exception {
		if (clearPrefs) deleteAll(PREFS);
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		config.setPreferencesConfig(PREFS.getCanonicalPath() + "/", Files.FileType.Absolute);
		app = DesktopLauncher.createListener(name);
		Gdx.app = null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Lwjgl3Application(app, config);
			}
		});
		thread.start();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		}, 30);
		return app;
	}

	public static StickManGame game() {
		return (StickManGame) app;
	}

	public static void stop() throws Exception {
		Gdx.app.exit();
		thread.join(20000);
	}

	/** Runs the call on the render thread and returns its result. */
	public static <T> T onGl(final Callable<T> call) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		while (Gdx.app == null) Thread.sleep(50);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result.set(call.call());
				} catch (Throwable t) {
					error.set(t);
				}
				done.countDown();
			}
		});
		if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("render thread did not answer");
		if (error.get() != null) throw new AssertionError(error.get());
		return result.get();
	}

	public static void run(final Runnable r) throws Exception {
		onGl(new Callable<Object>() {
			@Override
			public Object call() {
				r.run();
				return null;
			}
		});
	}

	/** Polls the condition on the render thread until it holds. */
	public static void waitFor(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(onGl(condition))) return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in " + seconds + " s");
	}

	public static void waitForScreen(final Class<?> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.isInstance(game().getScreen()) && Gdx.input.getInputProcessor() != null;
			}
		}, 30);
	}

	public static BaseScreen screen() {
		return (BaseScreen) game().getScreen();
	}

	public static Stage stage() {
		return screen().stage;
	}

	/** Presses and releases the actor at its centre through the game's input processor. */
	public static void tap(final Actor actor) throws Exception {
		waitForInput();
		run(new Runnable() {
			@Override
			public void run() {
				Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				actor.getStage().stageToScreenCoordinates(p);
				InputProcessor input = Gdx.input.getInputProcessor();
				input.touchDown((int) p.x, (int) p.y, 0, 0);
				input.touchUp((int) p.x, (int) p.y, 0, 0);
			}
		});
	}

	public static void tap(final String name) throws Exception {
		tap(onGl(new Callable<Actor>() {
			@Override
			public Actor call() {
				return screen().findActor(name);
			}
		}));
	}

	/** Types a key through the game's input processor. */
	public static void key(final int keycode) throws Exception {
		waitForInput();
		run(new Runnable() {
			@Override
			public void run() {
				Gdx.input.getInputProcessor().keyDown(keycode);
				Gdx.input.getInputProcessor().keyUp(keycode);
			}
		});
	}

	public static void waitForInput() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Gdx.input.getInputProcessor() != null;
			}
		}, 30);
	}

	private static void deleteAll(File f) {
		File[] list = f.listFiles();
		if (list != null) for (File c : list) deleteAll(c);
		f.delete();
	}
}
