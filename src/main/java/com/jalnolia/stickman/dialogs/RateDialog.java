/*
 * Rating prompt whose OK button notifies an optional RateDialogListener and then closes.
 * setContont replaces the "text" label.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.utils.UIButtonListener;

public class RateDialog extends BaseDialog {

	RateDialogListener rateDialogListener;

	public RateDialog() {
		TAG = "rate";
		load();
	}

	protected void initBtns() {
		super.initBtns();
		findActor("btn_ok", Touchable.enabled).addListener(new UIButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Acts on touch down rather than on release. A missing listener is skipped, and
				// the dialog closes either way before the base handling runs.
				if (rateDialogListener != null)
					rateDialogListener.rate();
				close();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void setRateDialogListener(RateDialogListener rateDialogListener) {
		this.rateDialogListener = rateDialogListener;
	}

	public void setContont(String text) {
		((Label) findActor("text")).setText(text);
	}


	public interface RateDialogListener {
		void rate();
	}

}
