/*
 * Limited-time sale dialog that opens after three rewarded videos. The buy button asks the
 * listener to play a video and flags a wait. Later, handlePendingAction counts the reward, stores
 * the count in VideoPrefs and grants the sale on the third video. A TimeHandle drives a countdown
 * label, and update closes the dialog once Setting stops showing the sale.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.TimeHandle;
import com.jalnolia.utils.UIButtonListener;

public class LimitSaleDialog extends BaseDialog {
	LimitSaleRewardedListener rewardedListener;
	TimeHandle timeHandle;

	private boolean m_WaitingForVideoRewarded = false;
	/**
	 * Number of videos already watched, read once from VideoPrefs when the dialog is created, so
	 * progress carries across dialogs.
	 */
	private int m_RewardedCount = VideoPrefs.getLimitedSaleRewarded();

	public LimitSaleDialog() {
		TAG = "limitSale";
		load();
		FlurryUtils.LTO_show();
	}


	public void setRewardedListener(LimitSaleRewardedListener rewardedListener) {
		this.rewardedListener = rewardedListener;
	}


	public void setTimeHandle(TimeHandle timeHandle) {
		this.timeHandle = timeHandle;
		((Label) findActor("levelTime")).setText(this.timeHandle.getLeftTime());
		// Earlier timers are cleared so repeated calls do not stack. The new timer refreshes every
		// 0.1 s, and a null left time keeps the previous text.
		findActor("levelTime").getActions().clear();
		findActor("levelTime").addAction(Actions.forever(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				String leftTime = LimitSaleDialog.this.timeHandle.getLeftTime();
				if (leftTime != null) {
					((Label) findActor("levelTime")).setText("特惠倒计时:" + leftTime);
				}
			}
		}))));
	}

	@Override
	public void update() {
		super.update();
		Setting.checkLimitSale();
		if (!Setting.showDaliyLimitDialog)
			close();
	}


	@Override
	public void initBtns() {
		super.initBtns();
		findActor("sale_btn_buy", Touchable.enabled).addListener(new UIButtonListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (isTouched) {
					// The wait flag is set only when the touch counts, but LTO_buy is logged on
					// every release.
					rewardedListener.playRewarded();
					m_WaitingForVideoRewarded = true;
				}
				FlurryUtils.LTO_buy();
			}
		});

		// Shows the videos still needed; after one video the label reads 3 - 1 = 2.
		if (m_RewardedCount != 0) {
			((Label) findActor("video_required")).setText(String.valueOf(3 - m_RewardedCount));
		}
	}


	@Override
	public void handlePendingAction() {
		if (m_WaitingForVideoRewarded) {
			m_RewardedCount++;
			// Once the count reaches 3 the sale is granted and the dialog closes; otherwise the
			// label shows how many videos remain.
			if (m_RewardedCount >= 3) {
				getLimitedSale();
				close();
			} else {
				((Label) findActor("video_required")).setText(String.valueOf(3 - m_RewardedCount));
			}

			VideoPrefs.setLimitedSaleRewarded(m_RewardedCount);
			m_WaitingForVideoRewarded = false;
		}
	}


	/**
	 * Grants 10000 coins and, if car 9 is still locked, unlocks it and calls setCarLevel(9, 2, 2).
	 */
	private void getLimitedSale() {
		Setting.limitSale();
		Setting.addCoins(10000);
		if (!Setting.isCarUnLocked(9)) {
			Setting.unLockCar(9);
			Setting.setCarLevel(9, 2, 2);
		}

		Setting.limitSale();
	}


	public interface LimitSaleDialogListener {
		void buy(int item);
	}


	public interface LimitSaleRewardedListener {
		void playRewarded();
	}

}
