/*
 * Plays runs to their end through GameHarness and checks what the settle dialog saves and where
 * its buttons lead. A success stores 100 progress, the run's total score and one star per achieved
 * task, and its next button opens level 1. Failures go through the save-me dialog, whose decline
 * leads to a settle dialog without btn_next. From there retry, garage and levels are each
 * followed.
 */
package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.jalnolia.stickman.GameHandle.EndState;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;

import org.junit.Test;

/**
 * Settling a run (J18): stars from the level's tasks, the saved best score and progress, the
 * next/retry/garage/levels buttons, and the next level unlocked after a success.
 */
public class SettleTest extends GameHarness {
	@Test
	public void successSavesStarsAndProgressAndOpensTheNextLevel() throws Exception {
		newRun(false);
		drive(true);
		// drive and nearTheEnd move the vehicle until the level reports the end state, which is
		// polled for up to 20 seconds.
		nearTheEnd();
		waitFor(() -> handle().getState() == GameState.end, 20);
		assertEquals(EndState.success, onGl(() -> handle().getEndState()));
		waitTop(SettleDialog.class);
		assertEquals(100f, Setting.getPrograss(0), 0f);
		assertEquals(Score.getTotal(), Setting.getHighestScore(0));
		final boolean[] achieved = onGl(() -> handle().getLevelHandle().getAchieved());
		int stars = 0;
		for (int i = 0; i < 3; i++) {
			final String star = "star_" + i;
			// A star actor whose red channel is exactly 1 counts as lit, and each must match the
			// level handle's achieved flag at the same index.
			assertEquals(star, achieved[i], onGl(() -> screen().dialogs.peek().findActor(star).getColor().r == 1f));
			if (achieved[i])
				stars++;
		}
		assertTrue(stars > 0);
		assertEquals(stars, Setting.getStar(0));
		assertFalse("not unlocked before the level list is built", Setting.isLevelUnlocked(1));

		final Screen settled = screen();
		tap(dialogActor("btn_next"));
		// The wait needs a new screen object that is a game screen with an input processor set, so
		// the next tap does not land during the screen swap.
		waitFor(() -> screen() != settled && screen() instanceof GameScreenAnni && Gdx.input.getInputProcessor() != null, 10);
		assertEquals(1, Config.levelId);
		assertEquals(GameState.loadfinish, onGl(() -> handle().getState()));

		// The level list unlocks the level after one finished (progress 100).
		tap("btn_pause");
		waitTop(PauseDialog.class);
		tap(dialogActor("btn_menu"));
		waitForScreen(GarageScreen.class);
		tap("btn_back");
		waitForScreen(LevelScreen.class);
		// Level 1 becomes unlocked only after the level screen has been built, which is why the
		// test goes pause, menu, garage, then back.
		assertTrue(Setting.isLevelUnlocked(1));
	}

	@Test
	public void failedSettleRetriesOrLeavesForGarageOrLevels() throws Exception {
		// With level 0 passed, a failure offers save-me first; declining it settles.
		newRun(true);
		failAndDecline();
		final Screen first = screen();
		tap(dialogActor("btn_retry"));
		// The retry creates a new screen yet keeps Config.levelId at 0.
		waitFor(() -> screen() != first && screen() instanceof GameScreenAnni && Gdx.input.getInputProcessor() != null, 10);
		assertEquals(0, Config.levelId);

		failAndDecline();
		tap(dialogActor("btn_garage"));
		waitForScreen(GarageScreen.class);

		tap("btn_start");
		waitForScreen(GameScreenAnni.class);
		failAndDecline();
		tap(dialogActor("btn_levels"));
		waitForScreen(LevelScreen.class);
	}

	private static void failAndDecline() throws Exception {
		drive(true);
		breakCar();
		waitTop(SavemeDialog.class);
		// The test waits for btn_no to become visible before tapping it, because the tap would
		// otherwise hit a hidden actor.
		waitFor(() -> screen().dialogs.peek().findActor("btn_no").isVisible(), 10);
		tap(dialogActor("btn_no"));
		waitTop(SettleDialog.class);
		assertFalse(onGl(() -> screen().dialogs.peek().findActor("btn_next").isVisible()));
	}
}
