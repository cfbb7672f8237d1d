/*
 * Each public method turns one game event and its ids into a line of text and passes it to the
 * private log. That method writes only once Gdx.app exists, so calls made before the application
 * starts are dropped rather than failing.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;

/**
 * Analytics events. No analytics service is linked, so each event is only written to the
 * application log under the tag "Flurry".
 */
public class FlurryUtils {
	private static void log(String event) {
		// Gdx.app stays null until a libGDX backend has started.
		if (Gdx.app != null) {
			Gdx.app.log("Flurry", event);
		}
	}

	public static void Ads_show() {
		log("Ads_show");
	}

	public static void LTO_show() {
		log("LTO_show");
	}

	public static void LTO_buy() {
		log("LTO_buy");
	}

	/**
	 * The three upgrade events share one format, e.g. car 2 at level 3 logs
	 * "Levelup_speed_purchase car 2 level 3".
	 */
	public static void Levelup_speed_purchase(int carId, int level) {
		log("Levelup_speed_purchase car " + carId + " level " + level);
	}

	public static void Levelup_fuel_purchase(int carId, int level) {
		log("Levelup_fuel_purchase car " + carId + " level " + level);
	}

	public static void Levelup_turn_purchase(int carId, int level) {
		log("Levelup_turn_purchase car " + carId + " level " + level);
	}

	public static void car_purchase(int carId) {
		log("car_purchase " + carId);
	}

	public static void character_purchase(int reloId) {
		log("character_purchase " + reloId);
	}

	public static void daily_bonus(int day) {
		log("daily_bonus " + day);
	}

	public static void level_3stars(int levelId) {
		log("level_3stars " + levelId);
	}

	public static void level_buyback(int levelId) {
		log("level_buyback " + levelId);
	}

	public static void level_pause(int levelId) {
		log("level_pause " + levelId);
	}

	public static void level_start(int levelId) {
		log("level_start " + levelId);
	}

	public static void newbie(String step) {
		log("newbie " + step);
	}
}
