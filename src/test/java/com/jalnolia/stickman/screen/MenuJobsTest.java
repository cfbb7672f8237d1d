package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.audio.MusicAsset;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.CoinConfirmDalog;
import com.jalnolia.stickman.dialogs.ExitDialog;
import com.jalnolia.stickman.dialogs.LimitSaleDialog;
import com.jalnolia.stickman.dialogs.SettingDialog;
import com.jalnolia.stickman.objects.Enemy;
import com.jalnolia.stickman.objects.PickUp;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs started from the menu of a new game: start and load (J01), the menu demo (J02), settings
 * (J24), wiping save data (J26), the rewarded-video hand-over (J28), the ad hooks (J29) and exit
 * (J30, last, as it ends the app).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest extends GameHarness {
	@Test
	public void a01_startLoadsToMenu() throws Exception {
		waitFor(() -> AudioProcess.isPrepared(), 30);
		assertTrue(onGl(() -> Asset.instance.ui != null && Asset.instance.fonts.length == Asset.FONT_NAME.length
				&& !Asset.instance.getManager().isLoaded("desktop/load.atlas")));
		// a new save has music and sound on; the desktop switches both off at start
		assertFalse(onGl(() -> Setting.isMusicOn() || Setting.isSoundOn()));
	}

	@Test
	public void a02_menuDemoDrivesAndRestarts() throws Exception {
		finishTutorials();
		final MenuScreen menu = (MenuScreen) screen();
		final GameHandle first = onGl(() -> menu.handle);
		assertTrue(first.vehicle instanceof PickUp);
		assertEquals(5, VehicleConfig.CARID);
		final float x0 = cameraX(menu);
		waitFor(() -> menu.handle.getCamera().position.x > x0 + 5, 30);
		// on its way the pickup runs into the demo's enemies
		waitFor(() -> {
			if (menu.handle != first) return false;
			for (Enemy e : first.getEnemyHandle().enemies.values())
				if (e.isContacted()) return true;
			return first.getEnemyHandle().enemies.size < 2;
		}, 60);
		// at the end of the track the demo is rebuilt behind a fade and drives again
		waitFor(() -> menu.handle != first, 60);
		final float x1 = cameraX(menu);
		assertTrue("restarted at x " + x1, x1 < 10);
		waitFor(() -> menu.handle.getCamera().position.x > x1 + 5
				&& menu.findActor("btn_setting").getParent().getTouchable() == Touchable.enabled, 30);
		// the menu takes touches again after the fade, and the demo counts no kills
		assertTrue(onGl(() -> hitsItself(menu, "btn_setting")));
		assertEquals(0, (int) onGl(() -> Setting.getKill()));
	}

	@Test
	public void b01_settingSwitchesAreSaved() throws Exception {
		tapMenu("btn_setting");
		final BaseDialog dialog = top();
		assertTrue(dialog instanceof SettingDialog);
		tap(dialog.findActor("btn_music"));
		tap(dialog.findActor("btn_sound"));
		tap(dialog.findActor("btn_notification"));
		assertEquals("ON", label(dialog, "music_state"));
		assertEquals("OFF", label(dialog, "notification_state"));
		// read back what Setting saved
		run(() -> Setting.init());
		assertTrue(onGl(() -> Setting.isMusicOn() && Setting.isSoundOn() && !Setting.isNotifactionOn()));
		tap(dialog.findActor("btn_music"));
		assertFalse(onGl(() -> Setting.isMusicOn()));
		assertEquals("OFF", label(dialog, "music_state"));
		tap(dialog.findActor("btn_close"));
		assertEquals(0, dialogCount());
	}

	@Test
	public void b02_musicHandedToItsAssetPlaysInALoop() {
		final boolean[] played = {false};
		new MusicAsset(new MockMusic() {
			@Override
			public void play() {
				played[0] = true;
			}
		}, "music/menu.ogg").playMusicLoop();
		assertTrue(played[0]);
	}

	@Test
	public void c01_rKeyWipesSaveData() throws Exception {
		run(() -> {
			Setting.addCoins(1000);
			Setting.unLockCar(3);
		});
		key(Keys.R);
		run(() -> Setting.init());
		assertEquals(500, (int) onGl(() -> Setting.getCoins()));
		assertFalse(onGl(() -> Setting.isCarUnLocked(3) || Setting.isTutorialFinished(0)));
		assertTrue(onGl(() -> Setting.isNotifactionOn()));
		assertTrue(screen() instanceof MenuScreen);
	}

	@Test
	public void d01_oneVideoPaysEveryPendingReward() throws Exception {
		finishTutorials();
		// two sale videos watched, and a 200-coin video abandoned earlier left its flag pending
		run(() -> {
			VideoPrefs.setLimitedSaleRewarded(2);
			screen().pendingAction = BaseScreen.PendingAction.ADD_COIN;
		});
		final int coins = onGl(() -> Setting.getCoins());
		tapMenu("btn_limitsale");
		final BaseDialog sale = top();
		assertTrue(sale instanceof LimitSaleDialog);
		assertEquals("1", label(sale, "video_required"));
		// the desktop video is watched at once and posts handlePendingAction: the sale dialog
		// pays and closes itself, and the screen still pays its 200 coins
		tap(sale.findActor("sale_btn_buy"));
		waitFor(() -> Setting.getCoins() == coins + 10000 + 200, 10);
		assertTrue(onGl(() -> Setting.isCarUnLocked(9)));
		assertEquals(1, dialogCount());
		assertTrue(top() instanceof CoinConfirmDalog);
		assertSame(BaseScreen.PendingAction.NONE, onGl(() -> screen().pendingAction));
		tap(top().findActor("btn_ok"));
		assertEquals(0, dialogCount());
	}

	@Test
	public void e01_adReadinessSwitchesFree200() throws Exception {
		tapMenu("btn_play");
		waitForScreen(LevelScreen.class);
		final Actor free = actor("btn_free200");
		final Actor gray = actor("btn_free200_gray");
		// the desktop video is always ready
		assertTrue(onGl(() -> free.isVisible() && !gray.isVisible()));
		game().unityAdReady(false);
		waitFor(() -> !free.isVisible() && gray.isVisible(), 10);
		game().unityAdReady(true);
		waitFor(() -> free.isVisible() && !gray.isVisible(), 10);
		// no GameListener on desktop: no full-screen ad shows, so Back is not spent closing one
		assertFalse(onGl(() -> game().isFullScreenShow() || game().isFullScreenSmallReday()));
		key(Keys.ESCAPE);
		waitForScreen(MenuScreen.class);
	}

	@Test
	public void z01_backOpensExitDialogAndYesExits() throws Exception {
		// back on the menu, close what it opens by itself (the daily bonus is due)
		waitForScreen(MenuScreen.class);
		while (dialogCount() > 0)
			key(Keys.ESCAPE);
		key(Keys.ESCAPE);
		BaseDialog dialog = top();
		assertTrue(dialog instanceof ExitDialog);
		// without a ready exit ad the buttons sit in the middle
		assertEquals(150f, onGl(() -> dialog.findActor("buttons").getY()), 0.01f);
		tap(dialog.findActor("btn_no"));
		assertEquals(0, dialogCount());
		// Back closes an open exit dialog rather than stacking another
		key(Keys.ESCAPE);
		key(Keys.ESCAPE);
		assertEquals(0, dialogCount());
		key(Keys.ESCAPE);
		final BaseDialog exit = top();
		assertTrue(exit instanceof ExitDialog);
		tap(exit.findActor("btn_yes"));
		GameHarness.thread.join(20000);
		assertFalse("the app still runs", GameHarness.thread.isAlive());
	}

	private static boolean hitsItself(BaseScreen screen, String name) {
		Actor a = screen.findActor(name);
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		Actor hit = screen.stage.hit(p.x, p.y, true);
		return hit != null && hit.isDescendantOf(a);
	}

	private static float cameraX(final MenuScreen menu) throws Exception {
		return onGl(() -> menu.handle.getCamera().position.x);
	}
}
