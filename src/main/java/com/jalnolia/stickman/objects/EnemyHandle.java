/*
 * Spawns enemies at marker bodies and stores them in a map keyed by spawn point, with a second map
 * of enemies not yet activated. addEnemy picks a random variant and data file, loads the enemy at
 * the marker's position and removes the marker. update activates each waiting enemy once its spawn
 * x is inside the camera's horizontal bounds. draw and contains go through every stored enemy.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pools;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.Iterator;

public class EnemyHandle {
    public ArrayMap<Point, Enemy> enemies = new ArrayMap<>();
    private ArrayMap<Point, Enemy> checkActiveMap = new ArrayMap<>();
    GameHandle handle;

    public EnemyHandle(GameHandle handle) {
        this.handle = handle;
    }

    public void addEnemy(Body body, String pose) {
        // relo is 0–3. With no pose, a second 0–3 is added, so flip files 0–6 can be chosen (for
        // example 2+3=5). With a pose, a relo equal to Config.reloId loads the zombie file instead
        // of the relo file.
        int relo = MyRandom.getInstance().nextInt(4);
        WorldData data;
        if (pose == null) {
            relo += MyRandom.getInstance().nextInt(4);
            data = JsonLoader.load("data/relos/zombie_flip_" + relo + ".json");
        } else {
            if (relo == Config.reloId)
                data = JsonLoader.load("data/relos/zombie_" + relo + ".json");
            else
                data = JsonLoader.load("data/relos/relo_" + relo + ".json");
        }
        // One pooled Point copies the marker's position and serves as the key in both maps.
        Point p = Pools.obtain(Point.class);
        Vector2 v = body.getPosition();
        p.x = v.x;
        p.y = v.y;
        // The Enemy takes relo as its id, so flip ids 4–6 get no sound offset in playKilledSound.
        Enemy enemy = new Enemy(data, handle, relo, pose);
        enemy.load(v, 0);
        enemies.put(p, enemy);
        checkActiveMap.put(p, enemy);
        // The marker is removed only after its position has been copied into p.
        handle.remove(body);
    }

    public void update(float delta) {
        if (checkActiveMap.size > 0)
            checkActive();
    }

    private void checkActive() {
        Iterator<Point> iterator = checkActiveMap.keys().iterator();
        while (iterator.hasNext()) {
            Point point = iterator.next();
            if (point.x > CameraUtil.LEFT && point.x < CameraUtil.RIGHT) {
                checkActiveMap.get(point).active();
                // Removing the key through the iterator means each enemy is activated only once.
                iterator.remove();
            }
        }

    }

    public void draw(SpriteBatch batch) {
        for (Enemy enemy : enemies.values()) {
            enemy.draw(batch, 1);
        }
    }

    /**
     * Returns the first enemy that owns the body, or null if none does.
     */
    public Enemy contains(Body body) {
        for (Enemy enemy : enemies.values()) {
            if (enemy.contains(body))
                return enemy;
        }
        return null;

    }

    public boolean postSolve(Body body, Body body1, float force) {
        return false;
    }

}
