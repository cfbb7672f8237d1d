/*
 * Runs the car-selection screen: a strip of vehicle actors placed 800 apart inside carGroup, arrow
 * buttons that slide it one car at a time, three Upgrade panels that buy stat levels with coins,
 * and a StartBtn that starts the game for an unlocked car or requests rewarded videos to unlock
 * it. All inner classes read the shared carId, so every car change goes through moveCar and then
 * changeCar, which refreshes the panels and buttons. VehicleConfig.CARID follows carId only for
 * unlocked cars. A video request sets waitingForRewarded, and handlePendingAction later consumes
 * it to count the video and unlock the car when enough are watched.
 */
package com.jalnolia.stickman.objects;

import com.jalnolia.utils.CocosUtil;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.Tutorial;
import com.jalnolia.utils.UIButtonListener;

public class Garage {

	Group group;
	Actor leftMove, rightMove;
	Upgrade upgradeSpeed, upgradeOil, upgradeTurn;
	/**
	 * One CarObject per Constant.VEHICLE_NAME entry, indexed by car id; init shifts actor i right
	 * by i*800 so sliding carGroup by 800 brings the next car into view.
	 */
	Array<CarObject> cars = new Array<CarObject>();

	/**
	 * Index of the car on screen; Upgrade, StartBtn and handlePendingAction all read it, and
	 * moveCar is the only place that changes it after construction.
	 */
	int carId;
	int oldCarId;
	StartBtn startBtn;
	GarageListener garageListener;
	/**
	 * Represents whether user has clicked the "Buy with video" button and is waiting for the reward callback.
	 */
	private boolean waitingForRewarded;

	public interface GarageListener {
		BaseDialog showDialog(Class<? extends BaseDialog> cls);

		void startGame();

		void update();

		/**
		 * Play rewarded video.
		 */
		void playRewardedVideo();

		Actor findActor(String name);

		void showStoreDialog();

		int getDialogSize();

		Tutorial getTutorial();

		Stage getStage();
	}

	/**
	 * Restores the saved car id into VehicleConfig.CARID before init, so the strip opens on that
	 * car; the group itself takes no touches, only its children.
	 */
	public Garage(Group group, GarageListener garageListener) {
		this.group = group;
		this.garageListener = garageListener;
		waitingForRewarded = false;

		VehicleConfig.CARID = Setting.getCarId();
		group.setTouchable(Touchable.childrenOnly);
		carId = VehicleConfig.CARID;
		oldCarId = carId;
		init();

	}

	/**
	 * The Upgrade panels are built before initBtns and updateCar, because updateCar calls
	 * changeCar on all three of them.
	 */
	private void init() {
		for (int i = 0; i < Constant.VEHICLE_NAME.length; i++) {
			Actor child = group.findActor(Constant.VEHICLE_NAME[i]);
			child.setX(child.getX() + i * 800);
			CarObject car = new CarObject(child);
			cars.add(car);
		}
		// Example: a saved carId of 3 moves carGroup by -2400, bringing the car placed at +2400
		// into the first car's slot.
		group.findActor("carGroup").addAction(Actions.moveBy(-carId * 800, 0));

		cars.get(carId).show();
		upgradeOil = new Upgrade(group.findActor("OilUpgrade"), 1);
		upgradeSpeed = new Upgrade(group.findActor("SpeedUpgrade"), 0);
		upgradeTurn = new Upgrade(group.findActor("weapon_update"), 2);

		rightMove = CocosUtil.findActor(group, "btn_select_right", Touchable.enabled);
		leftMove = CocosUtil.findActor(group, "btn_select_left", Touchable.enabled);
		initBtns();
		updateCar();
	}



