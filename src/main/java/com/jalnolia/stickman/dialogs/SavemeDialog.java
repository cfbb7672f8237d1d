/*
 * Revive prompt after a failed run. A three-second countdown keeps the "no" button hidden, and the
 * free-save button pauses the countdown and asks the listener to play an ad. The revive goes
 * through only when handlePendingAction runs afterward; otherwise "no" ends the run. The decided
 * flag lets only the first outcome reach the listener, and unityAdReady swaps between the active
 * free-save button and its gray copy.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.loader.LevelDataLoader;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.UIButtonListener;

public class SavemeDialog extends BaseDialog {
    private SavemeDialogListener savemeDialogListener;
    private int savemeTimes;

    /**
     * The price is the saveCoin of level Config.levelId + 1, raised by half of it for each earlier
     * revive, and the compound assignment truncates to int. With saveCoin 101 and savemeTimes 2,
     * 101 + 50.5 gives 151.
     */
    public void setSavemeTimes(int savemeTimes) {
        this.savemeTimes = savemeTimes;
        coin = LevelDataLoader.getLevelData(Config.levelId + 1).saveCoin;
        coin += ((savemeTimes - 1) * 0.5f * coin);
    }

    private boolean decided;

    int coin;

    /**
     * Seconds left before "no" appears. pause keeps this value, so resume continues from it.
     */
    int time = 3;
    public enum PendingAction{
        NONE,
        SAVE_ME
    }

    PendingAction pendingAction = PendingAction.NONE;

    public SavemeDialog() {
        TAG = "saveme";
        load();
        time = 3;
        addTimehandle();
    }

    private void gameover() {
        if (decided) return;
        // Clearing the scene actions stops the countdown, so it cannot reveal "no" after the
        // choice is made.
        scene.getActions().clear();
        decided = true;
        close();
        if (savemeDialogListener != null) {
            savemeDialogListener.gameover();
        }
    }

    private void saveme() {
        if(decided) return;
        FlurryUtils.level_buyback(Config.levelId);
        scene.getActions().clear();
        decided = true;
        close();
        if (savemeDialogListener != null) {
            savemeDialogListener.sameme();
        }
    }

    private void addTimehandle() {
        // Repeats once per remaining second, so resuming at time 2 runs two more ticks; at 0
        // nothing is scheduled.
        scene.addAction(Actions.repeat(time, Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                time--;
                if (time == 0) {
                    findActor("btn_no").setVisible(true);
                }
            }
        }))));
    }

    @Override
    protected void initBtns() {
        findActor("btn_no", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                gameover();
            }
        });

        findActor("btn_save_free", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The countdown is paused while the ad plays. The listener is called without a
                // null check, so it must be set first.
                pause();
                pendingAction = PendingAction.SAVE_ME;
                savemeDialogListener.saveMeFree();
            }
        });
        findActor("btn_no").setVisible(false);
        findActor("btn_save_free").setVisible(true);

    }

    public void setSavemeDialogListener(SavemeDialogListener savemeDialogListener) {
        this.savemeDialogListener = savemeDialogListener;
    }

    public void pause() {
        scene.getActions().clear();
    }

    public void resume() {
        addTimehandle();
    }

    @Override
    public void handlePendingAction() {
        super.handlePendingAction();
        // The pending marker resets after the revive, so a later call does nothing.
        if(pendingAction == PendingAction.SAVE_ME){
            saveme();
            pendingAction = PendingAction.NONE;
        }
    }

    @Override
    public void unityAdReady(boolean unityReady) {
        super.unityAdReady(unityReady);
        Actor btn_save_free = findActor("btn_save_free");
        Actor btn_save_free_gray = findActor("btn_save_free_gray");
        // Clearing before adding keeps the 1.05 pulse from stacking when readiness is reported
        // again.
        if(unityReady){
            btn_save_free.setVisible(true);
            btn_save_free_gray.setVisible(false);
            btn_save_free.setScale(1.0f);
            btn_save_free.getActions().clear();
            btn_save_free.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f,1.05f,0.2f),Actions.scaleTo(1.0f,1.0f,0.2f))));
        }else{
            btn_save_free.setVisible(false);
            btn_save_free_gray.setVisible(true);
        }
    }

    public interface SavemeDialogListener {
        void saveMeFree();
        void showStoreDialog();
        void gameover();
        void sameme();
    }

}
