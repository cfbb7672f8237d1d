/*
 * Keeps every prop in one of three draw layers, back, middle and front, each an ArrayMap keyed by
 * the prop body's position at creation. createProps maps a prop name to its class and layer, and
 * addProp creates or swaps the prop in a numbered slot when a posted runnable runs. update and
 * reset visit the layers in back, middle, front order, while drawing is split into three calls so
 * the caller can order them around other scenery. contains finds which prop owns a Box2D body.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.Point;

public class PropsHandle {
    /**
     * The three arrays are parallel and indexed by propId: the shown name, the name createProps
     * understands, and the price.
     */
    public static String[] PROP_DISPLAY_NAME = new String[] {"Saws", "Pendulum", "Thorn",
            "Bow", "Accelerate zone", "TNT", "Magnetic Coil", "Rolling Rock"};
    public static String[] PROP_USE_NAME = new String[] {"Saw", "Pendulum", "Thorns",
            "Bow", "Accelerate_Zone", "TNT", "Magnetic_Coil", "Rolling_Rock"};
    public static int[] PRICE = new int[] {10000, 50000, 5000, 20000, 3000, 100000, 80000, 80000};
    GameHandle handle;
    /**
     * createProps picks the layer: -1 goes to back, 0 to middle, any other value to front.
     */
    ArrayMap<Point, BaseProp> propsBack = new ArrayMap<Point, BaseProp>();
    ArrayMap<Point, BaseProp> propsMiddle = new ArrayMap<Point, BaseProp>();
    ArrayMap<Point, BaseProp> propsFront = new ArrayMap<Point, BaseProp>();
    /**
     * Props placed through addProp, keyed by a caller-chosen slot id.
     */
    ArrayMap<Integer, BaseProp> addProps = new ArrayMap<Integer, BaseProp>();

    public PropsHandle(GameHandle handle) {
        this.handle = handle;
    }

    /**
     * Asking again for the same prop type in a slot does nothing, and a different type removes the
     * old prop first. The new prop is built later in a posted runnable, so until it runs addProps
     * still maps the slot to the old prop.
     */
    public void addProp(final int id, final int propId, final Body body) {
        BaseProp prop = addProps.get(id);
        if (prop != null) {
            if (PROP_USE_NAME[propId].equals(prop.name)) {
                return;
            } else {
                removeProp(prop);
            }
        }
        handle.postRunnable(new Runnable() {

            @Override
            public void run() {
                BaseProp prop = createProps(PROP_USE_NAME[propId], body);
                if (prop == null) {
                    // A name createProps does not know yields null, which is only logged.
                    System.out.println("create prop failure  " + PropsHandle.PROP_USE_NAME[propId]);
                }
                addProps.put(id, prop);
            }
        });
    }

    /**
     * The prop is removed from whichever layer holds it, matched by identity, and then cleared;
     * addProps is left as it is.
     */
    public void removeProp(BaseProp prop) {
        propsBack.removeValue(prop, false);
        propsFront.removeValue(prop, false);
        propsMiddle.removeValue(prop, false);
        prop.clear();

    }

    public BaseProp createProps(String name, Body body) {
        BaseProp prop = null;
        // The key is a pooled Point holding the body's position at creation, not its later
        // position.
        Point key = Pools.obtain(Point.class);
        Vector2 position = body.getPosition();
        key.x = position.x;
        key.y = position.y;
        // Every prop but the saw stays in the middle layer.
        int layer = 0;
        if (name.equals("Pendulum")) {
            prop = new Pendulum(handle, body, name);
        } else if (name.equals("Thorns")) {
            prop = new Thorns(handle, body, name);
        } else if (name.equals("Magnetic_Coil")) {
            prop = new MagneticCoil(handle, body, name);
        } else if (name.equals("Saw")) {
            prop = new Saw(handle, body, name);
            // saws take their layer from "location", defaulting to the back
            Object value = handle.getScene().getProperties(body).get("location");
            // A location of 1 puts the saw in front, 0 in the middle, and -1 or a missing value in
            // the back.
            if (value != null) {
                layer = (int) value;
            } else {
                layer = -1;
            }
        } else if (name.equals("Bow")) {
            prop = new Bow(handle, body, name);
        } else if (name.equals("Rolling_Rock")) {
            prop = new RollingRock(handle, body, name);
        } else if (name.equals("Accelerate_Zone")) {
            prop = new AccelerateZone(handle, body, name);
        } else if (name.equals("TNT")) {
            prop = new TNT(handle, body, name);
        } else if (name.equals("Board")) {
            prop = new Board(handle, body, name);
        } else if (name.equals("Chest_Small")) {
            prop = new ChestSmall(handle, body, name);
        } else if (name.equals("Chest_Big")) {
            prop = new ChestBig(handle, body, name);
        } else if (name.equals("platform")) {
            prop = new MovePlatform(handle, body, name);
        }
        if (layer == -1) {
            propsBack.put(key, prop);
        } else if (layer == 0) {
            propsMiddle.put(key, prop);
        } else {
            propsFront.put(key, prop);
        }
        return prop;
    }

    public void update(float delta) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsBack.entries()) {
            entry.value.update(delta);
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsMiddle.entries()) {
            entry.value.update(delta);
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsFront.entries()) {
            entry.value.update(delta);
        }
    }

    public void drawFronts(SpriteBatch sb, float parentAlpha) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsFront.entries()) {
            entry.value.draw(sb, parentAlpha);
        }
    }

    public void drawBack(SpriteBatch sb, float parentAlpha) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsBack.entries()) {
            entry.value.draw(sb, parentAlpha);
        }
    }

    public void drawMiddle(SpriteBatch sb, float parentAlpha) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsMiddle.entries()) {
            entry.value.draw(sb, parentAlpha);
        }
    }

    /**
     * True only when x lies within the camera's LEFT..RIGHT span, both bounds included.
     */
    private boolean checkPoint(Point key) {
        if (key.x > CameraUtil.RIGHT) {
            return false;
        }
        if (key.x < CameraUtil.LEFT) {
            return false;
        }
        return true;
    }

    /**
     * Search order is middle, back, front; the first prop owning the body wins, and null means no
     * prop owns it.
     */
    public BaseProp contains(Body body) {
        for (BaseProp p : propsMiddle.values()) {
            if (p.contains(body)) {
                return p;
            }
        }
        for (BaseProp p : propsBack.values()) {
            if (p.contains(body)) {
                return p;
            }
        }
        for (BaseProp p : propsFront.values()) {
            if (p.contains(body)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Hands off to each prop's own reset, layer by layer in the same order as update.
     */
    public void reset() {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsBack.entries()) {
            entry.value.reset();
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsMiddle.entries()) {
            entry.value.reset();
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsFront.entries()) {
            entry.value.reset();
        }
    }

}