	/**
	 * Queues first-visit hints: a pulsing fuel button when the car's fuel level is below 2 and
	 * coins exceed the level-2 fuel price, a pulsing arrow toward the getUnlockCar index, then the
	 * buy-car tutorial when coins reach car 1's level-1 price and no dialog is open.
	 */
	public void start() {
		if (Setting.getCarLevel(carId, 1) < 2 && Setting.getCoins() > CarDataLoader.carDatas.get(carId).get(2).cost[1] &&
				 !Config.tutorialing && !Setting.isTutorialFinished(Constant.TUTORIAL_OILUPGRADE)) {
			garageListener.getTutorial().addTutorial(Constant.TUTORIAL_OILUPGRADE, ((Group) group.findActor("OilUpgrade")).findActor("btn_coin"),
				garageListener.getStage(),
				Actions.forever(
					Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
			garageListener.getTutorial().setListener(new Tutorial.TutorialListener() {
				@Override
				public void tutorialStart() {

				}

				@Override
				public void tutorialEnd() {
					((ConfirmDialog)garageListener.showDialog(ConfirmDialog.class)).setContont("升级车辆可以达到更高分和金币\n.持续升级车辆挑战更高等级关卡");
				}
			});
		}
		// The right arrow pulses while the shown car is below that index, otherwise the left one;
		// Integer.MAX_VALUE turns this hint off.
		int maxCar = Setting.getUnlockCar();
		if (maxCar < Integer.MAX_VALUE) {
			if (carId < maxCar) {
				rightMove.addAction(Actions.forever(
					Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
			} else {
				leftMove.addAction(Actions.forever(
					Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
			}
		}
		if (Setting.getCoins() >= CarDataLoader.carDatas.get(1).get(1).cost[0] &&
			garageListener.getDialogSize() == 0) {
			// Clearing the arrow's pulse first leaves the tutorial's stronger 1.4 scale pulse as
			// its only action.
			rightMove.getActions().clear();
			garageListener.getTutorial().addTutorial(Constant.TUTORIAL_BUTCAR, rightMove,
				garageListener.getStage(), Actions.forever(
					Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
		}
	}

	private void initBtns() {
		rightMove.addListener(new UIButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stops the hint pulse on the right arrow; the left arrow's pulse is cleared
				// inside moveCar instead.
				event.getListenerActor().getActions().clear();
				moveCar(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		leftMove.addListener(new UIButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				moveCar(true);

				return super.touchDown(event, x, y, pointer, button);
			}
		});
		startBtn = new StartBtn((Group) group.findActor("btn_start"));
		updateSelectBtns();

	}

	/**
	 * Steps carId by one within 0..VEHICLE_NAME.length-1 and slides carGroup 800 the opposite way;
	 * at either end it returns without moving. Panels and buttons refresh only when the 0.2 s
	 * slide ends.
	 */
	private void moveCar(boolean left) {
		int dis;
		if (left) {
			if (carId == 0) {
				return;
			} else {
				carId--;
				leftMove.getActions().clear();
				dis = 800;
			}
		} else {
			if (carId >= Constant.VEHICLE_NAME.length - 1) {

				return;
			} else {
				rightMove.getActions().clear();
				carId++;
				dis = -800;
			}
		}
		// Touch stays off for the whole slide, so a second tap cannot change carId again
		// mid-animation; the Runnable turns it back on.
		group.setTouchable(Touchable.disabled);
		garageListener.findActor("light").setVisible(false);
		group.findActor("lightOff").setVisible(true);
		group.findActor("carGroup")
				.addAction(Actions.sequence(Actions.moveBy(dis, 0, 0.2f), Actions.run(new Runnable() {

					@Override
					public void run() {
						group.setTouchable(Touchable.enabled);
						changeCar();
						// The first car change ever shows a one-time dialog and records it, so
						// later changes skip it.
						if (!Setting.isTutorialFinished(Constant.TUTORIAL_FIRSTCHANGECAR)) {
							Setting.finishTutorial(Constant.TUTORIAL_FIRSTCHANGECAR);
							((ConfirmDialog)garageListener.showDialog(ConfirmDialog.class)).setContont("解锁不同车辆.\n 不同车辆有不同的驾驶乐趣, 快来体验吧.");
						}
						garageListener.findActor("light").setVisible(true);
						group.findActor("lightOff").setVisible(false);
					}
				})

				));

	}

	/**
	 * Refreshes the start button and all three panels, then starts the buy-car tutorial once coins
	 * reach car 1's level-1 price, no dialog is open, no tutorial is running and it has not been
	 * finished.
	 */
	public void update() {
		startBtn.update();
		upgradeOil.update();
		upgradeSpeed.update();
		upgradeTurn.update();
		if (Setting.getCoins() >= CarDataLoader.carDatas.get(1).get(1).cost[0] &&
			garageListener.getDialogSize() == 0 &&  !Config.tutorialing && !Setting.isTutorialFinished(Constant.TUTORIAL_BUTCAR)) {
			rightMove.getActions().clear();
			garageListener.getTutorial().addTutorial(Constant.TUTORIAL_BUTCAR, rightMove,
				garageListener.getStage(), Actions.forever(
					Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
		}
	}

	/**
	 * Saves the unlock first, so updateCar reads a nonzero level, enables the panels and moves
	 * VehicleConfig.CARID to this car.
	 */
	private void unlockCar() {
		Setting.unLockCar(carId);
		updateCar();
		garageListener.update();
		FlurryUtils.car_purchase(carId);
	}

	private void changeCar() {
		oldCarId = carId;
		updateCar();
		startBtn.update();
		updateSelectBtns();

	}

	/**
	 * Hides the right arrow on car 10 and the left arrow on car 0; any other car shows both.
	 */
	private void updateSelectBtns() {
		if (carId == 10) {
			rightMove.setVisible(false);
		} else if (carId == 0) {
			leftMove.setVisible(false);
		} else {
			leftMove.setVisible(true);
			rightMove.setVisible(true);
		}
	}

	/**
	 * Level 0 of stat 0 marks a locked car: the lock overlay shows and VehicleConfig.CARID keeps
	 * the last unlocked car.
	 */
	private void updateCar() {
		upgradeOil.changeCar();
		upgradeSpeed.changeCar();
		upgradeTurn.changeCar();
		int ul = Setting.getCarLevel(carId, 0);
		if (ul == 0) {
			group.findActor("car_lock").setVisible(true);
		} else {
			group.findActor("car_lock").setVisible(false);
		}
		if (ul > 0) {
			VehicleConfig.CARID = carId;
		}
	}

	/**
	 * Counts a finished rewarded video for the current car and unlocks it once enough have been watched.
	 */
	public void handlePendingAction() {
		// Returns unless startTouched asked for a video; the flag is cleared before counting, so a
		// repeated call counts the video only once.
		if (!waitingForRewarded) {
			return;
		}
		waitingForRewarded = false;

		int videoWatched = VideoPrefs.getCarRewarded(carId) + 1;
		VideoPrefs.setCarRewarded(carId, videoWatched);

		// Each 1000 of the car's level-1 cost[0] stands for one video; e.g. 3000 needs 3, and
		// after the first watch the label reads X2.
		final int videoToWatch = CarDataLoader.carDatas.get(carId).get(1).cost[0] / 1000;

		if (videoWatched >= videoToWatch) {
			startBtn.rewardUnlockCar();
		} else {
			// update the label.
			((Label)startBtn.group.findActor("cost")).setText("X" + (videoToWatch - videoWatched));
		}
	}

	/**
	 * Start button for the shown car: starts the game when it is unlocked, otherwise shows the
	 * videos still needed and requests one on tap.
	 */
	class StartBtn {
		Group group;
		/**
		 * 0 = not unlocked; 1 = unlocked
		 */
		int state;

		public StartBtn(Group g) {
			// -1 only until the update call below sets 0 or 1; startTouched acts on no other
			// value.
			state = -1;
			group = g;
			group.addListener(new UIButtonListener() {

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (isTouched)
						startTouched();
				}

			});
			update();
		}

		public void update() {
			if (Setting.isCarUnLocked(carId)) {
				state = 1;
				group.findActor("label_buy").setVisible(false);
				group.findActor("label_start").setVisible(true);
			} else {
				group.findActor("label_buy").setVisible(true);
				group.findActor("label_start").setVisible(false);
				// Videos left are cost[0]/1000 minus those watched; e.g. 5000 with 2 watched shows
				// X3.
				int video = CarDataLoader.carDatas.get(carId).get(1).cost[0] / 1000 - VideoPrefs.getCarRewarded(carId);
				Label label = (Label)group.findActor("cost");
				label.setText("X" + video);
				state = 0;
			}

		}

		private void startTouched() {
			if (state == 1) {
				garageListener.startGame();
				// Persists VehicleConfig.CARID, which updateCar sets only for unlocked cars, as
				// the saved car id.
				Setting.setCarId(VehicleConfig.CARID);
			} else if (state == 0) {
				// unlock the car with rewarded videos.
				garageListener.playRewardedVideo();
				// handlePendingAction counts the video only while this flag is set.
				waitingForRewarded = true;
			}
		}

		void rewardUnlockCar() {
			// The newbie analytics event is sent once, guarded by a saved flag.
			if(!Setting.isBuycar()){
				FlurryUtils.newbie("7-buy_car");
				Setting.setBuycar(true);
			}
			unlockCar();
			update();
			garageListener.update();
		}
	}

	class CarObject {
		Group car;

		public CarObject(Actor car) {
			this.car = (Group)car;
		}

		public void show() {
			car.setVisible(true);
		}

		public void invisible() {
			car.setVisible(false);
		}

	}

	/**
	 * Panel for one stat of the shown car: five level marks, the coin price of the next level and
	 * a buy button. level runs 0..5, 0 meaning the car is locked and 5 the top; cost holds the
	 * next level's price from data.
	 */
	class Upgrade {
		int cost;
		Label costLabel;
		Actor btnUpgrade;
		Actor remind;
		int level;
		Group group;
		ArrayMap<Integer, CarDataLoader.CarData> data;
		/** the index of the upgrade: 0 speed, 1 fuel, 2 turn */
		int UPGRADEID;

		public Upgrade(Actor actor, int upgrade) {
			group = (Group)actor;
			UPGRADEID = upgrade;

			btnUpgrade = group.findActor("btn_coin");
			costLabel = (Label)group.findActor("cost");
			btnUpgrade.setTouchable(Touchable.enabled);
			actor.setTouchable(Touchable.enabled);
			remind = group.findActor("upgrade_remind");
			btnUpgrade.addListener(new UIButtonListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (Setting.getCoins() >= cost) {
						// upgrade() already moves cost on to the next level
						int price = cost;
						upgrade();
						Setting.addCoins(-price);
						garageListener.update();
					}
					super.touchUp(event, x, y, pointer, button);
				}

			});
			// For ids 1 and 2 the upgrade_mark icon gets fuel or turn artwork while keeping its
			// centre: the centre is read before resizing and the image is placed around it again;
			// id 0 keeps its original artwork.
			Image image = (Image)group.findActor("upgrade_mark");
			float x = image.getX() + image.getOriginX();
			float y = image.getY() + image.getOriginY();
			TextureRegion region = null;
			if (UPGRADEID == 1) {
				region = Asset.instance.ui.findRegion("fuel");
			} else if (UPGRADEID == 2) {
				region = Asset.instance.ui.findRegion("turn");
			}
			if (region != null) {
				TextureRegionDrawable drawable = (TextureRegionDrawable)image.getDrawable();
				drawable.setRegion(region);
				image.setSize(region.getRegionWidth(), region.getRegionHeight());
				image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
				image.setPosition(x - image.getWidth() / 2, y - image.getHeight() / 2);
			}
			changeCar();
		}
		
		/**
		 * Raises level by one up to 5 and moves cost to the next level's price; at 5 cost keeps
		 * the last price and updateUI hides the buy button. The new level is saved for carId and
		 * logged per stat.
		 */
		protected void upgrade(){
			if (level < 5) {
				level++;
			}
			if (level < 5) {
				cost = data.get(level + 1).cost[UPGRADEID];
			}
			if (UPGRADEID == 0) {
				FlurryUtils.Levelup_speed_purchase(VehicleConfig.CARID, level);
			} else if (UPGRADEID == 1) {
				FlurryUtils.Levelup_fuel_purchase(VehicleConfig.CARID, level);
			} else
				FlurryUtils.Levelup_turn_purchase(VehicleConfig.CARID, level);
			Setting.setCarLevel(carId, UPGRADEID, level);
			update();
			if (!Setting.isUpgrade_car()) {
				FlurryUtils.newbie("4-upgrade_car");
				Setting.setUpgrade_car(true);
			}

		}

		protected void update() {
			updateUI();
			// The reminder shows only on an unlocked car, below the top level, whose next level the
			// player can afford.
			if (level > 0 && level < 5 && Setting.getCoins() >= cost) {
				remind.setVisible(true);
			} else
				remind.setVisible(false);
		}

		protected void updateUI() {
			// Shows cost in thousands by integer division, e.g. 2500 becomes 2.
			costLabel.setText("X" + MathUtil.toString(cost / 1000));
			// Marks 1..level get DL and the rest DH, so all five are set on every call.
			for (int i = 1; i <= level; i++) {
				Image image = (Image)group.findActor("level_" + i);
				TextureRegionDrawable drawable = (TextureRegionDrawable)image.getDrawable();
				drawable.setRegion(Asset.instance.ui.findRegion("DL"));
			}
			for (int i = level + 1; i <= 5; i++) {
				Image image = (Image)group.findActor("level_" + i);
				TextureRegionDrawable drawable = (TextureRegionDrawable)image.getDrawable();
				drawable.setRegion(Asset.instance.ui.findRegion("DH"));
			}
			if (level == 5) {
				btnUpgrade.setVisible(false);
				group.findActor("btn_max").setVisible(true);
			} else {
				btnUpgrade.setVisible(true);
				group.findActor("btn_max").setVisible(false);
			}

		}

		/**
		 * Reloads data and level for the current carId. A locked car disables buying, shows the
		 * layer cover and presets cost to the level-2 price; otherwise cost is the price of
		 * level+1, left unchanged at level 5.
		 */
		protected void changeCar() {
			data = CarDataLoader.carDatas.get(carId);
			level = Setting.getCarLevel(carId, UPGRADEID);
			if (level == 0) {
				btnUpgrade.setTouchable(Touchable.disabled);
				cost = data.get(2).cost[UPGRADEID];
				group.findActor("layer").setVisible(true);
			} else {
				btnUpgrade.setTouchable(Touchable.enabled);
				if (level < 5) {
					cost = data.get(level + 1).cost[UPGRADEID];
				}
				group.findActor("layer").setVisible(false);
			}
			update();
		}

	}
}
