/*
 * Runs PlatformUtil's daily bonus against headless Preferences cleared of "stickman_daily", so no
 * claim exists at start. Before any claim the claimed index is -1. Each SetBonusDay adds one, and
 * the eighth claim wraps it back to 0. The day count is -1 on the day just claimed and the claimed
 * index plus one on a later day.
 */
package com.jalnolia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformUtilTest {
	/**
	 * Milliseconds in one day, added to the server time to ask about tomorrow.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeClass
	public static void start() {
		HeadlessApp.start();
		HeadlessApp.clear("stickman_daily");
	}

	@AfterClass
	public static void stop() {
		HeadlessApp.stop();
	}

	@Test
	public void oneBonusDayPerCalendarDayThroughTheWeek() {
		long now = PlatformUtil.getServerTime();
		assertEquals(-1, PlatformUtil.GetBonusAlreadyGet());
		assertEquals(0, PlatformUtil.GetBonusDayCount(now));
		PlatformUtil.SetBonusDay();
		assertEquals(0, PlatformUtil.GetBonusAlreadyGet());
		assertEquals(-1, PlatformUtil.GetBonusDayCount(now));
		assertEquals(1, PlatformUtil.GetBonusDayCount(now + DAY));
		for (int i = 1; i < 7; i++) {
			PlatformUtil.SetBonusDay();
		}
		assertEquals(6, PlatformUtil.GetBonusAlreadyGet());
		assertEquals(7, PlatformUtil.GetBonusDayCount(now + DAY));
		PlatformUtil.SetBonusDay();
		assertEquals(0, PlatformUtil.GetBonusAlreadyGet());
	}
}
