/*
 * Counts rewarded-video views per character, per vehicle and for the limited sale in a libGDX
 * Preferences store named "ids". Each count has its own integer key, made from a prefix plus the
 * id; for example, car 3 uses "car_r3". Keys never written read as 0 through getInteger's default.
 * Every write goes through setInteger, which flushes right away.
 */
package com.jalnolia.stickman.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class VideoPrefs {
    private static final String kPrefsName = "ids";
    private static final String kCharacter = "character_r";
    private static final String kCar = "car_r";
    private static final String kLimitedSale = "limitedsale_r";


    public static int getCharacterRewarded(int id) {
        return Gdx.app.getPreferences(kPrefsName)
                .getInteger(kCharacter + id);
    }

    public static void setCharacterRewarded(int id, int times) {
        setInteger(kCharacter + id, times);
    }


    public static int getLimitedSaleRewarded() {
        return Gdx.app.getPreferences(kPrefsName)
                .getInteger(kLimitedSale);
    }

    public static void setLimitedSaleRewarded(int times) {
        setInteger(kLimitedSale, times);
    }

    public static void addLimitedSaleRewarded(int rewardAmt) {
        setInteger(kLimitedSale, getLimitedSaleRewarded() + rewardAmt);
    }

    public static int getCarRewarded(int id) {
        return Gdx.app.getPreferences(kPrefsName)
                .getInteger(kCar + id);
    }

    public static void setCarRewarded(int id, int times) {
        setInteger(kCar + id, times);
    }

    /**
     * Read, add, write: a stored 2 with rewardAmt 1 becomes 3.
     */
    public static void addCarRewarded(int id, int rewardAmt) {
        setInteger(kCar + id, getCarRewarded(id) + rewardAmt);
    }

    private static void setInteger(String key, int value) {
        Preferences prefs = Gdx.app.getPreferences(kPrefsName);
        prefs.putInteger(key, value);
        // Flushing after each put writes the value to storage at once, not only when the app
        // exits.
        prefs.flush();
    }


}
