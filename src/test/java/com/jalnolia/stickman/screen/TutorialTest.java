package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.dialogs.DailyBonusDialog;
import com.jalnolia.utils.Tutorial;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * First-session tutorials (J25) on a new save: the menu's play button, then the level list's
 * first level, left by Back.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest extends GameHarness {
	@Test
	public void playTutorialIsRecordedAndBackInterruptsTheLevelTutorial() throws Exception {
		waitForScreen(MenuScreen.class);
		// tutorial 0 lifts the play button above the dim layer, and no daily bonus pops up
		assertTrue(onGl(() -> Config.tutorialing && !Setting.isTutorialFinished(0)
				&& screen().findActor("btn_play").getParent() == stage().getRoot() && screen().dialogs.empty()));
		tap("btn_play");
		waitForScreen(LevelScreen.class);
		assertTrue(onGl(() -> Setting.isTutorialFinished(0)));

		// tutorial 1 lifts the first level
		assertTrue(onGl(() -> Config.tutorialing && !Setting.isTutorialFinished(1)
				&& ((Group) screen().findActor("levelGroup_0")).findActor("levelObject_0") == null));
		key(Keys.BACK);
		waitForScreen(MenuScreen.class);
		assertFalse(onGl(() -> Config.tutorialing || Setting.isTutorialFinished(1)));
		// with tutorial 0 done, the menu offers the daily bonus instead
		waitFor(() -> !screen().dialogs.empty() && screen().dialogs.peek() instanceof DailyBonusDialog, 10);
		assertTrue(onGl(() -> screen().findActor("btn_play").getParent() != stage().getRoot()));
	}

	@Test
	public void strayTouchAfterAnInterruptedHintEndsNoLaterTutorial() throws Exception {
		run(() -> {
			Tutorial tutorial = game().getTutorial();
			tutorial.addTutorialWeak(12, stage(), 100, 100);
			tutorial.interruptTutorial();
			tutorial.addTutorial(13, screen().findActor("btn_play"), stage());
			// a touch on the dim layer, away from the lifted button
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown(5, 5, 0, 0);
			input.touchUp(5, 5, 0, 0);
		});
		assertTrue(onGl(() -> Config.tutorialing && !Setting.isTutorialFinished(13)));
		run(() -> game().getTutorial().interruptTutorial());
	}
}
