/*
 * Tests how a run ends and what follows it, using the harness to start runs, drive, break the car
 * or driver, and read GameHandle state on the render thread. In these tests a failure in a
 * newRun(true) run stops in the save-me state, while a newRun(false) run settles at once.
 * settlesAs is the shared check: it waits for the end state and compares the EndState. It also
 * requires the settle dialog's next button to show exactly on success. The static
 * GameHandle.failureTimes and the saved count of settle tutorials decide between the save-me offer
 * and the settle dialog.
 */
package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandle.EndState;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;
import com.jalnolia.stickman.objects.Relo;

import org.junit.Test;

/**
 * The end of a run (J16) and the save-me offer after a failure (J17), with the rules that choose
 * between the offer and the settle dialog.
 */
public class RunEndTest extends GameHarness {
	@Test
	public void runEndsOnFuelOutBrokenCarDeadDriverOrTheEnd() throws Exception {
		// Until the first level is passed, a failure ends the run at once (no save-me).
		newRun(false);
		drive(true);
		waitFor(() -> handle().vehicle.info.getVelocity().x > 3, 10);
		// A little fuel is left while the car is moving, so it runs out within the wait below.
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
		// The starting checkpoint is kept so the next wait can see that a later one has been
		// reached.
		final float start = onGl(() -> handle().getCheckPoint().x);
		drive(true);
		waitFor(() -> handle().getCheckPoint().x > start, 30);
		// Driving stops before the checkpoint and fuel are read, so they are the values a resume
		// should restore.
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
		// Setting the static counter to 2 makes this failure the third in a row. The counter is
		// then reset to 0 and the settle tutorial count goes to 1.
		GameHandle.failureTimes = 2;
		drive(true);
		breakCar();
		assertEquals(GameState.end, onGl(() -> handle().getState()));
		assertEquals(0, GameHandle.failureTimes);
		waitTop(SettleDialog.class);
		waitFor(() -> Setting.getSettleTutorialTimes() == 1, 5);

		newRun(true);
		// Three more tutorials bring the count to at least three, so this third failure gets the
		// save-me offer instead, and the counter climbs to 3.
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
		// Gives the Escape key and the pause time to act before checking that the save-me dialog
		// and state stayed.
		Thread.sleep(300);
		assertTrue(onGl(() -> screen().dialogs.size() == 1 && screen().dialogs.peek() instanceof SavemeDialog
				&& handle().getState() == GameState.saveme));

		// btn_no is tapped only once it shows.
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
		// The next-level button shows for a success and stays hidden for every failure.
		assertEquals(end == EndState.success, onGl(() -> screen().dialogs.peek().findActor("btn_next").isVisible()));
	}

	/** Breaks the driver's torso joints, as hard hits do, until the run ends. */
	private static void breakDriver() throws Exception {
		run(() -> {
			Relo relo = handle().vehicle.getRelo();
			// The joints are copied first, so the loop does not walk a joint list that breaking a
			// joint may change. The state check stops breaking once the run has left the gaming
			// state.
			Array<Joint> joints = new Array<Joint>();
			for (JointEdge e : relo.getBody("chest").getJointList())
				joints.add(e.joint);
			for (Joint j : joints)
				if (handle().getState() == GameState.gaming)
					relo.breakJoint(j);
		});
	}
}
