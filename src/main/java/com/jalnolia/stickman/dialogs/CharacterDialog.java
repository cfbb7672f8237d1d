/*
 * Character selection dialog with four entries, each wrapped in a CharacterObject that shows a
 * portrait, the remaining video count and a lock icon. Tapping an unlocked character selects it,
 * tells the listener and closes the dialog. Tapping a locked one asks the listener for a rewarded
 * video and remembers its id. The host then calls handlePendingAction(), which adds one reward and
 * unlocks the character once its PRICE is reached. close() calls resumeGame(), so a
 * CharacterDialogListener must be set before any close.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.asset.VideoPrefs;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.UIButtonListener;

public class CharacterDialog extends BaseDialog
{
	/**
	 * Rewarded videos needed per character id; character 0 needs none.
	 */
	public static final int[] PRICE = { 0, 1, 3, 5 };
	Array<CharacterObject> objects = new Array<CharacterObject>();
	CharacterDialogListener characterDialogListener;
	public static interface CharacterDialogListener
	{
		public void characterChanged();

		public void showRewardedVideo();

		public void resumeGame();
	}

	public void setCharacterDialogListener(CharacterDialogListener listener)
	{
		characterDialogListener = listener;
	}

	/**
	 * Locked character waiting for a video reward; 0 means none is pending.
	 */
	private int mUnlockingCharacter = 0;

	public CharacterDialog()
	{
		TAG = "character";
		// oldReloId keeps the selection that was current when the dialog opened.
		curReloId = Config.reloId;
		oldReloId = curReloId;
		load();
	}

	@Override
	public void close()
	{
		super.close();
		characterDialogListener.resumeGame();
	}

	/**
	 * Display names indexed by character id, in the same order as PRICE.
	 */
	public String[] CHARACTER = { "阿青", "阿木", "阿石", "阿云" };

	@Override
	protected void initBtns()
	{
		super.initBtns();
		// The layout needs groups named character_0 to character_3.
		for (int i = 0; i < 4; i++)
		{
			objects.add(new CharacterObject(
					(Group) findActor("character_" + i), i));
		}
	}

	public int curReloId;
	public int oldReloId;

	class CharacterObject
	{
		Group group;
		int id;

		public CharacterObject(Group group, final int id)
		{
			this.group = group;
			group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
			group.setTouchable(Touchable.enabled);
			this.id = id;
			Image img_relo = (Image) group.findActor("relo_mark");
			// The centre of the placeholder image, kept so the new region is centred on the same
			// point: a centre of 30 with a 60-wide region puts x at 0.
			float img_centerX = img_relo.getX() + img_relo.getOriginX();
			float img_centerY = img_relo.getY() + img_relo.getOriginY();
			TextureRegion region = Asset.instance.ui.findRegion("relo" + id);
			if (region != null)
			{
				((TextureRegionDrawable) img_relo.getDrawable()).setRegion(region);
				img_relo.setSize(region.getRegionWidth(), region.getRegionHeight());
				img_relo.setPosition(
						img_centerX - img_relo.getWidth() / 2,
						img_centerY - img_relo.getHeight() / 2);
			}

			((Label) group.findActor("coin")).setText("X"
					+ (PRICE[id] - VideoPrefs.getCharacterRewarded(id)));

			((Label) group.findActor("relo_Name")).setText(CHARACTER[id]);
			group.addListener(new UIButtonListener()
			{

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button)
				{
					super.touchUp(event, x, y, pointer, button);
					if (Setting.isCharacterUnlocked(id))
					{
						curReloId = id;
						characterDialogListener.characterChanged();
						CharacterDialog.this.close();
					}
					else
					{
						characterDialogListener.showRewardedVideo();
						mUnlockingCharacter = id;
					}

					// Saved only when it differs from Config.reloId; a locked tap leaves curReloId
					// unchanged.
					if (Config.reloId != curReloId)
					{
						Setting.setReloId(curReloId);
					}
					FlurryUtils.character_purchase(id);
					// The newbie event is logged once, on the first character tap.
					if (Setting.isBuycharacter() == false)
					{
						FlurryUtils.newbie("8-character");
						Setting.setBuycharacter(true);
					}
				}

			});

			update();
		}

		private void update()
		{
			// The lock icon is hidden once the character is unlocked.
			if (Setting.isCharacterUnlocked(id))
				group.findActor("lock").setVisible(false);
			else
				group.findActor("lock").setVisible(true);
		}

	}

	@Override
	public void handlePendingAction()
	{
		// The range 1 to 3 covers the characters that cost videos; character 0 and the idle value
		// 0 are both skipped.
		if (mUnlockingCharacter > 0 && mUnlockingCharacter < 4)
		{
			int reward = VideoPrefs.getCharacterRewarded(mUnlockingCharacter);
			// reward counts the earlier videos, so +1 includes the one just watched: character 3
			// (PRICE 5) unlocks when 4 are already stored.
			if (reward + 1 >= PRICE[mUnlockingCharacter])
			{
				Setting.unLockCharacter(mUnlockingCharacter);

				update();

				curReloId = mUnlockingCharacter;
				Setting.setReloId(curReloId);
				characterDialogListener.characterChanged();
				close();
			}
			else
			{
				// Otherwise the count is stored and the label updated: PRICE 5 with 2 stored
				// becomes 3 and shows X2.
				VideoPrefs.setCharacterRewarded(mUnlockingCharacter,
						reward + 1);
				update();
				((Label) objects.get(mUnlockingCharacter).group.findActor(
						"coin"))
						.setText("X"
								+ (PRICE[mUnlockingCharacter]
										- reward - 1));
			}
			// Cleared so that a repeated call does nothing until another locked character is
			// tapped.
			mUnlockingCharacter = 0;
		}
	}
}
