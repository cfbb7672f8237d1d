/*
 * Shows the garage screen, where a Garage object runs the content inside the "garage" group and
 * calls back into this screen through garageListener. show() builds the stage, the buttons and the
 * ad-button state, and start() adds the start-button tutorial, an optional confirm dialog and then
 * starts the Garage. Every exit sets status and calls out(), and jump() reads status to open
 * either the level screen or the game screen. A rewarded video sets pendingAction, and
 * handlePendingAction later passes it to the Garage.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.objects.Garage;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.Tutorial;

public class GarageScreen extends BaseScreen {
    Garage garage;
    /**
     * When true, start() opens a ConfirmDialog filled with content, so setShowConfirmDialog only
     * takes effect if it is called before the screen starts.
     */
    private boolean showConfirmDialog;
    private String content = "";
    /**
     * jump() reads this to pick the next screen: 1 opens GameScreenAnni and any other value opens
     * LevelScreen. Each exit path sets it right before calling out().
     */
    private int status;

    /**
     * Lets Garage reach this screen's stage, dialogs, tutorial and rewarded-video launcher. stage
     * and game are read each time a method runs, so Garage always sees the Stage built in show().
     */
    Garage.GarageListener garageListener = new Garage.GarageListener() {
        @Override
        public void update() {
            GarageScreen.this.update();
        }

        @Override
        public Tutorial getTutorial() {
            return game.getTutorial();
        }

        @Override
        public Actor findActor(String name) {
            return GarageScreen.this.findActor(name);
        }

        @Override
        public void startGame() {
            GarageScreen.this.startGame();
        }

        @Override
        public Stage getStage() {
            return stage;
        }

        @Override
        public BaseDialog showDialog(Class<? extends BaseDialog> dialog) {
            return GarageScreen.this.showDialog(dialog);
        }

        @Override
        public int getDialogSize() {
            return dialogs.size();
        }

        @Override
        public void showStoreDialog() {
            GarageScreen.this.showStoreDialog();
        }

        @Override
        public void playRewardedVideo() {
            game.launcherListener.playRewarded();
        }
    };

    public GarageScreen(StickManGame game) {
        super(game);
        TAG = "garage";
    }

    @Override
    public void show() {
        super.show();
        // The Stage must be built and the scene added before the findActor lookups below, because
        // they search that scene.
        stage = new Stage(new StretchViewport(Config.WIDTH, Config.HEIGHT), game.getBatch());
        stage.addActor(scene);

        findActor("screen_title").setTouchable(Touchable.enabled);

        // Garage must exist before start() or update() runs, since both call it directly.
        garage = new Garage((Group) findActor("garage"), garageListener);
        initBtns();
        addCoinLabel();
        addAchieveLabel();
        // Turns the fan one full turn per second, with no end.
        findActor("fan").addAction(Actions.forever(Actions.rotateBy(-360f, 1f)));
        // Sets the free-coin buttons from the current ad state on entry, without waiting for a
        // later callback.
        unityAdReady(game.launcherListener.isAdReadyToDisplay());
    }

    @Override
    protected void start() {
        super.start();
        checkPlayGameTutorial();
        // The dialog text is whatever setShowConfirmDialog stored, and it is empty by default.
        if (showConfirmDialog) {
            ((ConfirmDialog) showDialog(ConfirmDialog.class)).setContont(content);
        }
        garage.start();
    }

    private void checkPlayGameTutorial() {
        // One pulse scales up to 1.05 in 0.2 s and back in 0.2 s, so the button beats every 0.4 s.
        game.getTutorial().addTutorial(Constant.TUTORIAL_START, findActor("btn_start"), stage, Actions.forever(
                Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
    }

    @Override
    public void update() {
        super.update();
        garage.update();
    }

    private void initBtns() {
        findActor("btn_back", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
                status = 0;
                out();
            }
        });

        findActor("btn_free200", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
                game.launcherListener.playRewarded();
                // The coin reward is not given here; the pending action is handled later through
                // handlePendingAction.
                pendingAction = PendingAction.ADD_COIN;
            }
        });

        // On API levels below 9 the button is hidden for good, and unityAdReady keeps it hidden.
        if(Config.API_LEVEL < 9) {
            findActor("btn_free200").setVisible(false);
        }
    }

    public void startGame() {
        // Called by Garage through the listener; status 1 makes jump() open the game screen.
        status = 1;
        out();
    }

    @Override
    protected void jump() {
        super.jump();
        if(status == 1) {
            // The screen disposes itself after switching, so nothing may use it once jump() has
            // run.
            game.setScreen(new GameScreenAnni(game));
        } else {
            game.setScreen(new LevelScreen(game));
        }
        dispose();
    }

    @Override
    protected boolean back() {
        // Acts only if the base class accepts the back press. The running tutorial is stopped so
        // it does not carry into the level screen.
        if(super.back()) {
            status = 0;
            game.getTutorial().interruptTutorial();
            out();
            return true;
        } else {
            return false;
        }
    }

    public void setShowConfirmDialog(boolean showConfirmDialog, String content) {
        this.showConfirmDialog = showConfirmDialog;
        this.content = content;
    }

    @Override
    public void unityAdReady(boolean ready) {
        super.unityAdReady(ready);
        Actor free200Btn = findActor("btn_free200");
        Actor free200GrayBtn = findActor("btn_free200_gray");
        if(Config.API_LEVEL < 9) {
            free200Btn.setVisible(false);
            free200GrayBtn.setVisible(false);
            return;
        }
        if(ready) {
            free200Btn.setVisible(true);
            free200GrayBtn.setVisible(false);
            free200Btn.setScale(1f);
            // Old actions are cleared and the scale reset before the pulse is added, so repeated
            // ready calls never stack several pulses or leave the button half-scaled.
            free200Btn.getActions().clear();
            free200Btn.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)
            )));
        } else {
            free200Btn.setVisible(false);
            free200GrayBtn.setVisible(true);
        }
    }

    @Override
    public void handlePendingAction() {
        super.handlePendingAction();
        // garage is null until show() runs, so a pending action that arrives earlier reaches only
        // the base class.
        if(garage != null) {
            garage.handlePendingAction();
        }
    }
}
