package com.jalnolia.stickman.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.SerializationException;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;

/**
 * Static face of the one SettingData: player progress and settings. The data is kept as JSON in
 * the Preferences file "stickman_setting" under "data", and every change is saved at once.
 * Levels are chapter 0 of SettingData's [chapter][level] tables.
 */
public final class Setting {
	static final String kPrefsName = "stickman_setting";
	static final String kData = "data";
	/**
	 * The limited-time sale runs for this many seconds from the first start.
	 */
	static final long LIMIT_SALE_SECONDS = 3 * 24 * 60 * 60;
	/**
	 * The limited-sale dialog opens by itself at most once in this many seconds.
	 */
	static final long LIMIT_DIALOG_SECONDS = 24 * 60 * 60;
	private static final int CHAPTER = 0;

	private static SettingData data;

	/**
	 * The menu shows a full-screen ad once while this is set (at start, and again when ADUtil
	 * sets it).
	 */
	public static boolean showBidAd = true;
	/**
	 * Set by checkLimitSale while the sale is active. The menu clears it to keep the sale dialog
	 * from opening over the daily bonus.
	 */
	public static boolean showDaliyLimitDialog = true;
	/**
	 * Set by checkLimitSale while the sale is active: the menu shows the sale button.
	 */
	public static boolean showLimitSale = false;

	private Setting() {
	}

	/**
	 * Reads the saved data, or starts new data when nothing (or nothing readable) is saved.
	 */
	public static void init() {
		data = null;
		String saved = prefs().getString(kData, "");
		if (saved.length() > 0) {
			try {
				data = new Json().fromJson(SettingData.class, saved);
			} catch (SerializationException e) {
				Gdx.app.error("Setting", "saved data unreadable, starting anew", e);
			}
		}
		if (data == null) {
			data = new SettingData();
			saveData();
		}
	}

	public static void saveData() {
		Preferences prefs = prefs();
		prefs.putString(kData, data.toJsonString());
		prefs.flush();
	}

	public static void resetData() {
		data = new SettingData();
		saveData();
	}

	private static Preferences prefs() {
		return Gdx.app.getPreferences(kPrefsName);
	}

	// coins, car and character

	public static int getCoins() {
		return data.getCoins();
	}

	/**
	 * A negative amount spends coins.
	 */
	public static void addCoins(int coins) {
		data.addCoins(coins);
		saveData();
	}

	public static int getReloId() {
		return data.getReloId();
	}

	public static void setReloId(int reloId) {
		data.setReloId(reloId);
		Config.reloId = reloId;
		saveData();
	}

	public static int getCarId() {
		return data.getCarid();
	}

	public static void setCarId(int carId) {
		data.setCarid(carId);
		saveData();
	}

	/**
	 * Level 0..5 of one slot of a car: 0 speed, 1 fuel, 2 turn. Level 0 of slot 0 means the car
	 * is locked.
	 */
	public static int getCarLevel(int carId, int slot) {
		return data.getCarLevel(carId)[slot];
	}

	public static void setCarLevel(int carId, int slot, int level) {
		data.getCarLevel(carId)[slot] = level;
		saveData();
	}

	public static boolean isCarUnLocked(int carId) {
		return Config.unLockAllCar || getCarLevel(carId, 0) > 0;
	}

