/*
 * Fills each pack's row from the parallel Constant.STORE_COINS and COST_US arrays and wires every
 * button to a StoreDialogListener. Each touch handler reads the listener field only when a touch
 * ends, so the listener can be set after the buttons are wired but must be set before the first
 * release. The sale button's visibility is decided once, from Setting.showLimitSale at
 * construction, and unityAdReady swaps the video button for its grey twin.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.UIButtonListener;

import java.util.Locale;

/**
 * Coin store: the packs of Constant.STORE_COINS / COST_US (buy_i), a video for free coins and,
 * while a limited sale runs, the sale. Purchases are granted by the platform, not here.
 */
public class StoreDialog extends BaseDialog
{
	private StoreDialogListener storeDialogListener;

	public StoreDialog()
	{
		TAG = "store";
		load();
		// The sale button is shown or hidden only here, so a sale that starts or ends while the
		// dialog is open does not change it.
		findActor("btn_limitsale").setVisible(Setting.showLimitSale);
	}

	@Override
	protected void initBtns()
	{
		super.initBtns();
		// The loop runs over STORE_COINS, so COST_US and the layout's coins_i, price_i and buy_i
		// actors need at least as many entries.
		for (int i = 0; i < Constant.STORE_COINS.length; i++)
		{
			// Copied into a final local so each anonymous listener keeps its own pack index. The
			// price uses Locale.US, so 2 reads "$2.00" on any device.
			final int id = i;
			((Label) findActor("coins_" + i)).setText(MathUtil.toString(Constant.STORE_COINS[i]));
			((Label) findActor("price_" + i)).setText(String.format(Locale.US, "$%.2f", Constant.COST_US[i]));
			findActor("buy_" + i, Touchable.enabled).addListener(new UIButtonListener()
			{
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button)
				{
					super.touchUp(event, x, y, pointer, button);
					// isTouched, from UIButtonListener, gates the call, and buy receives the
					// pack's index into the arrays.
					if (isTouched)
						storeDialogListener.buy(id);
				}
			});
		}
		findActor("btn_video", Touchable.enabled).addListener(new UIButtonListener()
		{
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				if (isTouched)
					storeDialogListener.showVideoAd();
			}
		});
		findActor("btn_limitsale", Touchable.enabled).addListener(new UIButtonListener()
		{
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				if (isTouched)
					storeDialogListener.showLimitSale();
			}
		});
	}

	public void setStoreDialogListener(StoreDialogListener storeDialogListener)
	{
		this.storeDialogListener = storeDialogListener;
	}

	/**
	 * The video offer is grey while no video is ready.
	 */
	@Override
	public void unityAdReady(boolean ready)
	{
		// The base class handles the readiness first, then exactly one of the pair of video
		// buttons is left visible.
		super.unityAdReady(ready);
		findActor("btn_video").setVisible(ready);
		findActor("btn_video_gray").setVisible(!ready);
	}

	public interface StoreDialogListener
	{
		public void buy(int productId);

		public void showLimitSale();

		public void showVideoAd();
	}

}
