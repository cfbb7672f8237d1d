/*
 * Exercises how a run is prepared by driving the live game through GameHarness: starting from the
 * garage, cycling the driver's pose, switching or video-unlocking characters, and showing the
 * first-run hint. Each test calls go with an optional setup Runnable and a flag. It then taps
 * actors by name and reads game state through onGl, or polls it with waitFor. The helpers pose,
 * sits and driver tell poses and characters apart by the driver's Box2D bodies and image names.
 * They do not depend on any screen text.
 */
package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.CharacterDialog;
import com.jalnolia.stickman.dialogs.HintDialog;
import com.jalnolia.stickman.objects.Relo;
import com.jalnolia.stickman.objects.Scooter;

import org.junit.Test;

/**
 * Getting a run ready: starting it from the garage (J10), choosing the driver's pose (J11) and
 * choosing or video-unlocking a character (J12).
 */
public class RunStartTest extends GameHarness {
	@Test
	public void garageStartLoadsTheLevelAndWaitsForInput() throws Exception {
		go(new Runnable() {
			@Override
			public void run() {
				// Car 3 is unlocked before it is selected. The garage's start button then launches
				// a run with it, and the vehicle must be a Scooter.
				Setting.unLockCar(3);
				Setting.setCarId(3);
			}
		}, false);
		waitForScreen(GarageScreen.class);
		tap("btn_start");
		waitForScreen(GameScreenAnni.class);
		assertEquals(3, VehicleConfig.CARID);
		assertEquals(3, Setting.getCarId());
		assertTrue(onGl(() -> handle().vehicle instanceof Scooter));
		assertTrue("map end read", onGl(() -> handle().getendPosition().x > handle().getStartPosition().x
				&& handle().getendPosition().x < Integer.MAX_VALUE));
		assertTrue("enemies placed", onGl(() -> handle().getEnemyHandle().enemies.size > 0));
		assertTrue(onGl(() -> screen().findActor("Pose_Panel").isVisible() && screen().findActor("btn_character").isVisible()
				&& !screen().findActor("btn_jump").isVisible()));
		// The x position is sampled, then the test sleeps 800 ms with no input. The state must
		// still be loadfinish and x must stay within 0.3, so a run that starts by itself or a
		// vehicle that drifts fails here.
		final float x0 = onGl(() -> handle().vehicle.info.getPosition().x);
		Thread.sleep(800);
		assertEquals(GameState.loadfinish, onGl(() -> handle().getState()));
		assertEquals(x0, onGl(() -> handle().vehicle.info.getPosition().x), 0.3f);
	}

	@Test
	public void poseButtonsReloadTheDriverAndWrapAround() throws Exception {
		// No setup runs, and the run opens with the first pose, which sits.
		go(null, true);
		assertTrue("first pose sits", sits());
		pose("btn_nextPose");
		assertFalse("next pose stands", sits());
		pose("btn_nextPose");
		assertTrue("past the last pose comes the first", sits());
		pose("btn_prePose");
		assertFalse("before the first pose comes the last", sits());
	}

