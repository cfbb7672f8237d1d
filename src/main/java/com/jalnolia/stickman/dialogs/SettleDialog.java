package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.screen.LevelHandle;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.Tutorial;
import com.jalnolia.utils.UIButtonListener;

/**
 * End of a run. It saves the best score and the level's progress (LevelScreen unlocks the next
 * level at 100), shows the score, the result and the stars, and leaves through its listener.
 */
public class SettleDialog extends BaseDialog
{
	private SettledialogListener listener;
	private boolean passed;
	private boolean tutorial;

	public SettleDialog()
	{
		TAG = "settle";
		load();
		Setting.setScore(Config.levelId, Score.getTotal());
		Setting.setPrograss(Config.levelId, Score.getPrograss());
		((Label) findActor("score")).setText("Score: "
				+ MathUtil.toString(Score.getTotal()));
		((Label) findActor("best")).setText("Best: "
				+ MathUtil.toString(Setting.getHighestScore(Config.levelId)));
	}

	@Override
	protected void initBtns()
	{
		findActor("btn_next", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						if (isTouched)
							listener.next();
					}
				});
		findActor("btn_retry", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						if (isTouched)
							listener.retry();
					}
				});
		findActor("btn_garage", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						// A failed tutorial run opens the garage with the upgrade prompt.
						if (isTouched)
							listener.backToGarage(tutorial && !passed);
					}
				});
		findActor("btn_levels", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						if (isTouched)
							listener.backToMenu(tutorial && !passed);
					}
				});
	}

	/**
	 * Only a passed level offers the next one.
	 */
	public void setState(GameHandle.EndState state)
	{
		passed = state == GameHandle.EndState.success;
		String title = "Level passed!";
		if (state == GameHandle.EndState.oilOff)
			title = "Out of fuel";
		else if (state == GameHandle.EndState.carBroken)
			title = "Car broken";
		else if (state == GameHandle.EndState.reloDie)
			title = "Driver down";
		((Label) findActor("title")).setText(title);
		findActor("btn_next").setVisible(passed);
	}

	/**
	 * Stars of tasks not achieved on this run stay dark.
	 */
	public void setLevelHandle(LevelHandle levelHandle)
	{
		boolean[] achieved = levelHandle.getAchieved();
		for (int i = 0; i < achieved.length; i++)
		{
			if (!achieved[i])
				findActor("star_" + i).setColor(0.3f, 0.3f, 0.3f, 1);
		}
	}

	public void setTutorial(boolean tutorial)
	{
		this.tutorial = tutorial;
	}

	/**
	 * Set last by GameScreen.end. A failed tutorial run points at the garage button once the
	 * dialog has grown to full size: tutorial 8 the first time, then tutorial 9, which is never
	 * recorded as finished and is counted here instead.
	 */
	public void setSettleDialogListener(final SettledialogListener listener)
	{
		this.listener = listener;
		listener.showFeatureView();
		if (tutorial && !passed)
		{
			scene.addAction(Actions.delay(0.2f, Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					int id = Constant.TUTORIAL_SETTLE;
					if (Setting.isTutorialFinished(id))
						id = Constant.TUTORIAL_SETTLE_3TIMES;
					boolean started = listener.getTutorial().addTutorial(id,
							findActor("btn_garage"), listener.getStage(),
							Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
									Actions.scaleTo(1, 1, 0.2f))));
					if (started && id == Constant.TUTORIAL_SETTLE_3TIMES)
						Setting.addSettleTutorialTimes();
				}
			})));
		}
	}

	public interface SettledialogListener
	{
		public void backToMenu(boolean tutorialFailed);

		public void backToGarage(boolean tutorialFailed);

		public void retry();

		public void next();

		public void showFeatureView();

		public void showFullScreenAd(String entryPoint);

		public void showLimitSale();

		public Tutorial getTutorial();

		public Stage getStage();
	}

}
