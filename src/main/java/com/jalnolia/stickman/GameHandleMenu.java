/*
 * Menu background run: a silent game on the menu map with fixed vehicle settings, which ends
 * through MenuScreen instead of dialogs once the camera nears the end position.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.math.Vector2;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.objects.Scene;
import com.jalnolia.stickman.screen.MenuScreen;

public class GameHandleMenu extends GameHandle {

    public GameHandleMenu(StickManGame game) {
        super(game);
        playSound = false;
    }

    @Override
    public void loadGame() {
        // Set before super.loadGame() so loadVehicle() builds vehicle 5 with this camera offset.
        Constant.CAMERAOFFSETY = 0.5f;
        VehicleConfig.CARID = 5;
        Config.BG_ID = 0;
        super.loadGame();
        vehicle.setBreakRaio(3.5f);
        vehicle.getRelo().setBreakRaio(8f);
        relo.setUpdateCamera(true);
    }

    @Override
    protected void loadScene() {
        scene = new Scene(this);
        WorldData worldData = JsonLoader.load("data/map/map_menu.json");
        scene.loadData(worldData);
        scene.load(new Vector2(0, 0), 0);
    }

    @Override
    public void addDamage(int damage) {

    }

    @Override
    public void end(EndState endState) {
        if(state == GameState.end) return;
        state = GameState.end;
        ((MenuScreen)game.getScreen()).end();
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        if(state != GameState.end) {
            // Ends once the camera passes 1.5 units before endPosition.x, e.g. 98.5 for an end at
            // 100; the end() override ignores the EndState.
            if(getCamera().position.x > endPosition.x - 1.5f) {
                end(EndState.oilOff);
            }
        }
    }

}
