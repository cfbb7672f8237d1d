package com.jalnolia.stickman.screen;

import static com.jalnolia.stickman.screen.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.loader.LevelDataLoader;
import com.jalnolia.stickman.objects.DamageScore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Driving a run: the controls (J13), crushing the map's enemies (J14) and pausing (J15).
 */
public class DriveTest {
	@BeforeClass
	public static void up() throws Exception {
		start(null, true);
		waitForScreen(MenuScreen.class);
	}

	@AfterClass
	public static void down() throws Exception {
		stop();
	}

	@Test
	public void controlsDriveBrakeTiltAndJump() throws Exception {
		newRun();
		final float fuel = onGl(() -> handle().vehicle.info.getLeftOil());
		hold(Input.Keys.RIGHT, true);
		assertEquals(GameState.gaming, onGl(() -> handle().getState()));
		assertTrue("pose and character choice end with the start", onGl(() -> !screen().findActor("Pose_Panel").isVisible()
				&& !screen().findActor("btn_character").isVisible() && screen().findActor("btn_jump").isVisible()));
		waitFor(() -> handle().vehicle.info.getPosition().x > 1.5f && handle().vehicle.info.getVelocity().x > 2, 10);
		hold(Input.Keys.RIGHT, false);
		assertTrue("driving burns fuel", onGl(() -> handle().vehicle.info.getLeftOil()) < fuel);

		final float vx = onGl(() -> handle().vehicle.info.getVelocity().x);
		press("btn_left", true);
		waitFor(() -> handle().vehicle.info.getVelocity().x < vx - 1.5f, 5);
		press("btn_left", false);

		// The tilt torque shows in the body's spin, which the wheels on the ground then hold back.
		press("btn_leftround", true);
		waitFor(() -> handle().vehicle.info.getAngleVelocity() > 0.3f, 5);
		press("btn_leftround", false);
		press("btn_rightround", true);
		waitFor(() -> handle().vehicle.info.getAngleVelocity() < -0.3f, 5);
		press("btn_rightround", false);

		waitFor(() -> handle().vehicle.isOnRoad(), 10);
		assertTrue("a jump lifts the car from the ground", jumpLift() > 1);
		waitFor(() -> !handle().vehicle.isOnRoad() && handle().vehicle.info.getPosition().y > 0.3f, 5);
		assertEquals("no second jump in the air", 0, jumpLift(), 0.01f);
	}

	@Test
	public void runningIntoEnemiesKillsAndScores() throws Exception {
		newRun();
		final int enemies = onGl(() -> handle().getEnemyHandle().enemies.size);
		press("btn_right", true);
		assertEquals(GameState.gaming, onGl(() -> handle().getState()));
		waitFor(() -> Setting.getKill() > 0 && popup() > 0, 30);
		press("btn_right", false);
		assertTrue("a crushed enemy leaves the map", onGl(() -> handle().getEnemyHandle().enemies.size) < enemies);
		final int distance = LevelDataLoader.getLevelData(1).distanceScore;
		assertTrue("broken joints add to the distance score", onGl(() -> Score.getTotal()
				- distance * Score.getPrograss() / 100 >= popup()));
	}

