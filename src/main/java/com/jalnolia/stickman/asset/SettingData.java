/*
 * Holds the player's saved game state: sound, music and notification switches, coins, one-time
 * purchases, tutorial progress, and per-level tables of fail counts, best scores, stars, progress
 * and unlock flags. It also holds vehicle levels and one-shot analytics flags. toJsonString writes
 * the whole object with libGDX Json, so every field here becomes part of the saved text. Per-level
 * tables are indexed [chapter][level] with room for 50 levels per chapter. Several getters consult
 * Config switches first, so a record can read as unlocked or finished while its stored flag is
 * still false.
 */
package com.jalnolia.stickman.asset;

import com.badlogic.gdx.utils.Json;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;

public class SettingData {
    private boolean musicOn = true;
    private boolean soundOn = true;
    private boolean notifactionOn = true;
    private boolean adFree = false;
    private boolean isMoreGame = false;

    /**
     * Only the reported value is capped at 9999999; the stored total keeps growing, so 12000000
     * stored reads back as 9999999.
     */
    int getCoins() {
        return coins < 9999999 ? coins : 9999999;
    }

    /**
     * Adds straight to the stored total; a negative amount lowers it, and the cap is applied only
     * when getCoins reads it.
     */
    void addCoins(int addcoin) {
        this.coins += addcoin;
    }

    private int coins = 500;
    /**
     * Set only by limitSale() and never cleared here.
     */
    private boolean limitSale = false;// 是否已限时优惠
    private int playTime = 0;
    private boolean finish_tutorial = false;
    private boolean useHint_tutorial = false;
    /**
     * Fail counters have three chapter rows of 50 levels, while the other per-level tables have
     * two.
     */
    private int[][] failTimes = new int[3][50];

    /**
     * Best score per [chapter][level]; setScore only ever raises an entry.
     */
    private int[][] highestScore = new int[2][50];
    int getReloId() {
        return reloId;
    }

    void setReloId(int reloId) {
        this.reloId = reloId;
    }

    /**
     * Advancing this through addAchieveId also resets killedPerson, so the kill count restarts for
     * each achievement.
     */
    private int achieveId = 0;

    private int killedPerson = 0;
    /**
     * Tutorial steps 0 to 19; finishTutorial ignores indexes outside that range, but
     * isFinishTutorial does not check.
     */
    private boolean[] tutorial = new boolean[20];
    private boolean[] character = new boolean[4];

    private int carid = 0;

    private int daliyTimes = 0;
    private int reloId = 0;
    private boolean firstFaliure = false;
    private float[] prograss = new float[50];
    private int[][] stars = new int[2][50];
    private int settleTutorialTimes = 0;

    /**
     * Captured in whole seconds since the epoch when an instance is built.
     */
    private long firstStartTime = System.currentTimeMillis() / 1000;

    private boolean[][] levels_unlock = new boolean[2][50];

    /**
     * One row per entry in Constant.VEHICLE_NAME with three level values each; the constructor
     * starts vehicle 0 at 1, 1, 1.
     */
    private int[][] carLevel = new int[Constant.VEHICLE_NAME.length][3];

    int[] getCarLevel(int index) {
        return carLevel[index];
    }


    /**
     * Returns true only on the change from locked to unlocked, so callers can tell a first unlock
     * from a repeat.
     */
    boolean unLockLevel(int chapter, int level) {
        if (!levels_unlock[chapter][level]) {
            levels_unlock[chapter][level] = true;
            return true;
        }
        return false;
    }

    /**
     * When Config.unLockAllLevel is on, the array is not read at all.
     */
    boolean isLevelUnlocked(int chapter, int level) {
        return Config.unLockAllLevel || levels_unlock[chapter][level];
    }

    /**
     * A level is unlockable while it is still locked and the level before it is unlocked. For
     * example, level 3 of chapter 1 checks level 2 of chapter 1, and level 0 of chapter 1 checks
     * the last level of chapter 0.
     */
    boolean levelUnlockable(int chapter, int level) {
        int previousLevel = level - 1;
        int previousChapter = previousLevel == -1 ? chapter - 1 : chapter;
        if (previousLevel == -1) previousLevel = Constant.LEVEL_NUMS - 1;
        // Because isLevelUnlocked also honours Config.unLockAllLevel, turning that switch on makes
        // the first test false, so no level reports as unlockable.
        return !isLevelUnlocked(chapter, level) && isLevelUnlocked(previousChapter, previousLevel);
    }