	@Test
	public void characterDialogSwitchesOrUnlocksByVideo() throws Exception {
		go(new Runnable() {
			@Override
			public void run() {
				Setting.unLockCharacter(2);
				// The rewarded-video counts of characters 1 and 3 are reset to 0, while character
				// 2 is unlocked outright, so the dialog has one free choice and two video-gated
				// ones.
				VideoPrefs.setCharacterRewarded(1, 0);
				VideoPrefs.setCharacterRewarded(3, 0);
			}
		}, true);
		assertEquals("relo0", onGl(() -> driver()));

		openCharacters();
		assertEquals(GameState.pause, onGl(() -> handle().getState()));
		tap(dialogActor("character_2"));
		// Choosing an unlocked character closes the dialog and returns the state to loadfinish.
		// The new driver's images arrive later, which is why the test polls with waitFor.
		waitFor(() -> screen().dialogs.empty() && handle().getState() == GameState.loadfinish, 10);
		assertEquals(2, Setting.getReloId());
		waitFor(() -> "relo2".equals(driver()), 10);

		openCharacters();
		tap(dialogActor("character_3"));
		// One tap on locked character 3 records one rewarded video but leaves it locked. Character
		// 1 unlocks after one tap, as shown below.
		waitFor(() -> VideoPrefs.getCharacterRewarded(3) == 1, 10);
		assertFalse(Setting.isCharacterUnlocked(3));
		assertTrue("still choosing", onGl(() -> screen().dialogs.peek() instanceof CharacterDialog));
		assertEquals("X4", onGl(() -> ((Label) ((Group) screen().dialogs.peek().findActor("character_3"))
				.findActor("coin")).getText().toString()));

		tap(dialogActor("character_1"));
		waitFor(() -> Setting.isCharacterUnlocked(1) && screen().dialogs.empty(), 10);
		assertEquals(GameState.loadfinish, onGl(() -> handle().getState()));
		waitFor(() -> "relo1".equals(driver()), 10);
		assertEquals(1, Setting.getReloId());

		// back to the driver the run started with; an unlocked card shows no video count
		openCharacters();
		assertFalse(onGl(() -> ((Group) screen().dialogs.peek().findActor("character_1")).findActor("coin").ancestorsVisible()));
		tap(dialogActor("character_0"));
		waitFor(() -> "relo0".equals(driver()), 10);
		assertEquals(0, Setting.getReloId());
	}

	@Test
	public void firstRunShowsTheHintThenAWeakHandUntilTheRunStarts() throws Exception {
		go(() -> Setting.resetData(), false);
		// After resetData, tutorials 0 to 10 are marked finished except 3 and 9, so tutorial 3 is
		// the one that fires when the run starts.
		run(() -> {
			for (int i = 0; i <= 10; i++)
				if (i != 3 && i != 9)
					Setting.finishTutorial(i);
		});
		tap("btn_start");
		waitForScreen(GameScreenAnni.class);
		waitTop(HintDialog.class);
		assertEquals(GameState.pause, onGl(() -> handle().getState()));
		tap(dialogActor("btn_close"));
		// Closing the hint resumes to loadfinish while Config.tutorialing stays set. Only pressing
		// right records tutorial 3 and moves the state to gaming.
		assertTrue(onGl(() -> screen().dialogs.empty() && handle().getState() == GameState.loadfinish && Config.tutorialing));
		tap("btn_right");
		assertTrue(onGl(() -> Setting.isTutorialFinished(3) && !Config.tutorialing && handle().getState() == GameState.gaming));
	}

	private static void openCharacters() throws Exception {
		tap("btn_character");
		waitTop(CharacterDialog.class);
	}

	/** Presses a pose button and waits until the driver has been loaded again. */
	private static void pose(String button) throws Exception {
		// The head Body object is captured before the tap. A different object afterwards proves
		// the driver was rebuilt, not only moved.
		final Body head = onGl(() -> handle().vehicle.getRelo().getBody("head"));
		tap(button);
		waitFor(() -> handle().getState() == GameState.loadfinish && handle().vehicle.getRelo().getBody("head") != head, 10);
	}

	/** The sitting pose bends the upper legs about a right angle from the waist; standing keeps them straight. */
	private static boolean sits() throws Exception {
		return onGl(() -> {
			Relo relo = handle().vehicle.getRelo();
			// Box2D angles are radians, and 0.8 sits between a straight leg (about 0) and a right
			// angle (about 1.57).
			return Math.abs(relo.getBody("legUpL").getAngle() - relo.getBody("waist").getAngle()) > 0.8f;
		});
	}

	/** The driver's look, named by its images ("relo2_limb" is driver 2's); on the render thread. */
	private static String driver() {
		// This takes the first five characters of the first image name and must run on the render
		// thread, as in onGl or the waitFor checks.
		return handle().vehicle.getRelo().getImages().first().getName().substring(0, 5);
	}
}
