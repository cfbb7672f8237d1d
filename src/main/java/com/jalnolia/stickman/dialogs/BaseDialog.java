/*
 * Base for modal dialogs built from a CocoStudio layout. A subclass sets TAG and calls load(),
 * which pauses input, builds a half-transparent black backdrop, reads data/ui/<TAG>.json with the
 * shared UI atlas and fonts, then wires buttons in initBtns(). show() adds the backdrop and scene
 * to a stage and grows the scene from 30% scale, resuming input once the 0.1 s animation ends.
 * close() removes both and notifies every registered DialogListener.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.CocosUtil;

import java.util.HashMap;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

public class BaseDialog extends CocosUtil
{
	/**
	 * Must be set before load(), because it forms the layout path data/ui/TAG.json.
	 */
	protected String TAG = "";

	Image layer;

	/**
	 * Empty callbacks, so a listener can override only the one it needs.
	 */
	public static class DialogAdapter implements DialogListener
	{

		@Override
		public void update(boolean flag)
		{
		}

		@Override
		public void close()
		{
		}
	}

	public interface DialogListener
	{
		public void update(boolean flag);

		public void close();
	}

	Array<DialogListener> listeners = new Array<DialogListener>();

	public void handlePendingAction()
	{
	}

	protected void load()
	{
		// Input stays paused until the show() animation completes and resumes it.
		StickManGame.pauseInputMultiplexer();

		layer = new Image();
		layer.setDrawable(new NinePatchDrawable(
				new NinePatch(Asset.instance.ui.findRegion("white"), 1, 1, 1, 1)));
		// Two pixels larger than the screen and placed at -1, so the backdrop spans -1 to 801 by
		// -1 to 481 and leaves no edge uncovered.
		layer.setWidth(Config.WIDTH + 2);
		layer.setHeight(Config.HEIGHT + 2);
		layer.setPosition(-1, -1);
		layer.setColor(0, 0, 0, 0.5f);

		atlases.add(Asset.instance.ui);
		HashMap<String, BitmapFont> bitmapFonts = new HashMap<String, BitmapFont>();
		// Pairs fonts with names by index, so Asset.FONT_NAME needs at least as many entries as
		// Asset.instance.fonts.
		for (int i = 0; i < Asset.instance.fonts.length; i++)
		{
			bitmapFonts.put(Asset.FONT_NAME[i], Asset.instance.fonts[i]);
		}
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/ui/" + TAG
				+ ".json"), null, bitmapFonts, null, atlases);

		scene = editor.createGroup();
		// Runs after the scene is built; subclasses override it to attach their own buttons.
		initBtns();
	}

	public void unityAdReady(boolean ready)
	{

	}

	public void update()
	{

	}

	public void show(Stage stage)
	{
		stage.addActor(layer);
		stage.addActor(scene);

		scene.setScale(0.3f, 0.3f);
		// Scales around the screen centre, (400, 240).
		scene.setOrigin(Config.WIDTH / 2, Config.HEIGHT / 2);
		scene.addAction(Actions.sequence(
				Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable()
				{
					@Override
					public void run()
					{
						StickManGame.resumeInputMultiplexer();
					}
				})));
	}

	protected void initBtns()
	{
		// The base layout must contain an actor named btn_close.
		findActor("btn_close", Touchable.enabled).addListener(
				new ButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						AudioProcess.playSound("Btn02", 1f);
						if (isTouched)
						{
							BaseDialog.this.close();
						}
					}
				});
	}

	public void close()
	{
		layer.remove();
		scene.remove();
		// Listeners are told only after the backdrop and scene are removed.
		for (DialogListener listener : listeners)
		{
			listener.close();
		}
	}

	protected void updateListeners(boolean flag)
	{
		for (DialogListener listener : listeners)
		{
			listener.update(flag);
		}
	}
	public void addListener(DialogListener listener){
		listeners.add(listener);
	}

}
