/*
 * Provides the shared base for screens. It builds the UI from a CocoStudio JSON layout, fades a
 * "layer" cover in and out around screen changes, and gates input through the game's multiplexer.
 * Input is paused in show(), turned back on in start() once the fade-out ends, and cleared in
 * jump() after out() fades the cover back in. Open dialogs sit on a stack: back() closes the top
 * one and dialogListener pops it. Coin and achievement labels are refreshed from Setting after
 * dialog updates, and a rewarded video leaves a pendingAction that handlePendingAction() turns
 * into coins.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.CoinConfirmDalog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.dialogs.LimitSaleDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.loader.AchieveDataLoader;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.CocosUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.TimeHandle;
import com.jalnolia.utils.UIButtonListener;

import java.util.HashMap;
import java.util.Stack;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

public class BaseScreen extends CocosUtil implements Screen {
	protected Stage stage;
	protected Actor layer;
	/**
	 * Holds the most recently opened dialog on top; back() and dialogListener work only on that
	 * top entry.
	 */
	protected Stack<BaseDialog> dialogs = new Stack<BaseDialog>();
	private CoinLabel coinLabel;
	private AchieveLabel achieveLabel;
	StickManGame game;
	protected String TAG = "";

	public BaseScreen(StickManGame game) {
		this.game = game;
	}

	public void show() {
		// Input stays paused until the fade-out below finishes and start() runs, so taps cannot
		// reach the screen while the cover is still visible.
		StickManGame.pauseInputMultiplexer();
		if (!(this instanceof LoadScreen) && TAG.endsWith("")) {
			loadFromJson(TAG);
			// Starts the cover opaque so the fade-out shows the new layout from black. The cover
			// is removed after start(), and out() adds it back.
			layer.setColor(0, 0, 0, 1);
			layer.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions
					.run(new Runnable() {

						@Override
						public void run() {
							start();
						}
					}), Actions.removeActor()));
		}

	}

	protected void start() {
		// The key adapter is added before the stage, so it sees keys first if the multiplexer asks
		// processors in the order they were added.
		StickManGame.addInputProcesser(keyadapter);
		StickManGame.addInputProcesser(stage);
		StickManGame.resumeInputMultiplexer();
	}

	public void addCoinLabel() {
		coinLabel = new CoinLabel((Group) findActor("coinObject"),
				new CoinLabel.CoinLabelListener() {

					@Override
					public void showStoreDialog() {
						BaseScreen.this.showStoreDialog();
					}
				});
	}

	public void addAchieveLabel() {
		achieveLabel = new AchieveLabel((Group) findActor("achieveObject"));
	}

	public void loadFromJson(String name) {
		// Pairs FONT_NAME[i] with fonts[i], so FONT_NAME needs at least as many entries as fonts.
		atlas = Asset.instance.ui;
		atlases.add(Asset.instance.ui);
		atlases.add(Asset.instance.vehicle);
		atlases.add(Asset.instance.bg);

		HashMap bitmapFonts = new HashMap();
		for (int i = 0; i < Asset.instance.fonts.length; i++) {
			bitmapFonts.put(Asset.FONT_NAME[i], Asset.instance.fonts[i]);
		}

		editor = new CocoStudioUIEditor(Gdx.files.internal("data/ui/" + name
				+ ".json"), null, bitmapFonts, null, atlases);
		scene = editor.createGroup();
		scene.setTransform(false);
		// "layer" has to exist in the loaded layout, because show() and out() use it without a
		// null check.
		layer = findActor("layer");
	}

	public void update() {
		if (coinLabel != null) {
			coinLabel.update();
		}
		if (achieveLabel != null) {
			achieveLabel.update();
		}
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
	}

	@Override
	public void render(float delta) {
		if (stage != null) {
			stage.act();
		}
		if (stage != null) {
			stage.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			// Fixed 800x480 virtual size, stretched: the aspect ratio is not kept.
			stage.getViewport().update(width, height, true);
		}
	}

	InputAdapter keyadapter = new InputAdapter() {
		public boolean keyUp(int keyCode) {
			// ESCAPE on desktop and BACK on Android both go through back(), and R wipes the saved
			// data through Setting.resetData().
			if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) {
				back();
			}
			if (keyCode == Keys.R) {
				Setting.resetData();
			}
			return super.keyDown(keyCode);
		}

	};

	public BaseDialog showDialog(Class<? extends BaseDialog> cls) {
		return showDialog(cls, null);
	}

	public BaseDialog showDialog(Class<? extends BaseDialog> cls,
			BaseDialog.DialogListener listener) {
		BaseDialog dialog = null;
		try {
			// Built by reflection, so each dialog class needs a public no-argument constructor. If
			// creation fails the error is printed and null is returned, but a dialog that was
			// created and then threw while showing is still pushed.
			dialog = cls.newInstance();
			if (listener != null)
				dialog.addListener(listener);
			// The caller's listener is added before the shared dialogListener, which keeps the
			// stack and labels in step.
			dialog.addListener(dialogListener);
			dialog.show(stage);
			dialog.unityAdReady(game.launcherListener.isAdReadyToDisplay());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dialog != null) {
			dialogs.push(dialog);
		}
		return dialog;
	}

	public void showStoreDialog() {
		BaseDialog dialog = showDialog(StoreDialog.class);
		// On LevelScreen the feature view is closed while the store is open and shown again when
		// it closes.
		dialog.addListener(new BaseDialog.DialogAdapter() {
			public void close() {
				super.close();
				if (BaseScreen.this instanceof LevelScreen) {
					game.showFeatureView();
				}

			}
		});
		((StoreDialog) dialog)
				.setStoreDialogListener(new StoreDialog.StoreDialogListener() {

					@Override
					public void buy(int id) {
						game.buy(id);
					}

					@Override
					public void showLimitSale() {
						showLimitSaleDialog();
					}

					public void showVideoAd() {
						game.launcherListener.playRewarded();
						// Records that the rewarded video was asked for. handlePendingAction()
						// later pays 200 coins and resets this to NONE.
						pendingAction = PendingAction.ADD_COIN;
					};
				});
		if (BaseScreen.this instanceof LevelScreen) {
			game.closeFeatureView();
		}
	}

	public void showLimitSaleDialog() {
		LimitSaleDialog dialog = (LimitSaleDialog) showDialog(LimitSaleDialog.class);
		dialog.setRewardedListener(new LimitSaleDialog.LimitSaleRewardedListener() {
			@Override
			public void playRewarded() {
				game.launcherListener.playRewarded();
			}
		});
		dialog.setTimeHandle(TimeHandle.getInstance());
		dialog.addListener(new BaseDialog.DialogListener() {

			@Override
			public void update(boolean succeed) {
				game.update();
			}

			@Override
			public void close() {

			}
		});
	}

	protected void out() {
		StickManGame.pauseInputMultiplexer();
		// The cover was removed at the end of show(), so it is added back; its alpha is 0 then,
		// and fadeIn takes it to 1 over 0.3 s before jump().
		stage.addActor(layer);
		layer.getActions().clear();
		layer.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions
				.run(new Runnable() {

					@Override
					public void run() {
						jump();

					}
				})));
	}

	protected void jump() {
		StickManGame.clearInputMultiplexer();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	public StickManGame getGame() {
		return game;
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Returns true only when nothing was closed. A full-screen ad takes priority over dialogs, and
	 * only the top dialog is closed per call.
	 */
	protected boolean back() {
		if (game.isFullScreenShow()) {
			game.closeFullScreenAd();
			return false;
		}

		if (dialogs.size() > 0) {
			BaseDialog dialog = dialogs.peek();
			if (dialog != null) {
				dialog.close();
				return false;
			}

		}
		return true;
	}

	BaseDialog.DialogListener dialogListener = new BaseDialog.DialogListener() {

		@Override
		public void update(boolean succeed) {
			BaseScreen.this.update();
		}

		@Override
		public void close() {
			// Pops the top entry whatever dialog reported close, so dialogs must close in the
			// reverse of the order they opened.
			if (!dialogs.empty()) {
				dialogs.pop();
				BaseScreen.this.update();
			}
		}
	};

	public static class CoinLabel {

		Group group;
		CoinLabelListener listener;

		public CoinLabel(Group group, CoinLabelListener listener) {
			this.group = group;
			group.setTransform(false);
			this.listener = listener;
			group.setTouchable(Touchable.enabled);
			group.setTransform(false);
			final Actor plus = group.findActor("btn_plus");
			// 去掉加号
			plus.setVisible(false);// 去掉加号
			update();
		}

		public void update() {
			Label label = (Label) group.findActor("coin_value");
			label.setText(MathUtil.toString(Setting.getCoins()));
		}

		public interface CoinLabelListener {
			public void showStoreDialog();
		}
	}

	public class AchieveLabel {
		Group group;
		Group gift;
		int achieveId;
		int reward;
		AchieveDataLoader.Achieve achieve;
		int killNum;
		int achieveNum;

		public AchieveLabel(Group group) {
			this.group = group;
			group.setTouchable(Touchable.enabled);
			group.setTransform(false);
			gift = (Group) group.findActor("gift");

			gift.addListener(new UIButtonListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Pays the reward worked out by the last update(), shows a confirmation, then
					// moves to the next achievement and refreshes. Achievement 0 shows a hint text
					// instead of the coin amount.
					if (!Setting.isGet_crashbonus()) {
						FlurryUtils.newbie("5-get_crashbonus");
						Setting.setGet_crashbonus(true);
					}
					Setting.addCoins(reward);
					ConfirmDialog confirmDialog = (ConfirmDialog) BaseScreen.this.showDialog(ConfirmDialog.class);
					if (achieveId == 0) {
						confirmDialog
								.setContont("碾压僵尸或者路人, 获得更多奖励!");
					} else {
						if (achieveId == 1) {
							FlurryUtils.newbie("6-get_crashbonus_again");
						}
						confirmDialog.setContont("你得到 " + reward + " 金币");
					}
					// In the garage, the back button keeps pulsing after a reward is taken.
					if (BaseScreen.this instanceof GarageScreen) {
						BaseScreen.this.findActor("btn_back")
								.addAction(
										Actions.forever(Actions.sequence(
												Actions.scaleTo(1.1f, 1.1f,
														0.2f),
												Actions.scaleTo(1, 1, 0.2f))));
					}
					Setting.addAchieveId();
					AchieveLabel.this.update();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			update();
		}

		/**
		 * Shows progress toward achieves[achieveId + 1]. Example: with 5 entries and a stored id
		 * of 7, the loop brings it down to 3 and entry 4 is shown. With 30 kills out of 60,
		 * percent is 0.5 and the bar is 65.5 wide.
		 */
		public void update() {
			achieveId = Setting.getAchieveId();
			killNum = Setting.getKill();
			// the next achievement (achieveId + 1) must stay inside the list
			while (achieveId + 1 >= AchieveDataLoader.achieves.size) {
				achieveId -= 1;
			}
			achieve = AchieveDataLoader.achieves.get(achieveId + 1);
			reward = achieve.gold;
			achieveNum = achieve.num;
			Label person_num = (Label) group.findActor("person_num");
			person_num.setText(MathUtil.toString(killNum) + " / "
					+ MathUtil.toString(achieveNum));
			Label reward_label = (Label) gift.findActor("reward");
			reward_label.setText(MathUtil.toString(reward));
			float percent = killNum / (float) achieveNum;
			if (percent > 1) {
				percent = 1;
			}
			// The gift is reset to still and not touchable, and becomes pulsing and touchable
			// again only when the target is reached.
			gift.getActions().clear();
			gift.setTouchable(Touchable.disabled);
			if (percent == 1) {
				gift.addAction(Actions.forever(Actions.sequence(
						Actions.scaleTo(1.2f, 1.2f, 0.2f),
						Actions.scaleTo(1f, 1f, (0.2f)))));
				gift.setTouchable(Touchable.enabled);
				// 引导
				if (!Config.tutorialing && dialogs.empty()) {
					if (Setting.isTutorialFinished(Constant.TUTORIAL_BUTCAR)
							|| Setting.getCoins() < CarDataLoader.carDatas.get(
									1).get(1).cost[0]) {
						game.getTutorial().addTutorial(Constant.TUTORIAL_KILLPERSON, gift, stage, null);
					}
				}
			}
			group.findActor("achieve_prograss").setWidth(131 * percent);
		}
	}

	public static enum PendingAction {
		NONE, ADD_COIN, UNLOCK_CHARACTER, UNLOCK_VEHICLE
	}

	public PendingAction pendingAction = PendingAction.NONE;

	public void handlePendingAction() {
		// Works on a copy of the stack, so dialogs that open or close while handling do not
		// disturb the loop.
		for (BaseDialog dialog : dialogs.toArray(new BaseDialog[0])) {
			dialog.handlePendingAction();
		}
		if (this.pendingAction == PendingAction.ADD_COIN) {
			// Reset before the dialog is shown, so a second call cannot pay twice.
			pendingAction = PendingAction.NONE;
			showDialog(CoinConfirmDalog.class);
			Setting.addCoins(200);
		}
	}

	public Stack<BaseDialog> getDialogs() {
		return dialogs;
	}

	public void unityAdReady(boolean ready) {
		// Only logs the ad state; dialogs get theirs from showDialog.
		Gdx.app.log("UnityAd", "ready " + ready);
	}
}
