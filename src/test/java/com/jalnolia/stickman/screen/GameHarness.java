package com.jalnolia.stickman.screen;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.desktop.DesktopLauncher;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.objects.Vehicle;
import com.jalnolia.utils.PlatformUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the game in a real LWJGL3 window (under Xvfb in CI), joined as the desktop launcher joins
 * it, with its Preferences in target/. Tests reach the render thread through onGl and press
 * actors and keys through the game's own input processor. The game test classes extend it: each
 * runs one fresh game, started at the menu before its tests and stopped after them.
 */
public class GameHarness {
	public static final File PREFS = new File(System.getProperty("user.dir"), "../target/test-prefs");
	public static ApplicationListener app;
	static Thread thread;

	@BeforeClass
	public static void startGame() throws Exception {
		// the lock is static: a game an earlier test class left inside a tutorial must not hold it
		Config.tutorialing = false;
		start(null, true);
		waitForScreen(MenuScreen.class);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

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
		while (Gdx.app == null) {
			if (!thread.isAlive()) throw new AssertionError("the game did not start");
			Thread.sleep(50);
		}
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
				Vector2 p = centre(actor);
				InputProcessor input = Gdx.input.getInputProcessor();
				input.touchDown((int) p.x, (int) p.y, 0, 0);
				input.touchUp((int) p.x, (int) p.y, 0, 0);
			}
		});
	}

	public static void tap(final String name) throws Exception {
		tap(actor(name));
	}

	/** Holds (or lets go of) a screen button through the game's input processor. */
	public static void press(final String name, final boolean down) throws Exception {
		waitForInput();
		run(() -> {
			Vector2 p = centre(screen().findActor(name));
			InputProcessor in = Gdx.input.getInputProcessor();
			if (down)
				in.touchDown((int) p.x, (int) p.y, 0, 0);
			else
				in.touchUp((int) p.x, (int) p.y, 0, 0);
		});
	}

	/** The actor's centre in screen coordinates; on the render thread. */
	public static Vector2 centre(Actor a) {
		return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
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

	/** Holds (or lets go of) a key through the game's input processor. */
	public static void hold(final int keycode, final boolean down) throws Exception {
		waitForInput();
		run(() -> {
			if (down)
				Gdx.input.getInputProcessor().keyDown(keycode);
			else
				Gdx.input.getInputProcessor().keyUp(keycode);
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

	public static Actor actor(final String name) throws Exception {
		return onGl(() -> screen().findActor(name));
	}

	public static boolean visible(final String name) throws Exception {
		return onGl(() -> screen().findActor(name).isVisible());
	}

	public static String label(final BaseDialog dialog, final String name) throws Exception {
		return onGl(() -> ((Label) dialog.findActor(name)).getText().toString());
	}

	public static int coins() throws Exception {
		return onGl(() -> Setting.getCoins());
	}

	/** The top dialog once input is back (a dialog takes input when its opening ends). */
	public static BaseDialog top() throws Exception {
		waitForInput();
		return onGl(() -> screen().dialogs.empty() ? null : screen().dialogs.peek());
	}

	public static int dialogCount() throws Exception {
		waitForInput();
		return onGl(() -> screen().dialogs.size());
	}

	/** Waits until a dialog of that type is on top of the screen's stack and takes input, and returns it. */
	public static BaseDialog waitTop(final Class<?> dialog) throws Exception {
		waitFor(() -> !screen().dialogs.empty() && dialog.isInstance(screen().dialogs.peek())
				&& Gdx.input.getInputProcessor() != null, 10);
		return onGl(() -> screen().dialogs.peek());
	}

	public static Actor dialogActor(final String name) throws Exception {
		return onGl(() -> screen().dialogs.peek().findActor(name));
	}

	/**
	 * Taps a menu button once the demo is well before its end: while the demo restarts behind its
	 * fade, the menu takes no touches.
	 */
	public static void tapMenu(final String name) throws Exception {
		final MenuScreen menu = (MenuScreen) screen();
		waitFor(() -> !menu.end && menu.handle.getCamera().position.x < 30
				&& menu.findActor(name).getParent().getTouchable() == Touchable.enabled, 30);
		tap(name);
	}

	/** Records tutorials 0 to 10 as finished and ends the one running. */
	public static void finishTutorials() throws Exception {
		run(() -> {
			for (int i = 0; i <= 10; i++)
				Setting.finishTutorial(i);
			if (Config.tutorialing) game().getTutorial().interruptTutorial();
		});
	}

	/** A new save with every tutorial done, today's daily bonus taken and the sale popup seen. */
	public static void freshSave(final int levelId) throws Exception {
		run(() -> {
			Setting.resetData();
			for (int i = 0; i < 20; i++) Setting.finishTutorial(i);
			game().getTutorial().interruptTutorial();
			if (PlatformUtil.GetBonusDayCount(PlatformUtil.getServerTime()) != -1) PlatformUtil.SetBonusDay();
			Setting.setDailyLimitShowTime(System.currentTimeMillis() / 1000);
			Config.levelId = levelId;
		});
	}

	/** Replaces the screen (set-up only), as the screens' own jump() does. */
	public static void goTo(final Class<? extends BaseScreen> type) throws Exception {
		onGl(() -> {
			jump(type.getConstructor(StickManGame.class).newInstance(game()));
			return null;
		});
		waitForScreen(type);
	}

	/** Replaces the screen, as the screens' own jump() does; on the render thread. */
	private static void jump(Screen next) {
		Screen old = game().getScreen();
		StickManGame.clearInputMultiplexer();
		game().setScreen(next);
		old.dispose();
	}

	/**
	 * A clean save with the tutorials done (and level 0 passed when asked), then a level-0 run
	 * waiting for input.
	 */
	public static void newRun(final boolean passed) throws Exception {
		go(passed ? () -> Setting.setPrograss(0, 100) : null, true);
	}

	/**
	 * A clean save with the tutorials done, level 0 and car 0, then set up further (setup may be
	 * null), then the garage, or a level-0 run waiting for input.
	 */
	public static void go(final Runnable setup, final boolean run) throws Exception {
		run(() -> {
			Setting.resetData();
			for (int i = 0; i <= 10; i++)
				if (i != 9) // the game never records 9 (the repeated settle tutorial) as finished
					Setting.finishTutorial(i);
			game().getTutorial().interruptTutorial();
			GameHandle.failureTimes = 0;
			Config.levelId = 0;
			VehicleConfig.CARID = 0;
			if (setup != null)
				setup.run();
			jump(run ? new GameScreenAnni(game()) : new GarageScreen(game()));
		});
		if (run)
			waitForScreen(GameScreenAnni.class);
	}

	/** The running game's handle; on the render thread. */
	public static GameHandle handle() {
		return ((GameScreen) screen()).gameHandle;
	}

	/** Holds (or lets go of) btn_right; the first press starts the run. */
	public static void drive(final boolean down) throws Exception {
		press("btn_right", down);
		if (down)
			assertEquals(GameState.gaming, onGl(() -> handle().getState()));
	}

	/** Moves the car and its driver, as they are, by (dx, dy); on the render thread. */
	public static void moveCar(float dx, float dy) {
		GameHandle h = handle();
		Array<Body> bodies = new Array<Body>();
		h.getWorld().getBodies(bodies);
		for (Body b : bodies)
			if (h.vehicle.containBody(b) || h.vehicle.getRelo().contains(b))
				b.setTransform(b.getPosition().x + dx, b.getPosition().y + dy, b.getAngle());
	}

	/**
	 * Moves the car and its driver to the flat ground a few units before the map's end, where
	 * driving on reaches it; the props on the way tip the car over too often.
	 */
	public static void nearTheEnd() throws Exception {
		run(() -> {
			GameHandle h = handle();
			moveCar(h.getendPosition().x - 4 - h.vehicle.info.getPosition().x, h.getendPosition().y - h.getStartPosition().y);
		});
	}

	/** Breaks the joint holding the driving wheel, as a hard landing does. */
	public static void breakCar() throws Exception {
		run(() -> {
			Vehicle v = handle().vehicle;
			for (JointEdge e : v.getBody("wheel_back").getJointList())
				if (e.joint instanceof WheelJoint) {
					v.breakJoint(e.joint);
					return;
				}
		});
	}

	private static void deleteAll(File f) {
		File[] list = f.listFiles();
		if (list != null) for (File c : list) deleteAll(c);
		f.delete();
	}
}
