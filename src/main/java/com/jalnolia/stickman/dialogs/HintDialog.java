package com.jalnolia.stickman.dialogs;

/**
 * Controls help shown before the first run (tutorial 3). btn_close closes it; the caller then
 * resumes the game.
 */
public class HintDialog extends BaseDialog
{
	public HintDialog()
	{
		TAG = "hint";
		load();
	}

}