    /**
     * Rebuilds each unlock row at the same size of 50, then seeds the starting state: level 0 of
     * chapter 0, character 0, and vehicle 0 at level 1 in all three slots.
     */
    public SettingData() {
        for (int i = 0; i < levels_unlock.length; i++) {
            levels_unlock[i] = new boolean[50];
        }
        levels_unlock[0][0] = true;
        character[0] = true;
        carLevel[0][0] = 1;
        carLevel[0][1] = 1;
        carLevel[0][2] = 1;
    }

    /**
     * With prototypes off, Json writes every field even when it equals a default instance's value;
     * prettyPrint indents the text.
     */
    String toJsonString() {
        Json json = new Json();
        json.setUsePrototypes(false);
        return json.prettyPrint(this);
    }

    boolean isNotifactionOn() {
        return notifactionOn;
    }

    void setNotifactionOn(boolean notifactionOn) {
        this.notifactionOn = notifactionOn;
    }

    boolean isMusicOn() {
        return musicOn;
    }

    void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    boolean isSoundOn() {
        return soundOn;
    }

    void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    long getFirstStartTime() {
        return firstStartTime;
    }

    boolean isLimitSale() {
        return limitSale;
    }

    void limitSale() {
        limitSale = true;
    }

    boolean isMoreGame() {
        return isMoreGame;
    }

    void setIsMoreGame(boolean isMoreGame) {
        this.isMoreGame = isMoreGame;
    }

    int getPlayTime() {
        return playTime;
    }

    void addPlayTimes() {
        playTime++;
    }

    /**
     * Reads as finished whenever Config.unLockAllLevel is on, whatever the stored flag holds.
     */
    public boolean isFinish_tutorial() {
        return Config.unLockAllLevel || finish_tutorial;
    }

    /**
     * One-way latch: once the flag is true, later calls, including ones passing false, are
     * ignored.
     */
    public void setFinish_tutorial(boolean setTag) {
        if (finish_tutorial) {
            return;
        }
        finish_tutorial = setTag;
    }

    /**
     * The same one-way latch as setFinish_tutorial, applied to the hint tutorial.
     */
    void setUseHint_tutorial(boolean useHint_tutorial) {
        if (this.useHint_tutorial) {
            return;
        }
        this.useHint_tutorial = useHint_tutorial;
    }

    /**
     * Here the override works the other way: with Config.unLockAllLevel on, this reads false even
     * if the stored flag is true.
     */
    boolean isUseHint_tutorial() {
        return !Config.unLockAllLevel && useHint_tutorial;
    }

    int getFailTime(int chapter, int level) {
        return failTimes[chapter][level];
    }

    void resetFailTime(int chapter, int level) {
        failTimes[chapter][level] = 0;
    }

    void addFailTime(int chapter, int level) {
        failTimes[chapter][level] = failTimes[chapter][level] + 1;
    }

    void adFree() {
        adFree = true;
    }

    boolean isAdFree() {
        return adFree;
    }


    /**
     * If the read throws, a fresh 2x50 table is built, the old entries are copied into it, it
     * replaces the field, and the read is tried again. For example, a stored table with rows of 30
     * makes level 40 throw; after widening to 50, the read returns 0.
     */
    public int getHighestScore(int chapter, int level) {
        int score = 0;
        try {
            score = highestScore[chapter][level];
        } catch (Exception e) {
            int[][] backup = new int[2][50];
            for (int i = 0; i < highestScore.length; i++) {
                for (int j = 0; j < highestScore[i].length; j++) {
                    backup[i][j] = highestScore[i][j];
                }
            }
            highestScore = backup;
            score = highestScore[chapter][level];
        }
        return score;
    }

    public int getStar(int chapter, int level) {
        return stars[chapter][level];
    }

