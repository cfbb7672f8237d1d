package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.TimeZone;

/**
 * Server time and the daily bonus. No time server is used: the time is this machine's clock.
 * The bonus runs in a cycle of 7 days; each calendar day (local time) on which the player has not
 * yet claimed, the day after the last claimed one can be claimed. Missing days does not reset the
 * cycle. The last claimed calendar day and cycle index are kept in the Preferences file
 * "stickman_daily" under "lastDay" and "claimed".
 */
public class PlatformUtil {
	private static final String kPrefsName = "stickman_daily";
	private static final String kLastDay = "lastDay";
	private static final String kClaimed = "claimed";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/**
	 * Milliseconds since the epoch.
	 */
	public static long getServerTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The cycle index (0..7; 7 means day 0 of the next cycle) that can be claimed on the day of
	 * the given time, or -1 when today's bonus was already claimed.
	 */
	public static int GetBonusDayCount(long time) {
		Preferences prefs = prefs();
		if (prefs.contains(kLastDay) && prefs.getLong(kLastDay) >= dayOf(time)) {
			return -1;
		}
		return GetBonusAlreadyGet() + 1;
	}

	/**
	 * Index of the last claimed day in the cycle (0..6), or -1 when none was claimed yet.
	 */
	public static int GetBonusAlreadyGet() {
		return prefs().getInteger(kClaimed, -1);
	}

	/**
	 * Records a claim today: the claimed index moves on by one, from 6 back to 0.
	 */
	public static void SetBonusDay() {
		Preferences prefs = prefs();
		int claimed = GetBonusAlreadyGet() + 1;
		if (claimed > 6) {
			claimed = 0;
		}
		prefs.putInteger(kClaimed, claimed);
		prefs.putLong(kLastDay, dayOf(getServerTime()));
		prefs.flush();
	}

	private static long dayOf(long time) {
		return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), DAY_MS);
	}

	private static Preferences prefs() {
		return Gdx.app.getPreferences(kPrefsName);
	}
}
