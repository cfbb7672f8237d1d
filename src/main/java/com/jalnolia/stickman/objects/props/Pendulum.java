/*
 * Runs a swinging pendulum prop whose contact listener, attached to each of its bodies, turns
 * solver impulses into a force per step. A hit on an enemy or on the vehicle's rider that exceeds
 * the hit body's mass breaks every joint on that body. When the "crashable" property is set, a
 * hard enough hit while CARID is above 4 marks the pendulum broken, turns its first body dynamic,
 * pushes it and narrows its collision mask; after that postSolve ignores further contacts.
 * endContact hands stored break ratios back to persons leaving contact.
 */
package com.jalnolia.stickman.objects.props;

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
import com.jalnolia.stickman.objects.GamePerson;
import com.jalnolia.utils.box2d.BodyContactAdapter;

import java.util.HashSet;
import java.util.Iterator;

public class Pendulum extends BaseProp {
    boolean broken;
    /**
     * Push for the freed body, kept in a field so the deferred runnable can read it.
     */
    Vector2 oldForce = new Vector2();
    /**
     * Persons counted as touching the pendulum, and the break ratio to give back to each when its
     * contact ends.
     */
    HashSet collisonPerson = new HashSet();
    ArrayMap<GamePerson, Float> breakRaio = new ArrayMap<GamePerson, Float>();

    public Pendulum(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        // The first body starts turning at the angular velocity the scene body was given.
        bodies.get(0).setAngularVelocity(body.getAngularVelocity());
        addListener();
        // Without "crashable" the flag stays false and the pendulum can't be knocked loose.
        Object value = handle.getScene().getProperties(body).get("crashable");
        if (value != null) {
            crashable = (boolean) value;
        }
    }

    private void addListener() {
        for (Body b : bodies) {
            b.setUserData(contactListener);
        }
    }

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {
            if (broken)
                return;
            super.postSolve(contact, impulse, isA);
            Fixture f;
            Body body = null;
            // isA tells which side of the contact this prop is on, so the other fixture belongs to
            // the body that was hit.
            if (isA) {
                f = contact.getFixtureB();
            } else {
                f = contact.getFixtureA();
            }
            if (f != null) {
                body = f.getBody();
            } else {
                return;
            }
            // Normal impulses of the two contact points are joined as a vector and divided by the
            // step time to get a force; if the step were 0.02, impulses 300 and 400 give (15000,
            // 20000), a force of 25000.
            float[] impulsefs = impulse.getNormalImpulses();
            tmpVector.set(impulsefs[0], impulsefs[1]);
            tmpVector.scl(1 / WorldConfig.WORLD_STEPTIME);
            float force = tmpVector.len();
            if (crashable) {
                checkJoint(force);
            }
            // An enemy owner is looked up first; the vehicle's rider is checked only when no enemy
            // owns the body.
            GamePerson person = handle.getEnemyHandle().contains(body);
            if (person == null && handle.vehicle.getRelo().contains(body)) {
                person = handle.vehicle.getRelo();
            }
            if (person != null) {
                // The threshold is the hit body's own mass, so a heavier body needs a bigger hit
                // before its joints are broken.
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
                return;
            }
            // Each person that owns the body leaving contact is dropped from the set and given
            // back its stored break ratio.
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

    boolean crashable;

    // A hard enough hit knocks the pendulum loose and sends it flying
    private void checkJoint(float force) {
        // Both conditions must hold: a force over 40000 and CARID above 4.
        if (force > 40000 && VehicleConfig.CARID > 4) {
            oldForce.set(tmpVector);
            oldForce.x = MathUtils.clamp(oldForce.x, 2000, 20000);
            // The push's vertical part is 2000 down or up depending on whether the vehicle moves
            // left or right, while x is clamped to 2000..20000, so an x of 50000 becomes 20000.
            if (handle.vehicle.info.getVelocity().x < 0) {
                oldForce.y = -2000;
            } else {
                oldForce.y = 2000;
            }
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
