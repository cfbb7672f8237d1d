/*
 * Starts the game once for the class through GameHarness, checks that it reaches the menu screen,
 * and stops it afterwards.
 */
package com.jalnolia.stickman.screen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmokeTest {
	@BeforeClass
	public static void up() throws Exception {
		GameHarness.start(null, true);
	}

	@AfterClass
	public static void down() throws Exception {
		GameHarness.stop();
	}

	@Test
	public void startsToMenu() throws Exception {
		GameHarness.waitForScreen(MenuScreen.class);
	}
}
