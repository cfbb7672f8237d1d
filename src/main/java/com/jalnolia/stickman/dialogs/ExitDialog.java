/*
 * Exit confirmation dialog. setGame stores the game and lays out the panel, showing a full-screen
 * exit ad when one is ready and the player is not ad-free. The yes button saves settings and
 * exits, while no and "more games" close both the dialog and the exit ad. setGame must be called
 * before any button is tapped, since every handler uses game.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.utils.UIButtonListener;

public class ExitDialog extends BaseDialog {
    StickManGame game;
    private boolean showAd = false;

    public ExitDialog() {
        TAG = "exit";
        load();
    }

    public void setGame(StickManGame game) {
        this.game = game;
        show();
    }

    private void show() {
        if (game.isFullScreenSmallReday() && !Setting.isAdFree()) {
            showAd = true;
            game.showFullScreenAdExit();
        }
        upDatePosiiton();
    }

    /**
     * With the ad showing, the buttons drop to y 0 and the title rises to 390; otherwise they sit
     * at 150 and 280.
     */
    private void upDatePosiiton() {
        if (showAd) {
            findActor("buttons").setY(0);
            findActor("exit_title").setY(390);
        } else {
            findActor("buttons").setY(150);
            findActor("exit_title").setY(280);
        }
    }

    @Override
    protected void initBtns() {
        findActor("btn_yes", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Exits only when the listener's isTouched flag is set. Data is saved first so
                // progress is written before the game exits.
                if (isTouched) {
                    Setting.saveData();
                    game.launcherListener.exitGame();
                }

            }
        });
        findActor("btn_no", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeAll();
            }
        });
        findActor("btn_moregames", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeAll();
                game.showMoreGames();
            }
        });
    }

    /**
     * Closes the exit ad along with the dialog so the ad is not left on screen.
     */
    private void closeAll() {
        super.close();
        game.closeFullScreenAdExit();

    }

}
