/*
 * One-button notice built from data/ui/coin_confirm.json; its ok button plays a click sound and
 * closes the dialog. It overrides initBtns() without calling super, so no btn_close listener is
 * attached.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.utils.UIButtonListener;

public class CoinConfirmDalog extends BaseDialog
{
	public CoinConfirmDalog()
	{
		TAG = "coin_confirm";
		load();
	}

	@Override
	protected void initBtns()
	{
		findActor("btn_ok", Touchable.enabled).addListener(
				new UIButtonListener()
				{

					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						AudioProcess.playSound("Btn02", 1f);
						CoinConfirmDalog.this.close();
					}
				});
	}

}
