/*
 * Runs a level's play screen on a fixed-size scene2d stage. show builds the stage, wires the HUD
 * buttons and pre-fills the pools for damage icons and floating score labels. render advances
 * actions every frame but refreshes the score only while the GameHandle reports gaming. The pause,
 * store, character and settle dialogs pause the handle first. Their buttons lead to backToMenu,
 * backToGarage, retry or nexeLevel, which set status for jump to choose the next screen.
 * gameHandle is never assigned in this class, so a subclass must set it before input, rendering or
 * back reach it.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.CharacterDialog;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.objects.DamageActor;
import com.jalnolia.stickman.objects.DamageScore;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Tutorial;
import com.jalnolia.utils.UIButtonListener;

/**
 * 游戏界面
 */
public class GameScreen extends BaseScreen {
	public static int mode;

	GameHandle gameHandle;
	boolean start = false;
	/**
	 * Retry also stores 0, so a replay goes through GameScreenAnni again with the same levelId.
	 */
	private int status;// 0 进入下一关 1 返回车库 2 返回菜单

	/**
	 * Filled by initDamages in damageTag order; an id passed to addDamage indexes this array, so
	 * it must be 0 to 3.
	 */
	TextureRegion[] damageRegion = new TextureRegion[4];
	String[] damageTag = new String[] { "ARM", "HEAD", "LEG", "WAIST" };

	/**
	 * Pending icon ids; updateDamage pops from the end, so the most recently queued id is shown
	 * first.
	 */
	private Array<Integer> damages = new Array<>();
	/**
	 * Minimum gap in milliseconds between two icons appearing; updateDamage ignores the queue
	 * until this much time has passed.
	 */
	private long damageSpan = 100;
	private long damageStartTime = 0;

	/**
	 * Icons currently on screen, oldest first; updateDamage trims this to three entries after each
	 * new icon.
	 */
	private Array<DamageActor> damageList = new Array<>();

	Vector2 tmpVector = new Vector2();

	/**
	 * One style object is shared by every pooled DamageScore, and newObject reassigns its font
	 * each time it creates one.
	 */
	Label.LabelStyle style = new Label.LabelStyle();
	Pool<DamageScore> damagePools = new Pool<DamageScore>() {
		@Override
		protected DamageScore newObject() {
			style.font = Asset.instance.fonts[2];
			return new DamageScore("", style);
		}
	};
	Label best;
	Label score;

	/**
	 * Set by the settle dialog's backToGarage and read in jump when the garage screen is built.
	 */
	private boolean garageShowConfirmDialog = false;

	public GameScreen(StickManGame game) {
		super(game);
		this.TAG = "game";
		// The newbie event is sent only while Setting reports the level as never entered, and the
		// flag is set right after.
		if (!Setting.isEnter_level()) {
			FlurryUtils.newbie("2-enter_level_1");
			Setting.setEnter_level(true);
		}
	}

	@Override
	public void show() {
		super.show();
		Score.reset();
		// Cycles the background id through 0 to 3 by level, e.g. level 6 gives 2.
		Config.BG_ID = Config.levelId % 4;
		// Fixed 800x480 stage. addDamageScore flips y against this height.
		stage = new Stage(new StretchViewport(Config.WIDTH, Config.HEIGHT), game.getBatch());
		stage.addActor(scene);

		// Assumes game_bg is an Image whose drawable is a NinePatchDrawable; the new patch keeps
		// 2-pixel borders and stretches the centre.
		NinePatchDrawable background = (NinePatchDrawable) ((Image) findActor("game_bg")).getDrawable();
		background.setPatch(new NinePatch(Asset.getBgRetion("game_bg"), 2, 2, 2, 2));
		stage.draw();
		initBtns();

		best = (Label) findActor("label_best");
		score = (Label) findActor("label_score");
		best.setText("最高纪录:" + MathUtil.toString(Setting.getHighestScore(Config.levelId)));

		Score.setAirGroup((Group) findActor("airScore"));
		addCoinLabel();
		initDamages();
		update();

		disableTransform();
	}

