package com.jalnolia.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A press listener without sound or scaling, for drive controls and buttons whose callers play
 * their own sound. isTouched is set on touch down and cleared once the pointer is dragged off the
 * actor.
 */
public class ButtonListener extends ClickListener {
	public boolean isTouched = false;

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		isTouched = true;
		super.touchDown(event, x, y, pointer, button);
		return true;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		if (!isOver(event.getListenerActor(), x, y)) {
			isTouched = false;
		}
	}
}
