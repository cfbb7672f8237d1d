/*
 * One-button confirmation dialog built from data/ui/confirm.json, with its message set through
 * setContont(). Pressing btn_ok closes it on touch down and then passes the event to
 * UIButtonListener. It skips super.initBtns(), so only btn_ok gets a listener.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.utils.UIButtonListener;

public class ConfirmDialog extends BaseDialog
{
	public ConfirmDialog()
	{
		TAG = "confirm";
		load();
	}

	@Override
	protected void initBtns()
	{
		findActor("btn_ok", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button)
					{
						ConfirmDialog.this.close();
						return super.touchDown(event, x, y, pointer, button);
					}
				});
	}

	/**
	 * The layout needs a Label named text.
	 */
	public void setContont(String text)
	{
		((Label) findActor("text")).setText(text);
	}

}
