/*
 * Drives a fresh level-0 run through the game's own input processor, with keys and screen buttons.
 * Each effect is checked by polling vehicle or handle state on the render thread within a time
 * limit. The first test covers the start, throttle, fuel, brake, tilt both ways and the jump,
 * which works only on the ground. The second drives into enemies and checks the kill, the enemy
 * count and the score popups. The third pauses the run by button, by back key and by app pause. It
 * then retries and leaves for the garage.
 */
package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.loader.LevelDataLoader;
import com.jalnolia.stickman.objects.DamageScore;

import org.junit.Test;

/**
 * Driving a run: the controls (J13), crushing the map's enemies (J14) and pausing (J15).
 */
public class DriveTest extends GameHarness {
	@Test
	public void controlsDriveBrakeTiltAndJump() throws Exception {
		newRun(false);
		// Fuel is read before the first press so the burn can be measured afterwards.
		final float fuel = onGl(() -> handle().vehicle.info.getLeftOil());
		// Holding RIGHT is the first input and starts the run, so the state is already gaming.
		hold(Input.Keys.RIGHT, true);
		assertEquals(GameState.gaming, onGl(() -> handle().getState()));
		assertTrue("pose and character choice end with the start", onGl(() -> !screen().findActor("Pose_Panel").isVisible()
				&& !screen().findActor("btn_character").isVisible() && screen().findActor("btn_jump").isVisible()));
		// Waits until the car is past x 1.5 and moving faster than 2.
		waitFor(() -> handle().vehicle.info.getPosition().x > 1.5f && handle().vehicle.info.getVelocity().x > 2, 10);
		hold(Input.Keys.RIGHT, false);
		assertTrue("driving burns fuel", onGl(() -> handle().vehicle.info.getLeftOil()) < fuel);

		final float vx = onGl(() -> handle().vehicle.info.getVelocity().x);
		press("btn_left", true);
		// btn_left brakes: the speed must fall 1.5 below its value when the button went down.
		waitFor(() -> handle().vehicle.info.getVelocity().x < vx - 1.5f, 5);
		press("btn_left", false);

		// The tilt torque shows in the body's spin, which the wheels on the ground then hold back.
		press("btn_leftround", true);
		// Tilting left must spin the body counter-clockwise faster than 0.3, and tilting right
		// clockwise.
		waitFor(() -> handle().vehicle.info.getAngleVelocity() > 0.3f, 5);
		press("btn_leftround", false);
		press("btn_rightround", true);
		waitFor(() -> handle().vehicle.info.getAngleVelocity() < -0.3f, 5);
		press("btn_rightround", false);

		// The jump is tried only once the wheels touch the road again.
		waitFor(() -> handle().vehicle.isOnRoad(), 10);
		assertTrue("a jump lifts the car from the ground", jumpLift() > 1);
		// Once airborne above y 0.3, a second tap must add no upward speed, within 0.01.
		waitFor(() -> !handle().vehicle.isOnRoad() && handle().vehicle.info.getPosition().y > 0.3f, 5);
		assertEquals("no second jump in the air", 0, jumpLift(), 0.01f);
	}

	@Test
	public void runningIntoEnemiesKillsAndScores() throws Exception {
		newRun(false);
		final int enemies = onGl(() -> handle().getEnemyHandle().enemies.size);
		drive(true);
		// Waits for a kill counted in Setting and a positive popup on the stage.
		waitFor(() -> Setting.getKill() > 0 && popup() > 0, 30);
		drive(false);
		assertTrue("a crushed enemy leaves the map", onGl(() -> handle().getEnemyHandle().enemies.size) < enemies);
		final int distance = LevelDataLoader.getLevelData(1).distanceScore;
		// The distance part is distanceScore × progress / 100, e.g. 1000 × 30 / 100 = 300, so the
		// rest of the total must cover the largest popup.
		assertTrue("broken joints add to the distance score", onGl(() -> Score.getTotal()
				- distance * Score.getPrograss() / 100 >= popup()));
	}

	@Test
	public void pauseContinueRetryAndBackToGarage() throws Exception {
		newRun(false);
		press("btn_right", true);
		waitFor(() -> handle().vehicle.info.getPosition().x > 1, 10);
		press("btn_right", false);
		// Once the run starts, the badge is hidden through one of its ancestors.
		assertFalse("the character badge goes with its button", onGl(() -> screen().findActor("character_remind").ancestorsVisible()));

		tap("btn_pause");
		waitTop(PauseDialog.class);
		assertEquals(GameState.pause, onGl(() -> handle().getState()));
		final float x = onGl(() -> handle().vehicle.info.getPosition().x);
		// In 400 ms a running world would move the car, so the position must match exactly.
		Thread.sleep(400);
		assertEquals("the world stands still", x, onGl(() -> handle().vehicle.info.getPosition().x), 0f);
		tap(dialogActor("btn_continue"));
		waitFor(() -> screen().dialogs.empty() && handle().getState() == GameState.gaming, 5);

		// Back pauses and, with the pause dialog up, closes it again.
		key(Input.Keys.ESCAPE);
		// The first Back opens the pause dialog, and the second closes it and resumes.
		waitTop(PauseDialog.class);
		key(Input.Keys.ESCAPE);
		waitFor(() -> screen().dialogs.empty() && handle().getState() == GameState.gaming, 5);

		// Sent to the background, the game pauses and stays paused on return while the dialog is up.
		run(() -> game().pause());
		// The app's pause opens the pause dialog, and resume must not restart the run while it is
		// up.
		waitTop(PauseDialog.class);
		run(() -> game().resume());
		assertEquals(GameState.pause, onGl(() -> handle().getState()));

		final Screen first = screen();
		tap(dialogActor("btn_retry"));
		// A retry builds a new GameScreenAnni, so the wait needs a different instance that takes
		// input.
		waitFor(() -> screen() != first && screen() instanceof GameScreenAnni && Gdx.input.getInputProcessor() != null, 10);
		assertEquals(0, Config.levelId);
		// The retried run stays on level 0 and waits in loadfinish for the first input.
		assertEquals(GameState.loadfinish, onGl(() -> handle().getState()));

		// A non-zero fail count shows that leaving for the menu resets it to 0.
		GameHandle.failureTimes = 2;
		key(Input.Keys.ESCAPE);
		waitTop(PauseDialog.class);
		tap(dialogActor("btn_menu"));
		waitForScreen(GarageScreen.class);
		assertEquals(0, GameHandle.failureTimes);
	}

	/** Taps btn_jump and returns how much it raised the car body's upward speed at once. */
	private static float jumpLift() throws Exception {
		return onGl(() -> {
			float before = handle().vehicle.getBody("vehicle_body").getLinearVelocity().y;
			Vector2 p = centre(screen().findActor("btn_jump"));
			// Down and up go in one runnable, so no world step runs between them and the
			// difference is the jump's own impulse.
			Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
			return handle().vehicle.getBody("vehicle_body").getLinearVelocity().y - before;
		});
	}

	/** The largest "+ N" score shown over a broken joint so far, or 0; on the render thread. */
	private static int popup() {
		int max = 0;
		// Only DamageScore actors whose text starts with "+ " count; the number after those two
		// characters is parsed and the largest kept.
		for (Actor a : screen().stage.getActors())
			if (a instanceof DamageScore && ((DamageScore) a).getText().toString().startsWith("+ "))
				max = Math.max(max, Integer.parseInt(((DamageScore) a).getText().toString().substring(2)));
		return max;
	}
}