	/**
	 * Pre-warms both pools. It obtains 5 actors and 10 labels before freeing any of them, so each
	 * pool ends up holding that many distinct objects. Freeing each one straight after obtaining
	 * it would reuse a single instance.
	 */
	private void initDamages() {
		for (int i = 0; i < damageRegion.length; i++) {
			damageRegion[i] = Asset.instance.ui.findRegion(damageTag[i]);
		}

		// Cache
		Array<DamageScore> scoreCache = new Array<DamageScore>();
		Array<DamageActor> actorCache = new Array<DamageActor>();
		for (int i = 0; i < 5; i++) {
			actorCache.add(Pools.obtain(DamageActor.class));
		}
		for (int i = 0; i < 10; i++) {
			scoreCache.add(damagePools.obtain());
		}

		damagePools.freeAll(scoreCache);
		Pools.freeAll(actorCache);

	}

	/**
	 * Shows at most one queued icon per call, once more than damageSpan ms have passed since the
	 * last one. The icon fades out after a one-second delay, and every tracked icon, including the
	 * new one, slides 70 px left.
	 */
	public void updateDamage() {
		if (damages.size == 0)
			return;

		if (System.currentTimeMillis() - damageStartTime > damageSpan) {
			int id = damages.pop();
			DamageActor actor = Pools.obtain(DamageActor.class);
			actor.setRegion(damageRegion[id]);
			scene.addActor(actor);
			actor.addAction(Actions.sequence(Actions.delay(1), Actions.alpha(0F, 0.4F)));
			damageList.add(actor);

			// With three icons already listed, the fourth pushes out the oldest. The oldest slides
			// and fades away, goes back to the pool and is removed from the scene, leaving three
			// tracked icons.
			if (damageList.size == 4) {
				final DamageActor oldest = damageList.first();
				damageList.removeValue(oldest, false);

				oldest.addAction(Actions.sequence(
						Actions.parallel(Actions.moveBy(-70.0F, 0, 0.1F),
								Actions.alpha(0, 0.1F)),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								Pools.free(oldest);
							}
						}), Actions.removeActor()));
			}
			for (int i = 0; i < damageList.size; i++) {
				damageList.get(i).addAction(Actions.moveBy(-70.0F, 0, 0.1F));
			}

			// The timer restarts only when an icon is actually shown, so an empty queue never
			// delays the next one.
			damageStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public void update() {
		super.update();
		checkCharacterRemind();
	}

	/**
	 * The badge becomes visible as soon as any of characters 0 to 3 is locked and affordable with
	 * the current coins. Otherwise every pass hides it, and so does the final line.
	 */
	private void checkCharacterRemind() {
		for (int i = 0; i < 4; i++) {
			int coin = Setting.getCoins();
			if (!Setting.isCharacterUnlocked(i) && coin >= CharacterDialog.PRICE[i]) {
				findActor("character_remind").setVisible(true);
				return;
			} else {
				findActor("character_remind").setVisible(false);
			}
		}

		findActor("character_remind").setVisible(false);
	}

	/**
	 * Sets start so the subclass's touch handlers call this only once. It swaps the pose panel and
	 * character button for the jump button.
	 */
	public void startGame() {
		start = true;
		gameHandle.start();
		findActor("Pose_Panel").setVisible(false);
		findActor("btn_character").setVisible(false);
		findActor("btn_jump").setVisible(true);
	}

	@Override
	protected void disableTransform() {
		super.disableTransform();
		((Group) findActor("airScore")).setTransform(false);
		stage.getRoot().setTransform(false);
		((Group) findActor("Pose_Panel")).setTransform(false);
		((Group) findActor("panel_anni")).setTransform(false);
	}

	/**
	 * The pose buttons act on touchDown and pause acts on touchUp. The character button opens its
	 * dialog only if isTouched is still set after the listener's own touchUp has run.
	 */
	protected void initBtns() {
		findActor("btn_pause", Touchable.enabled).addListener(new UIButtonListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				GameScreen.this.pause();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		findActor("btn_nextPose", Touchable.enabled).addListener(new UIButtonListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				gameHandle.nextPose();
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		findActor("btn_prePose", Touchable.enabled).addListener(new UIButtonListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				gameHandle.prePose();
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		findActor("btn_character", Touchable.enabled).addListener(new UIButtonListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (isTouched)
					showCharacterDialog();
			}
		});
	}

	@Override
	public void resume() {
		super.resume();
		// Play resumes only when no dialog remains open, so closing one of several stacked dialogs
		// keeps the game paused.
		if (dialogs.size() == 0) {
			gameHandle.resumeGame();
		}
	}

	private void showCharacterDialog() {
		// The dialog opens only when pauseGame reports success; otherwise the press does nothing.
		if (gameHandle.pauseGame()) {
			findActor("character_remind").setVisible(false);
			CharacterDialog dialog = (CharacterDialog) showDialog(CharacterDialog.class, new BaseDialog.DialogAdapter() {
				@Override
				public void close() {
					GameScreen.this.resume();
				}
			});
			dialog.setCharacterDialogListener(new CharacterDialog.CharacterDialogListener() {
				@Override
				public void showRewardedVideo() {
					game.launcherListener.playRewarded();
				}

				@Override
				public void characterChanged() {
					gameHandle.reset();
				}

				@Override
				public void resumeGame() {
					GameScreen.this.resume();
				}
			});
		}
	}

	@Override
	public void showStoreDialog() {
		if (gameHandle.pauseGame()) {
			StoreDialog dialog = (StoreDialog) showDialog(StoreDialog.class);
			dialog.addListener(new BaseDialog.DialogAdapter() {
				@Override
				public void close() {
					super.close();
					GameScreen.this.resume();
				}
			});

			dialog.setStoreDialogListener(new StoreDialog.StoreDialogListener() {
				@Override
				public void buy(int id) {
					game.buy(id);
				}

				@Override
				public void showLimitSale() {
					showLimitSaleDialog();
				}

				@Override
				public void showVideoAd() {
					game.launcherListener.playRewarded();
					// Records that a coin reward is pending after the rewarded video is requested;
					// the reward itself is handled outside this method.
					pendingAction = BaseScreen.PendingAction.ADD_COIN;
				}
			});
		}
	}

	@Override
	public void pause() {
		super.pause();
		// A pause dialog appears only if the handle paused and no dialog is open yet; pausing over
		// an open dialog just pauses the handle.
		if (gameHandle.pauseGame()) {
			if (dialogs.empty()) {
				final PauseDialog dialog = (PauseDialog) showDialog(PauseDialog.class);
				if (dialog != null) {
					FlurryUtils.level_pause(Config.levelId);
					dialog.setPausedialogListener(new PauseDialog.PausedialogListener() {

						@Override
						public void backToGarage() {
							GameScreen.this.backToGarage();
							game.closeFeatureView();
						}

						@Override
						public void retry() {
							GameScreen.this.retry();
							game.closeFeatureView();
						}

						@Override
						public void resume() {
							GameScreen.this.resume();
							game.closeFeatureView();
						}

						@Override
						public void showFeatureView() {
							game.showFeatureView();
						}

					});
				}
			}
		}
	}

	/**
	 * Opens the result dialog with the end state and the handle's level data. The full-screen ad
	 * is skipped for tutorial runs, and the dialog's buttons map onto this screen's navigation
	 * methods.
	 */
	public void end(GameHandle.EndState endState, boolean tutorial) {
		SettleDialog dialog = (SettleDialog) showDialog(SettleDialog.class);
		dialog.setState(endState);
		dialog.setLevelHandle(gameHandle.getLevelHandle());
		dialog.setTutorial(tutorial);
		if (!tutorial) {
			game.showFullScreenAd("GameOver");
		}

		dialog.setSettleDialogListener(new SettleDialog.SettledialogListener() {

			@Override
			public void backToMenu(boolean tutorialFailed) {
				GameScreen.this.backToMenu();
			}

			@Override
			public void backToGarage(boolean tutorialFailed) {
				// A failed tutorial run makes the garage open with the upgrade prompt.
				garageShowConfirmDialog = tutorialFailed;
				GameScreen.this.backToGarage();
			}

			@Override
			public void retry() {
				GameScreen.this.retry();
			}

			@Override
			public void next() {
				GameScreen.this.nexeLevel();
			}

			@Override
			public void showFeatureView() {
				game.showFeatureView();
			}

			@Override
			public void showFullScreenAd(String entryPoint) {
				game.showFullScreenAd(entryPoint);
			}

			@Override
			public void showLimitSale() {
				showLimitSaleDialog();
			}

			@Override
			public Tutorial getTutorial() {
				return game.getTutorial();
			}

			@Override
			public Stage getStage() {
				return stage;
			}
		});
	}

	public void addDamage(int id) {
		damages.add(id);
	}

	@Override
	public void render(float delta) {
		// Stage.act() with no argument takes the frame delta from libGDX itself, so delta goes
		// unused here.
		if (stage != null) {
			stage.act();
			if (gameHandle.getState() == GameHandle.GameState.gaming) {
				updateUI();
			}
		}
		if (stage != null) {
			stage.draw();
		}
	}

	// 添加分数特效
	public void addDamageScore(float worldX, float worldY, final int score) {
		if (gameHandle.getState() != GameHandle.GameState.gaming) {
			return;
		}
		// 垃圾手机不显示特效
		if (DeviceUtil.state == DeviceUtil.DeviceState.Poor) {
			return;
		}

		// Traced with an 800x480 window: screen (400, 100) becomes stage (400, 380), flips back to
		// (400, 100), then shifts to (350, 50). Two random offsets of 0 to 99 follow, so the label
		// lands somewhere in a 100x100 box around the hit point.
		tmpVector.set(worldX, worldY);
		stage.screenToStageCoordinates(tmpVector);
		tmpVector.y = Config.HEIGHT - tmpVector.y;
		tmpVector.sub(50, 50);
		tmpVector.add(MyRandom.getInstance().nextInt(100), MyRandom.getInstance().nextInt(100));
		final DamageScore damageScore = damagePools.obtain();
		damageScore.setPosition(tmpVector.x, tmpVector.y);
		damageScore.setText("+ " + score);
		stage.addActor(damageScore);

		// The label rises 30 px, then rises another 30 px while fading out over 0.2 s, and is
		// returned to damagePools at the end.
		damageScore.addAction(Actions.sequence(Actions.moveBy(0, 30, 0.2f),
				Actions.parallel(Actions.moveBy(0, 30, 0.2f), Actions.alpha(0, 0.2f)), Actions.run(new Runnable() {
					@Override
					public void run() {
						damagePools.free(damageScore);
					}
				})));
	}

	protected void updateUI() {
		score.setText(MathUtil.toString(Score.getTotal()));
	}

	public void backToMenu() {
		status = 2;
		out();
	}

	public void backToGarage() {
		status = 1;
		out();
	}

	public void nexeLevel() {
		// Levels 0 to 46 advance by one; at 47 the same level is replayed through retry.
		if (Config.levelId < 47) {
			Config.levelId++;
			status = 0;
			out();
		} else {
			retry();
		}
	}

	public void retry() {
		status = 0;
		out();
	}

	@Override
	protected void out() {
		super.out();
		AudioProcess.stopAllSound();
		game.closeFeatureView();
	}

	/**
	 * Chooses the next screen from status: 1 opens the garage and clears the failure counter, 2
	 * opens the level list, and anything else opens a fresh GameScreenAnni. This screen and its
	 * handle are disposed after the switch.
	 */
	@Override
	protected void jump() {
		super.jump();
		if (status == 1) {// 返回车库
			GameHandle.failureTimes = 0;
			GarageScreen screen = new GarageScreen(game);
			if (garageShowConfirmDialog)
				screen.setShowConfirmDialog(true, "车辆性能不足,升级之后体验更多关卡.");
			game.setScreen(screen);
		} else if (status == 2) {// 返回菜单
			game.setScreen(new LevelScreen(game));
		} else {// 进入下一关
			game.setScreen(new GameScreenAnni(game));
		}

		dispose();
	}

	@Override
	public void dispose() {
		super.dispose();
		gameHandle.dispose();
	}

	/**
	 * An open full-screen ad is closed first. With a dialog on top, a settle dialog leads back to
	 * the garage, a save-me dialog swallows the key, and any other dialog is closed. With no
	 * dialog, back opens the pause dialog while the level is loaded or playing.
	 */
	@Override
	protected boolean back() {
		if (game.isFullScreenShow()) {
			game.closeFullScreenAd();
			return false;
		}
		if (dialogs.size() > 0) {
			BaseDialog dialog = dialogs.peek();
			if (dialog != null) {
				if (dialog instanceof SettleDialog) {
					backToGarage();
					return true;
				} else if (dialog instanceof SavemeDialog) {
					return false;
				}
				dialog.close();
				return false;
			}
		} else {
			if (gameHandle.getState() == GameHandle.GameState.loadfinish || gameHandle.getState() == GameHandle.GameState.gaming) {
				pause();
				return false;
			}
		}
		return true;
	}

	public GameHandle getGameHandle() {
		return gameHandle;
	}
}
