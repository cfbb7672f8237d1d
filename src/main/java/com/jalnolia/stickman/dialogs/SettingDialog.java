/*
 * Lays out the dialog named "setting", which has three buttons. Each button flips one stored
 * switch, applies the new value to audio or to the listener, and then refreshes the ON/OFF labels.
 * setListener must be called before the notification button is tapped, because that handler calls
 * the listener directly.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.utils.UIButtonListener;

/**
 * Music, sound and notification switches. Each tap saves through Setting and takes effect at once.
 */
public class SettingDialog extends BaseDialog
{
	/**
	 * Told when the notification switch changes. It is set through setListener.
	 */
	private SettingDialogListener listener;

	public SettingDialog()
	{
		TAG = "setting";
		load();
		// The labels are filled from the saved settings once load has built the actors.
		updateLabels();
	}

	@Override
	protected void initBtns()
	{
		super.initBtns();
		findActor("btn_music", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						if (!isTouched)
							return;
						// The new value is saved first and then read back to choose between
						// playing and stopping the music.
						Setting.setMusicOn(!Setting.isMusicOn());
						// The dialog opens only on the menu, whose track is "menu".
						if (Setting.isMusicOn())
							AudioProcess.playMusicLoop("menu");
						else
							AudioProcess.stopMusic();
						updateLabels();
					}
				});
		findActor("btn_sound", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						if (!isTouched)
							return;
						Setting.setSoundOn(!Setting.isSoundOn());
						// Paused loops stay listed, so switching sound on again restarts them.
						if (Setting.isSoundOn())
							AudioProcess.playAllSound();
						else
							AudioProcess.pauseAllSound();
						updateLabels();
					}
				});
		findActor("btn_notification", Touchable.enabled).addListener(
				new UIButtonListener()
				{
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button)
					{
						super.touchUp(event, x, y, pointer, button);
						if (!isTouched)
							return;
						// The switch is stored before the listener is told, so the listener sees
						// the new value in Setting.
						Setting.setNotifactionOn(!Setting.isNotifactionOn());
						if (Setting.isNotifactionOn())
							listener.notificationOn();
						else
							listener.notiticationOff();
						updateLabels();
					}
				});
	}

	/**
	 * Reads Setting rather than any state in the dialog, so the labels show the saved values.
	 */
	private void updateLabels()
	{
		((Label) findActor("music_state")).setText(Setting.isMusicOn() ? "ON" : "OFF");
		((Label) findActor("sound_state")).setText(Setting.isSoundOn() ? "ON" : "OFF");
		((Label) findActor("notification_state")).setText(Setting.isNotifactionOn() ? "ON"
				: "OFF");
	}

	public void setListener(SettingDialogListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Implemented by the dialog's owner to react when notifications are switched on or off.
	 */
	public interface SettingDialogListener
	{
		public void notificationOn();

		public void notiticationOff();
	}

}
