/*
 * Checks that Setting keeps progress in its preferences: each test clears them and calls
 * Setting.init on a headless app, so it starts from a new save. A second init acts as a restart
 * that reads back what the setters wrote. The defaults are 500 coins and level, car and character
 * 0 unlocked. The limited-sale tests read the countdown through TimeHandle after update.
 * SettingData is also built directly, fresh or from JSON, to check its per-chapter tables.
 */
package com.jalnolia.stickman.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.HeadlessApp;
import com.jalnolia.utils.TimeHandle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

public class SettingTest {
	@BeforeClass
	public static void start() {
		HeadlessApp.start();
	}

	@AfterClass
	public static void stop() {
		HeadlessApp.stop();
	}

	@Before
	public void freshData() {
		// Clearing before init makes every test see default values, whatever an earlier test
		// saved.
		HeadlessApp.clear(Setting.kPrefsName);
		Setting.init();
	}

	@Test
	public void progressIsReadBackAfterARestart() {
		Setting.addCoins(250);
		Setting.unLockLevel(3);
		Setting.setStar(3, 2);
		Setting.setPrograss(3, 80);
		Setting.setCarLevel(0, 1, 4);
		Setting.finishTutorial(2);
		Setting.setReloId(1);
		// Re-reading the preferences here means each value below holds only if its setter
		// persisted it, not just changed memory.
		Setting.init();
		// 500 starting coins plus the 250 added gives 750.
		assertEquals(750, Setting.getCoins());
		assertTrue(Setting.isLevelUnlocked(3));
		assertEquals(2, Setting.getStar(3));
		assertEquals(80f, Setting.getPrograss(3), 0f);
		assertEquals(4, Setting.getCarLevel(0, 1));
		assertTrue(Setting.isTutorialFinished(2));
		assertEquals(1, Setting.getReloId());
	}

	@Test
	public void onlyTheFirstLevelStartsUnlocked() {
		assertTrue(Setting.isLevelUnlocked(0));
		assertFalse(Setting.isLevelUnlocked(1));
		// The max level follows the highest unlocked index: 0 on a new save, 1 once level 1 opens.
		assertEquals(0, Setting.getMaxLevel());
		Setting.unLockLevel(1);
		assertTrue(Setting.isLevelUnlocked(1));
		assertEquals(1, Setting.getMaxLevel());
	}

	@Test
	public void unlockingACarRaisesOnlyLockedSlots() {
		assertTrue(Setting.isCarUnLocked(0));
		assertFalse(Setting.isCarUnLocked(9));
		// With only car 0 open this reads 1.
		assertEquals(1, Setting.getUnlockCar());
		Setting.unLockCar(9);
		assertTrue(Setting.isCarUnLocked(9));
		// Unlocking car 9 puts its slot 0 at level 1.
		assertEquals(1, Setting.getCarLevel(9, 0));
		Setting.setCarLevel(9, 2, 2);
		// A second unlock of the same car must keep the level 2 already set on slot 2.
		Setting.unLockCar(9);
		assertEquals(2, Setting.getCarLevel(9, 2));
		for (int i = 1; i < 11; i++) {
			Setting.unLockCar(i);
		}
		// Once cars 1 to 10 are unlocked as well, the same query reads Integer.MAX_VALUE instead
		// of a car index.
		assertEquals(Integer.MAX_VALUE, Setting.getUnlockCar());
	}

	@Test
	public void onlyTheFirstCharacterStartsUnlocked() {
		assertTrue(Setting.isCharacterUnlocked(0));
		assertFalse(Setting.isCharacterUnlocked(2));
		Setting.unLockCharacter(2);
		assertTrue(Setting.isCharacterUnlocked(2));
	}

	@Test
	public void coinsStartAt500AndCanBeSpent() {
		assertEquals(500, Setting.getCoins());
		// A negative amount spends: 500 - 200 = 300, and resetData brings back 500.
		Setting.addCoins(-200);
		assertEquals(300, Setting.getCoins());
		Setting.resetData();
		assertEquals(500, Setting.getCoins());
	}

	@Test
	public void limitedSaleRunsThreeDaysFromTheFirstStartUntilBought() {
		// Adding nothing still saves, and the sale's start time must be in that save under kData.
		Setting.addCoins(0);
		assertTrue("the sale's start is saved", Gdx.app.getPreferences(Setting.kPrefsName).getString(Setting.kData).contains("firstStartTime"));
		Setting.checkLimitSale();
		assertTrue(Setting.showLimitSale);
		assertTrue(Setting.showDaliyLimitDialog);
		TimeHandle.getInstance().update(null);
		assertFalse(TimeHandle.getInstance().isDone());
		// Three days are 72 hours; the pattern also allows 71:59:ss, since a second or more may
		// pass between the save and update.
		assertTrue(TimeHandle.getInstance().getLeftTime().matches("(72:00:00|71:59:[0-9]{2})"));
		// Buying the sale hides it, and the countdown then reports done.
		Setting.limitSale();
		assertFalse(Setting.showLimitSale);
		TimeHandle.getInstance().update(null);
		assertTrue(TimeHandle.getInstance().isDone());
	}

	@Test
	public void limitedSaleIsOverAfterThreeDays() {
		// Epoch seconds minus 4 × 24 × 3600 = 345600, so the start lies one day past the 72-hour
		// window.
		long fourDaysAgo = System.currentTimeMillis() / 1000 - 4 * 24 * 3600;
		// The flush lets the init below read a save that holds only firstStartTime.
		Gdx.app.getPreferences(Setting.kPrefsName).putString(Setting.kData, "{firstStartTime:" + fourDaysAgo + "}").flush();
		Setting.init();
		Setting.checkLimitSale();
		assertFalse(Setting.showLimitSale);
		TimeHandle.getInstance().update(null);
		assertTrue(TimeHandle.getInstance().isDone());
		// A timer past its end reads all zeros.
		assertEquals("00:00:00", TimeHandle.getInstance().getLeftTime());
	}

	@Test
	public void levelTablesServeANewSaveAndAnOlderOne() {
		SettingData data = new SettingData();
		// A new SettingData starts each fail count at 0, so one call gives 1.
		data.addFailTime(0, 3);
		assertEquals(1, data.getFailTime(0, 3));
		// the first level of chapter 1 follows the last level of chapter 0
		assertFalse(data.levelUnlockable(1, 0));
		// LEVEL_NUMS - 1 is the last index of chapter 0.
		data.unLockLevel(0, Constant.LEVEL_NUMS - 1);
		assertTrue(data.levelUnlockable(1, 0));
		// a save whose score table holds chapter 0 only
		int[] scores = new int[50];
		// Arrays.toString gives "[0, 7, 0, …]", and the outer brackets make highestScore a table
		// with a single row for chapter 0.
		scores[1] = 7;
		SettingData old = new Json().fromJson(SettingData.class, "{highestScore:[" + Arrays.toString(scores) + "]}");
		// Chapter 1, absent from that table, reads as 0 rather than failing.
		assertEquals(0, old.getHighestScore(1, 1));
		assertEquals(7, old.getHighestScore(0, 1));
	}

	@Test
	public void saleDialogOpensByItselfOnceADay() {
		long now = System.currentTimeMillis() / 1000;
		// With no show time saved the dialog is due; after recording now, one hour later it is
		// not, and 24 hours later it is again.
		assertTrue(Setting.isShowDailyLimitSale(now));
		Setting.setDailyLimitShowTime(now);
		assertFalse(Setting.isShowDailyLimitSale(now + 3600));
		assertTrue(Setting.isShowDailyLimitSale(now + 24 * 3600));
	}
}
