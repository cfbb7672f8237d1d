/*
 * Level game handle that picks its map from the level id, sets the break ratio of both vehicle and
 * relo to 6 after loading, and forwards round controls to the vehicle.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.objects.Scene;

public class GameHandleAnni extends GameHandle {

    public GameHandleAnni(StickManGame game) {
        super(game);
    }

    @Override
    public void loadGame() {
        super.loadGame();
        vehicle.getRelo().setBreakRaio(6f);
        vehicle.setBreakRaio(6f);
    }

    @Override
    protected void loadScene() {
        // Tries Map(levelId+1) first and counts down until a file exists, e.g. level 4 with no
        // Map5.json loads Map4.json; the loop also stops once mapNum drops below 0.
        int mapNum = Config.levelId + 1;
        FileHandle fh = Gdx.files.internal("data/map/Map" + mapNum + ".json");
        while(!fh.exists() && mapNum >= 0) {

            if(mapNum >= 0) {
                mapNum--;

            }
            fh = Gdx.files.internal("data/map/Map" + mapNum + ".json");
        }
        scene = new Scene(this);
        WorldData worldData = JsonLoader.load("data/map/Map" + mapNum + ".json");
        scene.loadData(worldData);
        scene.load(new Vector2(0, 0), 0);
    }

    public void leftRound() {
        vehicle.leftRound();
    }

    public void rightRound() {
        vehicle.rightRound();
    }

    public void resetRound() {
        vehicle.resetRound();
    }
}
