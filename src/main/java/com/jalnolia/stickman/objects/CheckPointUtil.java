/*
 * Keeps a list of checkpoints sorted by x and tracks which one the player has passed. It also
 * stores the vehicle's remaining oil at the moment the latest checkpoint was reached.
 * addCheckPoint keeps the list sorted, update advances the index, and getCheckPoint and getOil
 * return the latest checkpoint and its saved oil.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.Point;

import java.util.Comparator;

public class CheckPointUtil {
    Array<Point> checkPoints = new Array<>();
    private int achieveId = 0;
    float oil = -1;
    private GameHandle handle;
    Comparator<Point> comparator = new Comparator<Point>() {
        @Override
        public int compare(Point o1, Point o2) {
            return o1.x < o2.x ? -1 : (o1.x > o2.x ? 1 : 0);
        }
    };

    public CheckPointUtil(GameHandle handle) {
        this.handle = handle;
    }

    public void addCheckPoint(Vector2 v) {
        checkPoints.add(new Point(v.x, v.y));
        checkPoints.sort(comparator);
    }

    public void update(float leftPosition) {
        // A checkpoint is reached only once leftPosition is at least 7 units past its x. For
        // example, a checkpoint at x=20 is reached when leftPosition >= 27. Each call advances by
        // one checkpoint at most.
        if (achieveId + 1 < checkPoints.size
                && checkPoints.get(achieveId + 1).x <= leftPosition - 7) {
            achieveId++;
            oil = handle.vehicle.info.getLeftOil();
        }
        // The value -1 means no oil has been recorded yet, so the first update saves the starting
        // oil.
        if (oil == -1)
            oil = handle.vehicle.info.getLeftOil();
    }

    /**
     * At least one checkpoint must have been added first, or get throws IndexOutOfBoundsException.
     */
    public Point getCheckPoint() {
        return checkPoints.get(achieveId);
    }

    public float getOil() {
        return oil;
    }


}
