package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.dialogs.DailyBonusDialog;
import com.jalnolia.stickman.dialogs.LimitSaleDialog;
import com.jalnolia.utils.PlatformUtil;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu's offers and what is kept: the daily bonus (J20), the limited sale (J21, paid through
 * the desktop video hand-over, J28) and progress across a restart of the game (J27). The
 * tutorials are finished on a fresh save, then the game is restarted so the menu opens as it
 * does for a returning player.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuOffersTest extends GameHarness {
	@BeforeClass
	public static void returningPlayer() throws Exception {
		finishTutorials();
		restart();
	}

	@Test
	public void a01_dailyBonusPopsUpAndPaysOncePerDay() throws Exception {
		BaseDialog dialog = top();
		assertTrue(dialog instanceof DailyBonusDialog);
		// The sale, also due on this save, does not pop up over it.
		assertEquals(1, dialogCount());
		final int coins = Setting.getCoins();
		Group day0 = (Group) dialog.findActor("day_0");
		assertFalse("day 2 shows only the car", ((Group) dialog.findActor("day_1")).findActor("coin_value").ancestorsVisible());
		tap(day0);
		assertEquals(coins + Constant.DALIY_REWARD[0], Setting.getCoins());
		assertTrue(day0.findActor("mask_get").isVisible());
		assertEquals(-1, (int) onGl(() -> PlatformUtil.GetBonusDayCount(PlatformUtil.getServerTime())));
		tap(day0);
		tap(dialog.findActor("day_1"));
		assertEquals(coins + Constant.DALIY_REWARD[0], Setting.getCoins());
		assertFalse(Setting.isCarUnLocked(3));
		tap(dialog.findActor("btn_close"));
		assertEquals(0, dialogCount());
		// Opened again the same day, nothing more can be claimed.
		tapMenu("btn_daliy");
		dialog = top();
		assertTrue(((Group) dialog.findActor("day_0")).findActor("mask_get").isVisible());
		tap(dialog.findActor("day_1"));
		assertEquals(coins + Constant.DALIY_REWARD[0], Setting.getCoins());
		tap(dialog.findActor("btn_close"));
	}

	@Test
	public void a02_secondDayUnlocksCar3() throws Exception {
		final int coins = Setting.getCoins();
		assertFalse(Setting.isCarUnLocked(3));
		nextDay();
		tapMenu("btn_daliy");
		BaseDialog dialog = top();
		assertTrue(((Group) dialog.findActor("day_1")).findActor("special").isVisible());
		tap(dialog.findActor("day_1"));
		assertTrue(Setting.isCarUnLocked(3));
		assertEquals(coins, Setting.getCoins());
		tap(dialog.findActor("btn_close"));
	}

	@Test
	public void a03_seventhDayConvertsOwnedPrizeThenWeekRestarts() throws Exception {
		// six days claimed and car 5 already owned: the seventh gives character 2 and turns the
		// car into 50000 coins, told in a ConfirmDialog over the bonus
		run(() -> {
			Preferences p = Gdx.app.getPreferences("stickman_daily");
			p.putInteger("claimed", 5);
			p.flush();
			Setting.unLockCar(5);
		});
		nextDay();
		int coins = Setting.getCoins();
		tapMenu("btn_daliy");
		BaseDialog dialog = top();
		tap(dialog.findActor("day_special"));
		assertTrue(Setting.isCharacterUnlocked(2));
		assertEquals(coins + 50000, Setting.getCoins());
		BaseDialog confirm = top();
		assertTrue(confirm instanceof ConfirmDialog);
		tap(confirm.findActor("btn_ok"));
		tap(dialog.findActor("btn_close"));
		assertEquals(0, dialogCount());
		// The next day starts a new week at day 1, and the week is counted.
		nextDay();
		coins = Setting.getCoins();
		tapMenu("btn_daliy");
		dialog = top();
		assertEquals(1, Setting.getDailyTimes());
		assertFalse(dialog.findActor("day_special").isVisible());
		tap(dialog.findActor("day_0"));
		assertEquals(coins + Constant.DALIY_REWARD[0], Setting.getCoins());
		tap(dialog.findActor("btn_close"));
	}

	@Test
	public void b01_limitSaleThreeVideosGrantCoinsAndTractor() throws Exception {
		final Actor saleButton = actor("btn_limitsale");
		assertTrue(saleButton.isVisible());
		assertFalse(Setting.isCarUnLocked(9));
		final int coins = Setting.getCoins();
		tapMenu("btn_limitsale");
		final LimitSaleDialog dialog = (LimitSaleDialog) top();
		assertEquals("3", label(dialog, "video_required"));
		for (int i = 1; i <= 3; i++) {
			final int watched = i;
			// The desktop video is watched at once and handed over to the open dialog.
			tap(dialog.findActor("sale_btn_buy"));
			waitFor(() -> VideoPrefs.getLimitedSaleRewarded() == watched, 10);
			if (i < 3) assertEquals(String.valueOf(3 - i), label(dialog, "video_required"));
		}
		assertEquals(0, dialogCount());
		assertEquals(coins + 10000, Setting.getCoins());
		assertTrue(Setting.isCarUnLocked(9));
		assertEquals(2, Setting.getCarLevel(9, 2));
		// Bought: the sale ends and its menu button goes.
		waitFor(() -> !saleButton.isVisible(), 10);
	}

	@Test
	public void c01_progressKeptAcrossRestart() throws Exception {
		run(() -> {
			Setting.setMusicOn(true);
			Setting.setSoundOn(true);
			Setting.setPrograss(0, 100);
			Setting.setStar(0, 3);
			Setting.setScore(0, 1234);
			Setting.unLockLevel(1);
		});
		final int coins = Setting.getCoins();
		restart();
		assertEquals(coins, Setting.getCoins());
		assertTrue(Setting.isCarUnLocked(3) && Setting.isCarUnLocked(5) && Setting.isCarUnLocked(9));
		assertEquals(2, Setting.getCarLevel(9, 2));
		assertTrue(Setting.isCharacterUnlocked(2));
		assertTrue(Setting.isLevelUnlocked(1));
		assertEquals(100f, Setting.getPrograss(0), 0.01f);
		assertEquals(3, Setting.getStar(0));
		assertEquals(1234, Setting.getHighestScore(0));
		assertTrue(Setting.isTutorialFinished(0));
		assertEquals(1, Setting.getDailyTimes());
		assertEquals(3, (int) onGl(() -> VideoPrefs.getLimitedSaleRewarded()));
		// Today's bonus is claimed and the sale bought: the menu opens nothing by itself.
		assertEquals(0, dialogCount());
		assertFalse(actor("btn_limitsale").isVisible());
		// The desktop switches audio off again at every start.
		assertFalse(Setting.isMusicOn());
		assertFalse(Setting.isSoundOn());
	}

	/** Stops the game and starts it again on the same save. */
	private static void restart() throws Exception {
		stop();
		start(null, false);
		waitForScreen(MenuScreen.class);
	}

	/** Moves the last daily claim one calendar day back, as if a day had passed. */
	private static void nextDay() throws Exception {
		run(() -> {
			Preferences p = Gdx.app.getPreferences("stickman_daily");
			p.putLong("lastDay", p.getLong("lastDay") - 1);
			p.flush();
		});
	}
}
