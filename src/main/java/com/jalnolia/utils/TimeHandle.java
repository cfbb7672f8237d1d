package com.jalnolia.utils;

import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.screen.MenuScreen;

import java.util.Locale;

/**
 * Countdown of the limited-time sale, to the end time Setting gives. Times read from the clock on
 * each call, as "hours:minutes:seconds" (hours may pass 24).
 */
public class TimeHandle {
	private static TimeHandle instance;
	private boolean done;

	public static TimeHandle getInstance() {
		if (instance == null) {
			instance = new TimeHandle();
		}
		return instance;
	}

	/**
	 * The text shown when the countdown first appears.
	 */
	public String getInitTimeStr() {
		return getLeftTime();
	}

	/**
	 * Called once a second by the menu. Rechecks the sale, so the countdown is done once the sale
	 * ends or was bought.
	 */
	public void update(MenuScreen screen) {
		Setting.checkLimitSale();
		done = !Setting.showLimitSale;
	}

	/**
	 * Time left to the end of the sale, "00:00:00" once it is over.
	 */
	public String getLeftTime() {
		long left = Setting.getLimitSaleEndTime() - System.currentTimeMillis() / 1000;
		if (left < 0) {
			left = 0;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
	}

	public boolean isDone() {
		return done;
	}
}
