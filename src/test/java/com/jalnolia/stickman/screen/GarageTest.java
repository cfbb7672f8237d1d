/*
 * Tests the garage screen through the harness: each test prepares a save with freshSave, sets
 * coins and sets locks or video counts on the render thread through onGl, opens GarageScreen, then
 * taps named actors and reads the result back on the render thread. Browsing is checked by where
 * the car carousel stops, with browse measuring every stop from the first car's position x0. The
 * small helpers at the end read the selected car, slot levels, the start button's cost label and
 * the image region of a level pip.
 */
package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.stickman.config.VehicleConfig;

import org.junit.Test;

/**
 * The garage: browsing cars (J07), unlocking one by rewarded videos (J08) and upgrading with
 * coins (J09).
 */
public class GarageTest extends GameHarness {
	@Test
	public void arrowsBrowseCarsAndOnlyUnlockedOnesBecomeTheCar() throws Exception {
		freshSave(0);
		setCoins(500);
		onGl(() -> {
			Setting.unLockCar(2);
			return null;
		});
		goTo(GarageScreen.class);
		// Car n sits 800 stage units left of car 0, so browse expects x0 - 1600 for car 2.
		final float x0 = onGl(() -> screen().findActor("carGroup").getX());
		assertFalse(visible("btn_select_left"));
		assertFalse(visible("car_lock"));

		// Only car 2 was unlocked, so car 1 shows its lock and the selected car stays at 0.
		browse("btn_select_right", x0, 1);
		assertTrue(visible("car_lock") && visible("btn_select_left"));
		assertEquals(0, carId());
		browse("btn_select_right", x0, 2);
		assertFalse(visible("car_lock"));
		assertEquals(2, carId());
		// Returning to locked car 1 keeps car 2, the last unlocked car shown, as the car.
		browse("btn_select_left", x0, 1);
		assertEquals(2, carId());
		browse("btn_select_left", x0, 0);
		assertEquals(0, carId());
		assertFalse(visible("btn_select_left"));
	}

	@Test
	public void rewardedVideosUnlockALockedCar() throws Exception {
		freshSave(0);
		setCoins(500);
		onGl(() -> {
			VideoPrefs.setCarRewarded(2, 0);
			return null;
		});
		goTo(GarageScreen.class);
		float x0 = onGl(() -> screen().findActor("carGroup").getX());
		browse("btn_select_right", x0, 1);
		browse("btn_select_right", x0, 2);
		// car 2 costs 2000, that is two videos
		assertEquals("X2", startCost());
		tap("btn_start");
		// The reward count is polled rather than read at once because it changes some time after
		// the tap.
		waitFor(() -> VideoPrefs.getCarRewarded(2) == 1, 10);
		assertEquals("X1", startCost());
		assertFalse(onGl(() -> Setting.isCarUnLocked(2)));

		// the count survives leaving the garage
		goTo(GarageScreen.class);
		// The screen is built again, so the carousel's start position is read afresh.
		x0 = onGl(() -> screen().findActor("carGroup").getX());
		browse("btn_select_right", x0, 1);
		browse("btn_select_right", x0, 2);
		assertEquals("X1", startCost());
		tap("btn_start");
		waitFor(() -> Setting.isCarUnLocked(2), 10);
		// Once the second video unlocks car 2, the lock and the buy label hide and the start label
		// shows in their place, and so does the cost label inside btn_start.
		assertTrue(onGl(() -> VideoPrefs.getCarRewarded(2) == 2 && !screen().findActor("car_lock").isVisible()
				&& screen().findActor("label_start").isVisible() && !screen().findActor("label_buy").isVisible()
				&& !((Group) screen().findActor("btn_start")).findActor("cost").ancestorsVisible()));
		assertEquals(2, carId());
	}

