package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.CoinConfirmDalog;

import org.junit.Test;

/**
 * Level select: opening it from the menu (J03), paging (J04), picking a level (J05) and going
 * back by button or key (J06).
 */
public class LevelSelectTest extends GameHarness {
	@Test
	public void playOnMenuOpensLevelSelect() throws Exception {
		freshSave(0);
		goTo(MenuScreen.class);
		tap("btn_play");
		waitForScreen(LevelScreen.class);
		// the menu demo drives the pickup; leaving resets the car to the first one
		assertEquals(0, (int) onGl(() -> VehicleConfig.CARID));
	}

	@Test
	public void arrowsAndSwipesTurnPages() throws Exception {
		freshSave(0);
		goTo(LevelScreen.class);
		assertPage(0);
		assertFalse(visible("level_select_left"));
		assertTrue(visible("level_select_right"));

		tap("level_select_right");
		assertPage(1);
		assertTrue(visible("level_select_left"));
		tap("level_select_left");
		assertPage(0);
		assertFalse(visible("level_select_left"));

		// a swipe that starts on an unlocked level turns the page and does not open the level
		swipe(onGl(() -> levelObject(0)), -100);
		assertPage(1);
		assertTrue(onGl(() -> screen() instanceof LevelScreen && Gdx.input.getInputProcessor() != null));
		swipe(onGl(() -> levelObject(8)), 100);
		assertPage(0);

		for (int page = 1; page < 6; page++) {
			tap("level_select_right");
			assertPage(page);
		}
		assertFalse(visible("level_select_right"));
		assertTrue(visible("level_select_left"));
	}

	@Test
	public void lockedLevelIsIgnoredUnlockedOpensGarageAndFinishingUnlocksNext() throws Exception {
		freshSave(0);
		goTo(LevelScreen.class);
		assertTrue(onGl(() -> levelObject(1).findActor("layer").isVisible()));
		tap(onGl(() -> levelObject(1)));
		assertTrue(onGl(() -> screen() instanceof LevelScreen && Gdx.input.getInputProcessor() != null));
		assertEquals(0, (int) onGl(() -> Config.levelId));

		// a finished level unlocks the next one when the list is built
		onGl(() -> {
			Setting.setPrograss(0, 100);
			return null;
		});
		goTo(LevelScreen.class);
		assertTrue(onGl(() -> Setting.isLevelUnlocked(1) && !levelObject(1).findActor("layer").isVisible()));
		assertFalse(onGl(() -> Setting.isLevelUnlocked(2)));
		tap(onGl(() -> levelObject(1)));
		waitForScreen(GarageScreen.class);
		assertEquals(1, (int) onGl(() -> Config.levelId));
	}

	@Test
	public void listShowsSavedProgressFromTheCurrentLevelsPage() throws Exception {
		freshSave(19);
		onGl(() -> {
			for (int i = 0; i < 3; i++) Setting.setPrograss(i, 100);
			Setting.setPrograss(3, 50);
			Setting.setStar(0, 2);
			return null;
		});
		goTo(LevelScreen.class);
		// the list opens on the page of Config.levelId, with both arrows
		assertPage(2);
		assertTrue(visible("level_select_left") && visible("level_select_right"));
		// finished levels unlock in a chain within one build
		assertTrue(onGl(() -> Setting.isLevelUnlocked(3) && !Setting.isLevelUnlocked(4)));
		assertTrue(onGl(() -> levelObject(0).findActor("star_1").isVisible()
				&& !levelObject(0).findActor("star_2").isVisible()));
		assertEquals("100%", onGl(() -> text(levelObject(0), "label_percent")));
		assertEquals("50%", onGl(() -> text(levelObject(3), "label_percent")));
	}

	@Test
	public void backButtonsAndKeysGoBackAndCloseADialogFirst() throws Exception {
		freshSave(0);
		goTo(GarageScreen.class);
		tap("btn_back");
		waitForScreen(LevelScreen.class);
		tap("btn_back");
		waitForScreen(MenuScreen.class);

		goTo(GarageScreen.class);
		tap("btn_free200");
		waitTop(CoinConfirmDalog.class);
		key(Keys.ESCAPE);
		assertTrue(onGl(() -> screen().dialogs.empty() && screen() instanceof GarageScreen
				&& Gdx.input.getInputProcessor() != null));
		key(Keys.ESCAPE);
		waitForScreen(LevelScreen.class);
		key(Keys.BACK);
		waitForScreen(MenuScreen.class);
	}

	private static Group levelObject(int id) {
		return (Group) ((Group) screen().findActor("levelGroup_" + id / 8)).findActor("levelObject_" + id % 8);
	}

	private static String text(Group group, String name) {
		return ((Label) group.findActor(name)).getText().toString();
	}

	/** Waits for the slide to end, then checks the page shown. */
	private static void assertPage(final int page) throws Exception {
		waitFor(() -> screen().findActor("levelGroups0").getActions().size == 0, 10);
		assertEquals(-800f * page, onGl(() -> screen().findActor("levelGroups0").getX()), 0.01f);
		assertTrue(onGl(() -> screen().findActor("levelGroup_" + page).isVisible()
				&& screen().findActor("point_" + page).getScaleX() > 1));
	}

	/** Drags from the actor's centre by dx stage units in five steps and lets go. */
	private static void swipe(final Actor actor, final float dx) throws Exception {
		waitForInput();
		onGl(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			Vector2 p = new Vector2();
			for (int i = 0; i <= 5; i++) {
				actor.getStage().stageToScreenCoordinates(p.set(c.x + dx * i / 5, c.y));
				if (i == 0) input.touchDown((int) p.x, (int) p.y, 0, 0);
				else input.touchDragged((int) p.x, (int) p.y, 0);
			}
			input.touchUp((int) p.x, (int) p.y, 0, 0);
			return null;
		});
	}
}