    /**
     * Keeps the maximum; an equal or lower score leaves the record as it is.
     */
    public void setScore(int chapter, int level, int score) {
        if (highestScore[chapter][level] < score) {
            highestScore[chapter][level] = score;
        }
    }


    void addKill() {
        killedPerson++;
    }

    /**
     * Only the display is capped at 999; the stored count keeps rising until addAchieveId resets
     * it.
     */
    int getKill() {
        return killedPerson > 999 ? 999 : killedPerson;
    }

    int getAchieveId() {
        return achieveId;
    }

    void addAchieveId() {
        achieveId++;
        killedPerson = 0;
    }

    float getPrograss(int id) {
        return prograss[id];
    }

    /**
     * Progress only rises: storing 0.4 over 0.7 is ignored.
     */
    void setPrograss(int id, float value) {
        if (prograss[id] < value)
            prograss[id] = value;
    }

    boolean isFinishTutorial(int index) {
        return Config.unLockAllLevel || tutorial[index];
    }

    void finishTutorial(int index) {
        if (index >= tutorial.length || index < 0)
            return;
        tutorial[index] = true;
    }

    void unlockCharacter(int index) {
        character[index] = true;
    }

    boolean isCharacterUnlocked(int index) {
        // Config.unLockCharacter makes every character read as unlocked.
        return Config.unLockCharacter || character[index];
    }

    int getDaliyTimes() {
        return daliyTimes;
    }

    void addDaliyTimes() {
        daliyTimes++;
    }

    void setCarid(int id) {
        carid = id;
    }

    int getCarid() {
        return carid;
    }

    boolean isFirstFaliure() {
        return firstFaliure;
    }

    void setFirstFaliure(boolean firstFaliure) {
        this.firstFaliure = firstFaliure;
    }

    /**
     * Overwrites unconditionally, unlike setScore and setPrograss, which keep the larger value.
     */
    void setStar(int chapter, int level, int star) {
        stars[chapter][level] = star;
    }

    /**
     * Plain stored values; this class neither sets nor reads a time unit for them.
     */
    private long dailyLimitShowTime;
    private long storeLimitShowTime;

    long getDailyLimitShowTime() {
        return dailyLimitShowTime;
    }

    long getStoreLimitShowTime() {
        return storeLimitShowTime;
    }

    void setDailyLimitShowTime(long dailyLimitShowTime) {
        this.dailyLimitShowTime = dailyLimitShowTime;
    }

    void setStoreLimitShowTime(long storeLimitShowTime) {
        this.storeLimitShowTime = storeLimitShowTime;
    }

    int getSettleTutorialTimes() {
        return settleTutorialTimes;
    }

    void addSettleTutorialTimes() {
        settleTutorialTimes++;
    }


    /**
     * One-shot analytics flags: each is set once its first-time event has been sent.
     **/
    private boolean enter_game, enter_level, finish_level, get_crashbonus,
            buycar, upgrade_car, buycharacter;

    boolean isEnter_game() {
        return enter_game;
    }

    /**
     * These setters accept false, so unlike the tutorial latches an analytics flag can be cleared
     * again.
     */
    void setEnter_game(boolean enter_game) {
        this.enter_game = enter_game;
    }

    boolean isEnter_level() {
        return enter_level;
    }

    void setEnter_level(boolean enter_level) {
        this.enter_level = enter_level;
    }

    boolean isFinish_level() {
        return finish_level;
    }

    void setFinish_level(boolean finish_level) {
        this.finish_level = finish_level;
    }

    boolean isGet_crashbonus() {
        return get_crashbonus;
    }

    void setGet_crashbonus(boolean get_crashbonus) {
        this.get_crashbonus = get_crashbonus;
    }

    boolean isBuycar() {
        return buycar;
    }

    void setBuycar(boolean buycar) {
        this.buycar = buycar;
    }

    boolean isUpgrade_car() {
        return upgrade_car;
    }

    void setUpgrade_car(boolean upgrade_car) {
        this.upgrade_car = upgrade_car;
    }

    boolean isBuycharacter() {
        return buycharacter;
    }

    void setBuycharacter(boolean buycharacter) {
        this.buycharacter = buycharacter;
    }
}