	@Test
	public void coinsBuyUpgradesUpToLevelFive() throws Exception {
		// level 2 of every slot of car 0 costs 1000 (speed), 1000 (fuel) and 1200 (turn)
		freshSave(0);
		setCoins(999);
		goTo(GarageScreen.class);
		// 999 is one coin short of the 1000 price, so the tap changes neither the coins nor the
		// level.
		tap(coinButton("SpeedUpgrade"));
		assertEquals(999, coins());
		assertEquals(1, level(0));

		setCoins(1000);
		tap(coinButton("SpeedUpgrade"));
		assertEquals(0, coins());
		assertEquals(2, level(0));
		assertEquals("DL", pip("SpeedUpgrade", 2));
		assertEquals("DH", pip("SpeedUpgrade", 3));

		// 2200 is 1000 for fuel plus 1200 for turn, so both buys together leave exactly 0.
		setCoins(2200);
		tap(coinButton("OilUpgrade"));
		tap(coinButton("weapon_update"));
		assertEquals(0, coins());
		assertEquals(2, level(1));
		assertEquals(2, level(2));

		// the last level: 4 -> 5 costs 4000, then the slot is at its cap
		onGl(() -> {
			Setting.setCarLevel(0, 0, 4);
			return null;
		});
		setCoins(10000);
		// The garage is opened again so that it shows the level set directly in the save.
		goTo(GarageScreen.class);
		final Actor speed = coinButton("SpeedUpgrade");
		tap(speed);
		// 10000 - 4000 = 6000 after the last step.
		assertEquals(6000, coins());
		assertEquals(5, level(0));
		assertTrue(onGl(() -> !speed.isVisible()
				&& ((Group) screen().findActor("SpeedUpgrade")).findActor("btn_max").isVisible()));
		// A second tap on the now hidden button must spend nothing and keep the level at 5.
		tap(speed);
		assertEquals(6000, coins());
		assertEquals(5, level(0));
	}

	@Test
	public void aLockedCarCannotBeUpgraded() throws Exception {
		freshSave(0);
		setCoins(50000);
		goTo(GarageScreen.class);
		// Car 1 is locked on a fresh save, so both upgrade taps below should do nothing.
		browse("btn_select_right", onGl(() -> screen().findActor("carGroup").getX()), 1);
		tap(coinButton("SpeedUpgrade"));
		tap(coinButton("OilUpgrade"));
		assertEquals(50000, coins());
		// slot 0 is also the lock flag
		assertFalse(onGl(() -> Setting.isCarUnLocked(1)));
		assertEquals(0, (int) onGl(() -> Setting.getCarLevel(1, 1)));
	}

	/** Presses an arrow and waits until the carousel shows car `car`. */
	private static void browse(String arrow, final float x0, final int car) throws Exception {
		tap(arrow);
		// The slide is over only when the carousel has no actions left and the garage takes
		// touches again.
		waitFor(() -> screen().findActor("carGroup").getActions().size == 0
				&& screen().findActor("garage").getTouchable() == Touchable.enabled, 10);
		assertEquals(x0 - 800 * car, onGl(() -> screen().findActor("carGroup").getX()), 0.01f);
	}

	private static void setCoins(final int coins) throws Exception {
		onGl(() -> {
			// Adds the difference, so the balance lands on the target whatever it held before; for
			// example 999 becomes 1000 by adding 1.
			Setting.addCoins(coins - Setting.getCoins());
			return null;
		});
	}

	private static int carId() throws Exception {
		return onGl(() -> VehicleConfig.CARID);
	}

	private static int level(final int slot) throws Exception {
		return onGl(() -> Setting.getCarLevel(0, slot));
	}

	private static String startCost() throws Exception {
		return onGl(() -> ((Label) ((Group) screen().findActor("btn_start")).findActor("cost")).getText().toString());
	}

	private static Actor coinButton(final String slot) throws Exception {
		return onGl(() -> ((Group) screen().findActor(slot)).findActor("btn_coin"));
	}

	private static String pip(final String slot, final int i) throws Exception {
		// Reads the atlas region name of the image "level_i" in the slot's group, so the test can
		// tell the pip states apart by name.
		return onGl(() -> ((AtlasRegion) ((TextureRegionDrawable) ((Image) ((Group) screen().findActor(slot))
				.findActor("level_" + i)).getDrawable()).getRegion()).name);
	}
}
