package com.jalnolia.utils;

import com.jalnolia.stickman.asset.Setting;

/**
 * Full-screen ad frequency: every game handle built (a level or the menu demo) counts as a level
 * begin, and every fifth one asks the menu for a full-screen ad through Setting.showBidAd.
 */
public class ADUtil {
	private static final int BEGINS_PER_AD = 5;
	private static int begins = 0;

	public static void levelBegion() {
		begins++;
		if (begins % BEGINS_PER_AD == 0) {
			Setting.showBidAd = true;
		}
	}
}
