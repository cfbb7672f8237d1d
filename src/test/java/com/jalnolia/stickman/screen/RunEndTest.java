package com.jalnolia.stickman.screen;

import static com.jalnolia.stickman.screen.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandle.EndState;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;
import com.jalnolia.stickman.objects.Relo;
import com.jalnolia.stickman.objects.Vehicle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The end of a run (J16) and the save-me offer after a failure (J17), with the rules that choose
 * between the offer and the settle dialog.
 */
public class RunEndTest {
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
	public void runEndsOnFuelOutBrokenCarDeadDriverOrTheEnd() throws Exception {
		// Until the first level is passed, a failure ends the run at once (no save-me).
		newRun(false);
		drive(true);
		waitFor(() -> handle().vehicle.info.getVelocity().x > 3, 10);
		run(() -> handle().vehicle.info.setOil(0.3f));
		waitFor(() -> handle().vehicle.info.isOidOut(), 5);
		assertTrue("out of fuel, the car rolls on until it slows down", onGl(() -> handle().vehicle.info.getVelocity().x > 1
				&& handle().getState() == GameState.gaming));
		settlesAs(EndState.oilOff);

		newRun(false);
		drive(true);
		breakCar();
		settlesAs(EndState.carBroken);

		newRun(false);
		drive(true);
		breakDriver();
		settlesAs(EndState.reloDie);

		newRun(false);
		drive(true);
		nearTheEnd();
		settlesAs(EndState.success);
	}

	@Test
	public void saveMeVideoContinuesFromTheCheckpoint() throws Exception {
		newRun(true);
		final float start = onGl(() -> handle().getCheckPoint().x);
		drive(true);
		waitFor(() -> handle().getCheckPoint().x > start, 30);
		drive(false);
		final float checkpoint = onGl(() -> handle().getCheckPoint().x);
		final float fuel = onGl(() -> handle().getOil());

		breakCar();
		assertEquals(GameState.saveme, onGl(() -> handle().getState()));
		waitTop(SavemeDialog.class);
		tap(dialogActor("btn_save_free"));
		waitFor(() -> screen().dialogs.empty() && handle().getState() == GameState.gaming
				&& Math.abs(handle().vehicle.info.getPosition().x - checkpoint) < 2, 10);
		assertEquals("the fuel left at the checkpoint", fuel, onGl(() -> handle().vehicle.info.getLeftOil()), 0.01f);
		drive(true);
		waitFor(() -> handle().vehicle.info.getPosition().x > checkpoint + 3, 10);
	}

	@Test
	public void thirdFailureInARowGoesToTheSettleTutorialThreeTimesOnly() throws Exception {
		newRun(true);
		GameHandle.failureTimes = 2;
		drive(true);
		breakCar();
		assertEquals(GameState.end, onGl(() -> handle().getState()));
		assertEquals(0, GameHandle.failureTimes);
		waitTop(SettleDialog.class);
		waitFor(() -> Setting.getSettleTutorialTimes() == 1, 5);

		newRun(true);
		run(() -> {
			for (int i = 0; i < 3; i++)
				Setting.addSettleTutorialTimes();
		});
		GameHandle.failureTimes = 2;
		drive(true);
		breakCar();
		assertEquals(GameState.saveme, onGl(() -> handle().getState()));
		assertEquals(3, GameHandle.failureTimes);
	}

	@Test
	public void backAndPauseLeaveSaveMeAloneAndLeaveTheSettle() throws Exception {
		newRun(true);
		drive(true);
		breakCar();
		waitTop(SavemeDialog.class);
		key(Input.Keys.ESCAPE);
		run(() -> game().pause());
		Thread.sleep(300);
		assertTrue(onGl(() -> screen().dialogs.size() == 1 && screen().dialogs.peek() instanceof SavemeDialog
				&& handle().getState() == GameState.saveme));

		waitFor(() -> screen().dialogs.peek().findActor("btn_no").isVisible(), 10);
		tap(dialogActor("btn_no"));
		waitTop(SettleDialog.class);
		assertFalse("a failure offers no next level", onGl(() -> screen().dialogs.peek().findActor("btn_next").isVisible()));
		key(Input.Keys.ESCAPE);
		waitForScreen(GarageScreen.class);
	}

	private void settlesAs(EndState end) throws Exception {
		waitFor(() -> handle().getState() == GameState.end, 20);
		assertEquals(end, onGl(() -> handle().getEndState()));
		waitTop(SettleDialog.class);
		assertEquals(end == EndState.success, onGl(() -> screen().dialogs.peek().findActor("btn_next").isVisible()));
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

	/** Holds (or lets go of) btn_right; the first press starts the run. */
	private static void drive(final boolean down) throws Exception {
		waitForInput();
		run(() -> {
			Actor a = screen().findActor("btn_right");
			Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
			InputProcessor in = Gdx.input.getInputProcessor();
			if (down)
				in.touchDown((int) p.x, (int) p.y, 0, 0);
			else
				in.touchUp((int) p.x, (int) p.y, 0, 0);
		});
		if (down)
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

	/** Breaks the driver's torso joints, as hard hits do, until the run ends. */
	private static void breakDriver() throws Exception {
		run(() -> {
			Relo relo = handle().vehicle.getRelo();
			Array<Joint> joints = new Array<Joint>();
			for (JointEdge e : relo.getBody("chest").getJointList())
				joints.add(e.joint);
			for (Joint j : joints)
				if (handle().getState() == GameState.gaming)
					relo.breakJoint(j);
		});
	}
}
