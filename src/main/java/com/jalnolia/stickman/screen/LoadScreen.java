/*
 * Shows a loading image with three animated dots while the game's base resources and scene load in
 * the background, then switches to the menu. The constructor reads the already loaded load atlas,
 * builds the stage, starts the dot loop and queues the loading. render() polls
 * Asset.instance.update() each frame and, once it reports done, finishes the scene load, opens
 * MenuScreen and unloads the load atlas.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.objects.BaseActor;

public class LoadScreen extends BaseScreen {
    /**
     * Folder holding the load atlas: "desktop/" by default, and the constructor switches it to
     * "image/" on Android.
     */
    String prefix = "desktop/";
    public float stateTime = 0;
    boolean loaded = false;

    BaseActor bg,point[] = new BaseActor[3];

    public LoadScreen(StickManGame game){
        super(game);

        if(Gdx.app.getType() == Application.ApplicationType.Android){
            prefix = "image/";
        }
        // The load atlas must already be loaded in the manager at this point, because it is read
        // here rather than queued.
        atlas = Asset.instance.getManager().get(prefix + "load.atlas");

        bg = new BaseActor(atlas.findRegion("load_bg"),400f,240f);
        stage = new Stage(new StretchViewport(Config.WIDTH, Config.HEIGHT), game.getBatch());
        stage.addActor(bg);
        for (int i = 0;i<point.length;i++) {
            // Three dots, 36 units apart, at x 570, 606 and 642 and y 70. They start hidden so the
            // loop can reveal them.
            point[i] = new BaseActor(atlas.findRegion("load_point"),i*36+570,70);
            stage.addActor(point[i]);
            point[i].setVisible(false);
        }

        // Each 1.2 s cycle shows one more dot every 0.3 s, then hides all three, and repeats until
        // the screen is left.
        bg.addAction(Actions.forever(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        point[0].setVisible(true);
                    }
                }),
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        point[1].setVisible(true);
                    }
                }),
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        point[2].setVisible(true);
                    }
                }),
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        point[0].setVisible(false);
                        point[1].setVisible(false);
                        point[2].setVisible(false);
                    }
                })
        )));

        // Only queued here; the actual loading advances each time render() calls update().
        Asset.instance.loadBaseRes();
        Asset.instance.loadScene();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The flag makes the switch to MenuScreen happen once, even if update() keeps reporting
        // true on later frames.
        if(!loaded){
            if(Asset.instance.update()){
                loaded = true;
                Asset.instance.loadSceneFinish();
                game.setScreen(new MenuScreen(game));
                // The load atlas is unloaded only after the menu screen has been set, since this
                // screen used it until then.
                Asset.instance.getManager().unload(prefix+"load.atlas");
            }
        }
    }

}
