package com.jalnolia.stickman.screen;

import static com.jalnolia.stickman.screen.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandle.EndState;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;
import com.jalnolia.stickman.objects.Vehicle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settling a run (J18): stars from the level's tasks, the saved best score and progress, the
 * next/retry/garage/levels buttons, and the next level unlocked after a success.
 */
public class SettleTest {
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
	public void successSavesStarsAndProgressAndOpensTheNextLevel() throws Exception {
		newRun(false);
		drive();
		nearTheEnd();
		waitFor(() -> handle().getState() == GameState.end, 20);
		assertEquals(EndState.success, onGl(() -> handle().getEndState()));
		waitTop(SettleDialog.class);
		assertEquals(100f, Setting.getPrograss(0), 0f);
		assertEquals(Score.getTotal(), Setting.getHighestScore(0));
		final boolean[] achieved = onGl(() -> handle().getLevelHandle().getAchieved());
		int stars = 0;
		for (int i = 0; i < 3; i++) {
			final String star = "star_" + i;
			assertEquals(star, achieved[i], onGl(() -> screen().dialogs.peek().findActor(star).getColor().r == 1f));
			if (achieved[i])
				stars++;
		}
		assertTrue(stars > 0);
		assertEquals(stars, Setting.getStar(0));
		assertFalse("not unlocked before the level list is built", Setting.isLevelUnlocked(1));

		final Screen settled = screen();
		tap(dialogActor("btn_next"));
		waitFor(() -> screen() != settled && screen() instanceof GameScreenAnni && Gdx.input.getInputProcessor() != null, 10);
		assertEquals(1, Config.levelId);
		assertEquals(GameState.loadfinish, onGl(() -> handle().getState()));

		// The level list unlocks the level after one finished (progress 100).
		tap("btn_pause");
		waitTop(PauseDialog.class);
		tap(dialogActor("btn_menu"));
		waitForScreen(GarageScreen.class);
		tap("btn_back");
		waitForScreen(LevelScreen.class);
		assertTrue(Setting.isLevelUnlocked(1));
	}

	@Test
	public void failedSettleRetriesOrLeavesForGarageOrLevels() throws Exception {
		// With level 0 passed, a failure offers save-me first; declining it settles.
		newRun(true);
		failAndDecline();
		final Screen first = screen();
		tap(dialogActor("btn_retry"));
		waitFor(() -> screen() != first && screen() instanceof GameScreenAnni && Gdx.input.getInputProcessor() != null, 10);
		assertEquals(0, Config.levelId);

		failAndDecline();
		tap(dialogActor("btn_garage"));
		waitForScreen(GarageScreen.class);

		tap("btn_start");
		waitForScreen(GameScreenAnni.class);
		failAndDecline();
		tap(dialogActor("btn_levels"));
		waitForScreen(LevelScreen.class);
	}

	private static void failAndDecline() throws Exception {
		drive();
		breakCar();
		waitTop(SavemeDialog.class);
		waitFor(() -> screen().dialogs.peek().findActor("btn_no").isVisible(), 10);
		tap(dialogActor("btn_no"));
		waitTop(SettleDialog.class);
		assertFalse(onGl(() -> screen().dialogs.peek().findActor("btn_next").isVisible()));
	}

	/** A clean save with the tutorials done (and level 0 passed when asked), then a level-0 run waiting for input. */
	private static void newRun(final boolean passed) throws Exception {
		run(() -> {
			Setting.resetData();
			for (int i = 0; i <= 10; i++)
				if (i != 9) // the game never records 9 (the repeated settle tutorial) as finished
					Setting.finishTutorial(i);
			if (passed)
				Setting.setPrograss(0, 100);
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

	/** Presses btn_right and keeps it down; the first press starts the run. */
	private static void drive() throws Exception {
		waitForInput();
		run(() -> {
			Actor a = screen().findActor("btn_right");
			Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
			Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		});
		assertEquals(GameState.gaming, onGl(() -> handle().getState()));
	}

	/**
	 * Moves the car and its driver, as they are, to the flat ground a few units before the map's
	 * end, where driving on reaches it; the props on the way tip the car over too often.
	 */
	private static void nearTheEnd() throws Exception {
		run(() -> {
			GameHandle h = handle();
			float dx = h.getendPosition().x - 4 - h.vehicle.info.getPosition().x;
			float dy = h.getendPosition().y - h.getStartPosition().y;
			Array<Body> bodies = new Array<Body>();
			h.getWorld().getBodies(bodies);
			for (Body b : bodies)
				if (h.vehicle.containBody(b) || h.vehicle.getRelo().contains(b))
					b.setTransform(b.getPosition().x + dx, b.getPosition().y + dy, b.getAngle());
		});
	}

	/** Breaks the joint holding the driving wheel, as a hard landing does. */
	private static void breakCar() throws Exception {
		run(() -> {
			Vehicle v = handle().vehicle;
			for (JointEdge e : v.getBody("wheel_back").getJointList())
				if (e.joint instanceof WheelJoint) {
					v.breakJoint(e.joint);
					return;
				}
		});
	}
}