	@Test
	public void pauseContinueRetryAndBackToGarage() throws Exception {
		newRun();
		press("btn_right", true);
		waitFor(() -> handle().vehicle.info.getPosition().x > 1, 10);
		press("btn_right", false);

		tap("btn_pause");
		waitTop(PauseDialog.class);
		assertEquals(GameState.pause, onGl(() -> handle().getState()));
		final float x = onGl(() -> handle().vehicle.info.getPosition().x);
		Thread.sleep(400);
		assertEquals("the world stands still", x, onGl(() -> handle().vehicle.info.getPosition().x), 0f);
		tap(dialogActor("btn_continue"));
		waitFor(() -> screen().dialogs.empty() && handle().getState() == GameState.gaming, 5);

		// Back pauses and, with the pause dialog up, closes it again.
		key(Input.Keys.ESCAPE);
		waitTop(PauseDialog.class);
		key(Input.Keys.ESCAPE);
		waitFor(() -> screen().dialogs.empty() && handle().getState() == GameState.gaming, 5);

		// Sent to the background, the game pauses and stays paused on return while the dialog is up.
		run(() -> game().pause());
		waitTop(PauseDialog.class);
		run(() -> game().resume());
		assertEquals(GameState.pause, onGl(() -> handle().getState()));

		final Screen first = screen();
		tap(dialogActor("btn_retry"));
		waitFor(() -> screen() != first && screen() instanceof GameScreenAnni && Gdx.input.getInputProcessor() != null, 10);
		assertEquals(0, Config.levelId);
		assertEquals(GameState.loadfinish, onGl(() -> handle().getState()));

		GameHandle.failureTimes = 2;
		key(Input.Keys.ESCAPE);
		waitTop(PauseDialog.class);
		tap(dialogActor("btn_menu"));
		waitForScreen(GarageScreen.class);
		assertEquals(0, GameHandle.failureTimes);
	}

	/** A clean save with the tutorials done, then a level-0 run waiting for input. */
	private static void newRun() throws Exception {
		run(() -> {
			Setting.resetData();
			for (int i = 0; i <= 10; i++)
				if (i != 9) // the game never records 9 (the repeated settle tutorial) as finished
					Setting.finishTutorial(i);
			game().getTutorial().interruptTutorial();
			GameHandle.failureTimes = 0;
			Config.levelId = 0;
			VehicleConfig.CARID = 0;
			Screen old = game().getScreen();
			StickManGame.clearInputMultiplexer();
			game().setScreen(new GameScreenAnni(game()));
			old.dispose();
		});
		waitForScreen(GameScreenAnni.class);
	}

	private static GameHandle handle() {
		return ((GameScreen) screen()).gameHandle;
	}

	private static Actor dialogActor(final String name) throws Exception {
		return onGl(() -> screen().dialogs.peek().findActor(name));
	}

	private static void waitTop(final Class<?> dialog) throws Exception {
		waitFor(() -> !screen().dialogs.empty() && dialog.isInstance(screen().dialogs.peek())
				&& Gdx.input.getInputProcessor() != null, 10);
	}

	/** Holds (or lets go of) a screen button through the game's input processor. */
	private static void press(final String name, final boolean down) throws Exception {
		waitForInput();
		run(() -> {
			Actor a = screen().findActor(name);
			Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
			InputProcessor in = Gdx.input.getInputProcessor();
			if (down)
				in.touchDown((int) p.x, (int) p.y, 0, 0);
			else
				in.touchUp((int) p.x, (int) p.y, 0, 0);
		});
	}

	private static void hold(final int keycode, final boolean down) throws Exception {
		waitForInput();
		run(() -> {
			if (down)
				Gdx.input.getInputProcessor().keyDown(keycode);
			else
				Gdx.input.getInputProcessor().keyUp(keycode);
		});
	}

	/** Taps btn_jump and returns how much it raised the car body's upward speed at once. */
	private static float jumpLift() throws Exception {
		return onGl(() -> {
			float before = handle().vehicle.getBody("vehicle_body").getLinearVelocity().y;
			Actor a = screen().findActor("btn_jump");
			Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
			Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
			return handle().vehicle.getBody("vehicle_body").getLinearVelocity().y - before;
		});
	}

	/** The largest "+ N" score shown over a broken joint so far, or 0; on the render thread. */
	private static int popup() {
		int max = 0;
		for (Actor a : screen().stage.getActors())
			if (a instanceof DamageScore && ((DamageScore) a).getText().toString().startsWith("+ "))
				max = Math.max(max, Integer.parseInt(((DamageScore) a).getText().toString().substring(2)));
		return max;
	}
}
