/*
 * Tests how coins are earned. Each test starts from freshSave(0), sets the sale flags, switches
 * screens with goTo and taps actors through the game's input processor. Every read of Setting or
 * of an actor runs on the render thread through onGl. The gift test walks the kill ladder and
 * checks payouts and labels. The video tests wait for the total to rise, since the reward lands on
 * a later frame. The store test checks that each button leaves the store on top of the dialog
 * stack.
 */
package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.CoinConfirmDalog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.dialogs.LimitSaleDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.utils.MathUtil;

import org.junit.Test;

/**
 * Coins the player earns: the kill-milestone gift (J19), 200 free coins for a video (J22) and the
 * coin store (J23). The desktop stand-in video reports itself watched at once.
 */
public class CoinsTest extends GameHarness {
	@Test
	public void killMilestoneGiftPaysAndStartsTheNextCount() throws Exception {
		freshSave(0);
		// Sets the limited-sale flags for the fresh save before any screen is built.
		run(() -> Setting.checkLimitSale());
		// the first target is 10 kills for 500 coins, the next 20 kills for 1000
		kill(9);
		// The screen is rebuilt after the nine kills so its label shows them.
		goTo(LevelScreen.class);
		assertEquals("9 / 10", screenLabel("achieveObject", "person_num"));
		assertFalse(giftTouchable());
		// The tenth kill reaches the target; kill() refreshes the screen, so the gift turns
		// touchable without a rebuild.
		kill(1);
		assertTrue(giftTouchable());

		int c0 = coins();
		tap("gift");
		// Claiming pays 500, resets the kill count to 0 and moves the achievement id to 1, with
		// the next target of 20.
		assertEquals(c0 + 500, coins());
		assertEquals(0, (int) onGl(() -> Setting.getKill()));
		assertEquals(1, (int) onGl(() -> Setting.getAchieveId()));
		assertFalse(giftTouchable());
		assertEquals("0 / 20", screenLabel("achieveObject", "person_num"));
		tap(closeTop(ConfirmDialog.class, "btn_ok"));

		kill(20);
		tap("gift");
		// Both gifts together: c0 + 500 + 1000 = c0 + 1500.
		assertEquals(c0 + 1500, coins());
		assertEquals("你得到 1000 金币", label(waitTop(ConfirmDialog.class), "text"));

		// the last target of the ladder is reached
		run(() -> { for (int i = 2; i < 9; i++) Setting.addAchieveId(); });
		// After seven more addAchieveId calls the rebuilt screen shows the last target, 999.
		goTo(LevelScreen.class);
		assertEquals("0 / 999", screenLabel("achieveObject", "person_num"));
	}

	@Test
	public void free200ForAVideoOnLevelAndGarage() throws Exception {
		freshSave(0);
		run(() -> Setting.checkLimitSale());
		goTo(LevelScreen.class);
		int c0 = coins();
		tap("btn_free200");
		// Polled for up to 10 s, since the video's reward is paid on a later frame.
		waitFor(() -> Setting.getCoins() == c0 + 200, 10);
		tap(closeTop(CoinConfirmDalog.class, "btn_ok"));
		assertTrue(onGl(() -> screen().dialogs.empty()));
		assertEquals(MathUtil.toString(c0 + 200), screenLabel("coinObject", "coin_value"));
		// the reward was paid once: another finished video pays nothing
		onGl(() -> {
			// Running the pending action again stands in for a second finished video; the coins
			// must stay at c0 + 200 with no dialog.
			game().handlePendingAction();
			return null;
		});
		assertEquals(c0 + 200, coins());
		assertTrue(onGl(() -> screen().dialogs.empty()));

		goTo(GarageScreen.class);
		tap("btn_free200");
		// The garage's button pays 200 more: c0 + 400.
		waitFor(() -> Setting.getCoins() == c0 + 400, 10);
		waitTop(CoinConfirmDalog.class);
	}

	@Test
	public void storeButtonsWorkAndAPurchaseOnDesktopPaysNothing() throws Exception {
		freshSave(0);
		run(() -> Setting.checkLimitSale());
		goTo(LevelScreen.class);
		onGl(() -> {
			screen().showStoreDialog();
			return null;
		});
		final BaseDialog store = waitTop(StoreDialog.class);
		int c0 = coins();
		// Taps buy_0 to buy_5. On desktop none pays, and the store must still be on top.
		for (int i = 0; i < 6; i++) tap(store.findActor("buy_" + i));
		assertEquals(c0, coins());
		assertSame(store, waitTop(StoreDialog.class));

		tap(store.findActor("btn_video"));
		waitFor(() -> Setting.getCoins() == c0 + 200, 10);
		tap(closeTop(CoinConfirmDalog.class, "btn_ok"));
		assertSame(store, waitTop(StoreDialog.class));

		// a fresh save is within its sale time, so the store offers the sale
		assertTrue(onGl(() -> store.findActor("btn_limitsale").isVisible()));
		tap(store.findActor("btn_limitsale"));
		waitTop(LimitSaleDialog.class);
		// Back closes the sale dialog and leaves the store below it on top.
		key(Keys.ESCAPE);
		assertSame(store, waitTop(StoreDialog.class));
		tap(store.findActor("btn_close"));
		// Closing pops the store from the stack and takes it off the stage.
		assertTrue(onGl(() -> screen().dialogs.empty() && store.findActor("btn_close").getStage() == null));
	}

	/** Adds kills, then refreshes the screen as a closing dialog does. */
	private static void kill(final int n) throws Exception {
		onGl(() -> {
			for (int i = 0; i < n; i++) Setting.addKill();
			screen().update();
			return null;
		});
	}

	private static boolean giftTouchable() throws Exception {
		// The gift takes touches only when the current kill target is reached.
		return onGl(() -> screen().findActor("gift").getTouchable() == Touchable.enabled);
	}

	private static String screenLabel(final String group, final String name) throws Exception {
		// Labels are looked up inside their named group, not on the screen directly.
		return onGl(() -> ((Label) ((Group) screen().findActor(group)).findActor(name)).getText().toString());
	}

	private static Actor closeTop(Class<? extends BaseDialog> type, String button) throws Exception {
		return waitTop(type).findActor(button);
	}
}