	/**
	 * Raises every slot still at level 0 to level 1.
	 */
	public static void unLockCar(int carId) {
		int[] levels = data.getCarLevel(carId);
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] == 0) {
				levels[i] = 1;
			}
		}
		saveData();
	}

	/**
	 * The first car still locked, for the garage to point the player to; Integer.MAX_VALUE when
	 * every car is unlocked.
	 */
	public static int getUnlockCar() {
		for (int i = 0; i < Constant.VEHICLE_NAME.length; i++) {
			if (!isCarUnLocked(i)) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}

	public static boolean isCharacterUnlocked(int reloId) {
		return data.isCharacterUnlocked(reloId);
	}

	public static void unLockCharacter(int reloId) {
		data.unlockCharacter(reloId);
		saveData();
	}

	// levels

	public static boolean isLevelUnlocked(int levelId) {
		return data.isLevelUnlocked(CHAPTER, levelId);
	}

	public static void unLockLevel(int levelId) {
		if (data.unLockLevel(CHAPTER, levelId)) {
			saveData();
		}
	}

	/**
	 * The highest unlocked level id.
	 */
	public static int getMaxLevel() {
		int max = 0;
		for (int i = 0; i < Constant.LEVEL_NUMS; i++) {
			if (isLevelUnlocked(i)) {
				max = i;
			}
		}
		return max;
	}

	/**
	 * Best progress of a level in percent; 100 or more means finished.
	 */
	public static float getPrograss(int levelId) {
		return data.getPrograss(levelId);
	}

	/**
	 * Keeps the best progress only.
	 */
	public static void setPrograss(int levelId, int prograss) {
		data.setPrograss(levelId, prograss);
		saveData();
	}

	public static int getStar(int levelId) {
		return data.getStar(CHAPTER, levelId);
	}

	public static void setStar(int levelId, int star) {
		data.setStar(CHAPTER, levelId, star);
		saveData();
	}

	public static int getHighestScore(int levelId) {
		return data.getHighestScore(CHAPTER, levelId);
	}

	/**
	 * Keeps the best score only.
	 */
	public static void setScore(int levelId, int score) {
		data.setScore(CHAPTER, levelId, score);
		saveData();
	}

	// tutorials

	public static boolean isTutorialFinished(int id) {
		return data.isFinishTutorial(id);
	}

	public static void finishTutorial(int id) {
		data.finishTutorial(id);
		saveData();
	}

	/**
	 * True while the player has not passed the tutorial, which is passed once the first level
	 * has been finished (progress 100).
	 */
	public static boolean checkTutorial_notpassTutorial() {
		if (!data.isFinish_tutorial() && getPrograss(0) >= 100) {
			data.setFinish_tutorial(true);
			saveData();
		}
		return !data.isFinish_tutorial();
	}

	public static int getSettleTutorialTimes() {
		return data.getSettleTutorialTimes();
	}

	public static void addSettleTutorialTimes() {
		data.addSettleTutorialTimes();
		saveData();
	}

	public static void setUseHint_tutorial() {
		data.setUseHint_tutorial(true);
		saveData();
	}

	// kills and achievements

	public static void addKill() {
		data.addKill();
		saveData();
	}

	public static int getKill() {
		return data.getKill();
	}

	public static int getAchieveId() {
		return data.getAchieveId();
	}

	public static void addAchieveId() {
		data.addAchieveId();
		saveData();
	}

	// counters

	public static int getDailyTimes() {
		return data.getDaliyTimes();
	}

	public static void addDailyTimes() {
		data.addDaliyTimes();
		saveData();
	}

	public static int getPlayTimes() {
		return data.getPlayTime();
	}

	public static void addPlayTimes() {
		data.addPlayTimes();
		saveData();
	}

	// settings

	public static boolean isAdFree() {
		return data.isAdFree();
	}

	public static boolean isNotifactionOn() {
		return data.isNotifactionOn();
	}

	public static void setNotifactionOn(boolean on) {
		data.setNotifactionOn(on);
		saveData();
	}

	public static boolean isMusicOn() {
		return data.isMusicOn();
	}

	public static void setMusicOn(boolean on) {
		data.setMusicOn(on);
		saveData();
	}

	public static boolean isSoundOn() {
		return data.isSoundOn();
	}

	public static void setSoundOn(boolean on) {
		data.setSoundOn(on);
		saveData();
	}

	// limited-time sale

	/**
	 * Marks the sale as bought, which ends it.
	 */
	public static void limitSale() {
		data.limitSale();
		saveData();
		checkLimitSale();
	}

	/**
	 * Seconds since the epoch at which the sale ends.
	 */
	public static long getLimitSaleEndTime() {
		return data.getFirstStartTime() + LIMIT_SALE_SECONDS;
	}

	/**
	 * The sale is active until it is bought or its time since the first start is over.
	 */
	public static void checkLimitSale() {
		boolean active = !data.isLimitSale() && System.currentTimeMillis() / 1000 < getLimitSaleEndTime();
		showLimitSale = active;
		showDaliyLimitDialog = active;
	}

	/**
	 * True when the sale dialog last opened by itself at least a day before the given time.
	 */
	public static boolean isShowDailyLimitSale(long timeSec) {
		return timeSec - data.getDailyLimitShowTime() >= LIMIT_DIALOG_SECONDS;
	}

	public static void setDailyLimitShowTime(long timeSec) {
		data.setDailyLimitShowTime(timeSec);
		saveData();
	}

	// one-shot analytics flags

	public static boolean isEnter_game() {
		return data.isEnter_game();
	}

	public static void setEnter_game(boolean flag) {
		data.setEnter_game(flag);
		saveData();
	}

	public static boolean isEnter_level() {
		return data.isEnter_level();
	}

	public static void setEnter_level(boolean flag) {
		data.setEnter_level(flag);
		saveData();
	}

	public static boolean isFinish_level() {
		return data.isFinish_level();
	}

	public static void setFinish_level(boolean flag) {
		data.setFinish_level(flag);
		saveData();
	}

	public static boolean isGet_crashbonus() {
		return data.isGet_crashbonus();
	}

	public static void setGet_crashbonus(boolean flag) {
		data.setGet_crashbonus(flag);
		saveData();
	}

	public static boolean isBuycar() {
		return data.isBuycar();
	}

	public static void setBuycar(boolean flag) {
		data.setBuycar(flag);
		saveData();
	}

	public static boolean isUpgrade_car() {
		return data.isUpgrade_car();
	}

	public static void setUpgrade_car(boolean flag) {
		data.setUpgrade_car(flag);
		saveData();
	}

	public static boolean isBuycharacter() {
		return data.isBuycharacter();
	}

	public static void setBuycharacter(boolean flag) {
		data.setBuycharacter(flag);
		saveData();
	}
}
