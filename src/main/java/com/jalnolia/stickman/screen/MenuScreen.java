/*
 * Runs the main menu. The demo ride plays behind the buttons, and the screen opens the first-play
 * tutorial, the daily bonus or the limited-sale offer on entry. show() builds the stage, starts a
 * GameHandleMenu demo with its vehicle auto-moving, and sets up the sale countdown; start() wires
 * the buttons and picks one popup. end() restarts the demo behind a fade, and the out flag set by
 * out() stops that restart once the player has pressed play. jump() then swaps to LevelScreen and
 * disposes this screen, which also disposes the current handle.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.DailyBonusDialog;
import com.jalnolia.stickman.dialogs.ExitDialog;
import com.jalnolia.stickman.dialogs.SettingDialog;
import com.jalnolia.utils.PlatformUtil;
import com.jalnolia.utils.TimeHandle;
import com.jalnolia.utils.UIButtonListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class MenuScreen extends BaseScreen {
    /**
     * Demo game shown behind the menu; end() replaces it, so it must be read from this field and
     * not cached.
     */
    GameHandle handle;
    /**
     * Holds the demo handle, then the scene, then the fade layer while end() runs; that child
     * order is their draw order.
     */
    Group group=new Group();
    boolean tutoral=false;
    /**
     * Set by out(); once true, end() no longer restarts the demo.
     */
    boolean out=false;
    /**
     * True while an end() fade is running, so overlapping calls do nothing.
     */
    boolean end=false;
    public MenuScreen(StickManGame game) {
        super(game);
        TAG="menu";
    }
    @Override
    public void show() {
        super.show();
        // The stage shares the game's batch and stretches the Config.WIDTH x Config.HEIGHT design
        // size to the window.
        stage=new Stage(new StretchViewport(Config.WIDTH, Config.HEIGHT), game.getBatch());
        // The background goes in before the group so that it draws behind the demo and the
        // buttons.
        stage.addActor(findActor("bg"));
        handle=new GameHandleMenu(game);
        handle.loadGame();
        handle.start();
        handle.vehicle.autoMove(1);
        group.addActor(handle);
        group.addActor(scene);
        stage.addActor(group);
        initSaleBtn();
        //hide featurePanel
        game.closeFeatureView();
        if(Setting.showBidAd){
            // The ad shows once; clearing the flag keeps later visits to this screen from showing
            // it again.
            game.showFullScreenAd("Enter the game (Menuscreen)");
            Setting.showBidAd=false;
        }
        findActor("btn_more_mask").setVisible(false);
        findActor("btn_more").setVisible(false);
    }
    @Override
    protected void start() {
        super.start();
        AudioProcess.playMusicLoop("menu");
        // Buttons get their listeners here and not in show(), so they respond only after the base
        // start().
        initBtns();
        if(checkFirstPlayTutorial()) {
            tutoral=true;
        }else{ // 首次教程优先于每日登录
            // A result other than -1 opens the daily bonus dialog; -1 falls through to the
            // limited-sale check.
            int days = PlatformUtil.GetBonusDayCount(PlatformUtil.getServerTime());
            if(days!=-1){
                // Clearing this flag keeps the limited-sale popup from also appearing in the same
                // pass.
                Setting.showDaliyLimitDialog=false;
                DailyBonusDialog dialogDaily=(DailyBonusDialog)showDialog(DailyBonusDialog.class);
                // If the dialog could not be shown, start ends here without linking it to this
                // screen.
                if(dialogDaily == null){
                    return;
                }
                dialogDaily.setScreen(this);
            } else {
                if(Setting.isShowDailyLimitSale(System.currentTimeMillis()/1000) && Setting.showDaliyLimitDialog) {
                    // The show time is stored in seconds, the same unit passed to
                    // isShowDailyLimitSale.
                    Setting.setDailyLimitShowTime(System.currentTimeMillis() / 1000);
                    showLimitSaleDialog();
                }
            }
        }
    }
    private void initSaleBtn(){
        Setting.checkLimitSale();
        if(Setting.showLimitSale){
            findActor("btn_limitsale").setVisible(true);
            // Old actions are cleared first so that a repeat call does not stack a second
            // once-per-second countdown loop.
            findActor("btn_limitsale").getActions().clear();
            ((Label)findActor("btn_sale_time")).setText(TimeHandle.getInstance().getInitTimeStr());
            // Every second, TimeHandle advances and the label is refreshed; once it reports done,
            // clearing the actions stops this loop and the button hides.
            findActor("btn_limitsale").addAction(forever(sequence(delay(1f),run(new Runnable() {
                @Override
                public void run() {
                    TimeHandle.getInstance().update(MenuScreen.this);
                    String leftTime = TimeHandle.getInstance().getLeftTime();
                    if(leftTime!=null)((Label)findActor("btn_sale_time")).setText(leftTime);
                    if(TimeHandle.getInstance().isDone()){
                        findActor("btn_limitsale").getActions().clear();
                        findActor("btn_limitsale").setVisible(false);
                    }
                }
            }))));
        } else {
            findActor("btn_limitsale").setVisible(false);
        }
    }
    private boolean checkFirstPlayTutorial(){
        // Returns true when the first-play tutorial is started on the play button, which pulses
        // between scale 1.0 and 1.1 every 0.2 s.
        return game.getTutorial().addTutorial(Constant.TUTORIAL_FIRSTPLAY, findActor("btn_play"), stage,
                forever(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1,1,.2f))));
    }
    private void initBtns(){
        findActor("btn_play", Touchable.enabled).addListener(new UIButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                out();
            }
        });
        findActor("btn_setting",Touchable.enabled).addListener(new UIButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                SettingDialog dialog=(SettingDialog)showDialog(SettingDialog.class);
                dialog.setListener(new SettingDialog.SettingDialogListener() {
                    @Override
                    public void notificationOn() {
                        game.addNotification();
                    }

                    @Override
                    public void notiticationOff() {
                        game.cancelNotification();
                    }
                });
            }
        });
        findActor("btn_daliy", Touchable.enabled).addListener(new UIButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                DailyBonusDialog dialogDaily=(DailyBonusDialog)showDialog(DailyBonusDialog.class);
                dialogDaily.setScreen(MenuScreen.this);
            }
        });
        findActor("btn_limitsale").addListener(new UIButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The listener is added without enabling touch here; it acts only when isTouched
                // is set.
                if(isTouched){showLimitSaleDialog();}
            }
        });
    }
    @Override
    protected void out() {
        super.out();
        out=true;
        // Car id is reset to 0 before leaving, so the next screen starts from the first vehicle.
        VehicleConfig.CARID=0;
        // The play count is bumped only when it is exactly 1, e.g. 1 becomes 2, while 0 or 3 stay
        // unchanged.
        if(Setting.getPlayTimes()==1)
            Setting.addPlayTimes();
    }
    @Override
    protected void jump() {
        super.jump();
        // The new screen is set before this one is disposed, so the demo handle is freed only
        // after the switch.
        game.setScreen(new LevelScreen(game));
        dispose();
    }
    @Override
    public void dispose() {
        super.dispose();
        // Disposes whichever handle end() last installed.
        handle.dispose();
    }
    public void end(){
        if(end||out)return;
        end=true;
        // The fade layer is added last, so it covers both the demo and the scene.
        group.addActor(layer);
        scene.setTouchable(Touchable.disabled);
        layer.addAction(sequence(fadeIn(0.5f),delay(0.1f),run(new Runnable() {
            @Override
            public void run() {
                // The old z-index is saved before removal and restored after addActor puts the new
                // handle on top. For example, with handle 0, scene 1 and layer 2, the new handle
                // lands at 3 and then moves back to 0 beneath the scene.
                int index=handle.getZIndex();
                handle.remove();
                handle.dispose();
                handle=new GameHandleMenu(game);
                handle.loadGame();
                group.addActor(handle);
                handle.start();
                // end is cleared while the layer still covers the demo, so a new end() call can
                // start before the fade-out is done.
                end=false;
                handle.setZIndex(index);
                handle.vehicle.autoMove(1);
            }
        }),delay(0.1f),fadeOut(0.5f),run(new Runnable() {
            @Override
            public void run() {
                // Touch comes back only after the fade-out ends, so buttons can't be pressed
                // mid-transition.
                scene.setTouchable(Touchable.enabled);
            }
        })));
    }
    @Override
    protected boolean back() {
        if(super.back()){
            ((ExitDialog)showDialog(ExitDialog.class)).setGame(game);
        }
        // Always returns false. The exit dialog opens only when the base handler returns true.
        return false;
    }

    @Override
    protected void disableTransform() {
        super.disableTransform();
    }

}
