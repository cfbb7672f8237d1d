/*
 * Runs a spinning saw prop that can also slide back and forth and be knocked loose. With a
 * "distance" property its first body reverses velocity every distance-over-speed seconds; with
 * "crashable" set it gets a spark animation, and a hard hit while CARID is above 4 frees it,
 * pushes it off and drops its listener. Its contact listener breaks the joints of an enemy or
 * rider body hit harder than that body's mass. update also starts the looping saw sound when the
 * saw comes into view during play and stops it when it leaves.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.objects.AnimationActor;
import com.jalnolia.stickman.objects.GamePerson;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactAdapter;

import java.util.HashSet;
import java.util.Iterator;

public class Saw extends BaseProp {
    /**
     * True while this saw has the loop running; it keeps the loop from being started again each
     * frame.
     */
    boolean playSound = false;
    float moveTime = 0;
    /**
     * Persons in contact and their saved break ratios, handed back in endContact.
     */
    HashSet collisonPerson = new HashSet();
    ArrayMap<GamePerson, Float> breakRaio = new ArrayMap<GamePerson, Float>();
    Vector2 oldForce = new Vector2();
    float distance;
    boolean move = false;
    boolean broken = false;
    boolean crashable;
    AnimationActor fireActor;

    public Saw(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        // A still, uncrashable saw keeps the position the base class gave it; moving or crashable
        // saws track their body each frame.
        updatePositon = false;
        Vector2 linearVelocity = body.getLinearVelocity();
        Object value = handle.getScene().getProperties(body).get("distance");
        if (value != null) {
            distance = (float) value;
            move = true;
            // For example distance 4 at speed 2 gives a reversal every 2 seconds.
            moveTime = distance / linearVelocity.len();
            bodies.get(0).setLinearVelocity(linearVelocity);
            updatePositon = true;
        }
        value = handle.getScene().getProperties(body).get("crashable");
        if (value != null) {
            crashable = (boolean) value;
            if (crashable) {
                updatePositon = true;
                fireActor = new AnimationActor("huohua.json");
            }
        }
        bodies.get(0).setAngularVelocity(body.getAngularVelocity());
        addListener();
    }

    private void addListener() {
        for (Body b : bodies) {
            b.setUserData(contactListener);
        }
    }

    float stateTime = 0;

    @Override
    public void update(float delta) {
        super.update(delta);
        if (updatePositon) {
            position.set(bodies.get(0).getPosition());
        }
        stateTime += delta;
        if (move && stateTime >= moveTime) {
            stateTime = 0;
            // The current velocity is negated and written back, so the saw turns around wherever
            // the timer ran out.
            Vector2 linearVelocity = bodies.get(0).getLinearVelocity();
            linearVelocity.scl(-1);
            bodies.get(0).setLinearVelocity(linearVelocity);
        }
        // The loop starts only during play and when the saw is more than 5 units inside both
        // camera edges; if playSoundLoop returns false, playSound stays false and the next frame
        // tries again.
        if (handle.getState() == GameHandle.GameState.gaming && !playSound) {
            if (position.x >= CameraUtil.LEFT + 5 && position.x <= CameraUtil.RIGHT - 5) {
                if (handle.playSoundLoop("Saw")) {
                    playSound = true;
                }
            }
        }
        if (playSound) {
            // Stopping uses the same 5 unit margin, so leaving the inner band stops the loop and
            // coming back can start it again.
            if (position.x > CameraUtil.RIGHT - 5 || position.x < CameraUtil.LEFT + 5) {
                playSound = false;
                handle.stopSoundLoop("Saw");
            }
        }
    }

    @Override
    public void draw(SpriteBatch sb, float parentAlpha) {
        if (position.x > CameraUtil.LEFT || position.x < CameraUtil.RIGHT)
            super.draw(sb, parentAlpha);
        // The spark actor draws whenever it exists; checkJoint is what places it and starts its
        // animation.
        if (fireActor != null) {
            fireActor.draw(sb, 1);
        }
    }

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {
            if (broken)
                return;
            super.postSolve(contact, impulse, isA);
            Body body;
            // isA marks this saw's side of the contact, so the other fixture's body is the one
            // that was hit.
            if (isA) {
                body = contact.getFixtureB().getBody();
            } else {
                body = contact.getFixtureA().getBody();
            }
            // Force is the joined normal impulse over the step time; if the step were 0.02,
            // impulses 300 and 400 give 25000, short of the 30000 needed to free the saw.
            float[] impulsefs = impulse.getNormalImpulses();
            tmpVector.set(impulsefs[0], impulsefs[1]);
            tmpVector.scl(1 / WorldConfig.WORLD_STEPTIME);
            float force = tmpVector.len();
            if (crashable) {
                checkJoint(force);
            }
            GamePerson person = handle.getEnemyHandle().contains(body);
            if (person == null && handle.vehicle.getRelo().contains(body)) {
                person = handle.vehicle.getRelo();
            }
            if (person != null) {
                // The hit body's own mass is the threshold for breaking every joint attached to
                // it.
                if (force > body.getMass()) {
                    Array<JointEdge> jointList = body.getJointList();
                    for (int i = 0; i < jointList.size; i++) {
                        Joint joint = jointList.get(i).joint;
                        person.breakJoint(joint);
                    }
                }
            }
        }

        @Override
        public void endContact(Contact contact, boolean isA) {
            super.endContact(contact, isA);
            Fixture f;
            Body body = null;
            if (isA) {
                f = contact.getFixtureB();
            } else {
                f = contact.getFixtureA();
            }
            if (f != null) {
                body = f.getBody();
            } else {
                // With no fixture to match, every stored person is dropped without its break ratio
                // being given back.
                collisonPerson.clear();
                return;
            }
            Iterator iterator = collisonPerson.iterator();
            while (iterator.hasNext()) {
                GamePerson next = (GamePerson) iterator.next();
                if (next.contains(body)) {
                    iterator.remove();
                    next.setBreakRaio(breakRaio.get(next));
                    breakRaio.removeKey(next);
                }
            }
        }
    };

    // A hard enough hit knocks the saw loose with a spark effect
    private void checkJoint(float force) {
        // Needs a force over 30000, lower than the pendulum's, and CARID above 4.
        if (force > 30000 && VehicleConfig.CARID > 4) {
            if (fireActor != null) {
                fireActor.setAnimation("animation", false);
                fireActor.setPosition(position.x, position.y);
            }
            oldForce.set(tmpVector);
            // y is set to 2000 down or up from the vehicle's direction, then x is clamped to
            // 2000..20000, so an x of 50000 becomes 20000.
            if (handle.vehicle.info.getVelocity().x < 0) {
                oldForce.y = -2000;
            } else {
                oldForce.y = 2000;
            }
            oldForce.x = MathUtils.clamp(oldForce.x, 2000, 20000);
            broken = true;
            // Body type and filter changes are posted because Box2D locks the world during contact
            // callbacks.
            handle.postRunnable(new Runnable() {
                @Override
                public void run() {
                    bodies.get(0).setType(BodyDef.BodyType.DynamicBody);
                    bodies.get(0).applyForceToCenter(oldForce, true);
                    for (Body b : bodies) {
                        removeColli(b);
                    }
                }
            });
            // Removes the listener that addListener stored on each body.
            for (int i = 0; i < bodies.size; i++) {
                bodies.get(i).setUserData(null);
            }
        }

    }

    private void removeColli(Body b) {
        for (Fixture f : b.getFixtureList()) {
            Filter filterData = f.getFilterData();
            // Mask 1 leaves each fixture colliding only with fixtures in category bit 1.
            filterData.maskBits = 1;
            f.setFilterData(filterData);
        }
    }
}
