/*
 * Runs a platform prop that shuttles back and forth: the body whose name contains "moveBody" is
 * driven at the scene body's starting linear velocity, and the velocity flips after the time it
 * takes to cover the scene's "distance". At each flip, dynamic bodies resting in a thin box over
 * the platform, plus everything jointed to them, get their velocity changed so they ride along. On
 * every second flip the driven body is snapped back to a fixed offset from its start. The static
 * tmpSet is shared by all platforms and is only meaningful during one flip.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactAdapter;

import java.util.HashSet;

public class MovePlatform extends BaseProp {

    /**
     * Bodies already adjusted during the current flip; updateBody clears it so that joint cycles
     * or bodies shared by joints are never adjusted twice.
     */
    static HashSet<Body> tmpSet = new HashSet<Body>();

    Body moveBody;
    float moveTime = 0;
    boolean move = false;
    Vector2 lineVelocity = new Vector2();
    Vector2 startPosition = new Vector2();
    boolean up = true;
    float stateTime = 0;

    /**
     * Without a "distance" property the platform never flips, since move stays false. Travel time
     * is distance over speed, so distance 6 at velocity (2,0) gives a flip every 3 seconds.
     */
    public MovePlatform(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        lineVelocity.set(body.getLinearVelocity());
        Object value = handle.getScene().getProperties(body).get("distance");
        if (value != null) {
            distance = (float) value;
            move = true;
            moveTime = distance / lineVelocity.len();
            if (moveBody != null) {
                moveBody.setLinearVelocity(lineVelocity);
            }
        }
        // The snap-back point sits 3 to the right of and 0.2 above the starting position.
        startPosition.set(position);
        startPosition.add(3, 0.2f);
        addListener();
    }

    /**
     * Takes the first body whose "Name" property contains "moveBody" as the driven body; every
     * body up to and including it also gets the contact listener. Each body visited must have a
     * "Name" property.
     */
    @Override
    protected void initBodys() {
        super.initBodys();
        bodies.begin();
        for (Body b : bodies) {
            b.setUserData(contactListener);
            String name = (String) customProperties.get(b).get("Name");
            if (name.contains("moveBody")) {
                moveBody = b;
                break;
            }
        }
        bodies.end();
    }

    private void addListener() {
        for (Body b : bodies) {
            b.setUserData(contactListener);
        }
    }

    float distance;

    @Override
    public void update(float delta) {
        super.update(delta);
        // The prop's position follows the driven body, so the rider query and drawing use its
        // current place.
        position.set(moveBody.getPosition());
        stateTime += delta;
        if (move && stateTime >= moveTime) {
            stateTime = 0;
            // The shared velocity vector is negated in place, so from here on it holds the new
            // direction that updateBody pushes onto riders.
            lineVelocity.scl(-1);
            moveBody.setLinearVelocity(lineVelocity);
            updateBody();
            // up toggles on each flip, so the snap to startPosition happens on every second flip.
            up = !up;
            if (up) {
                moveBody.setTransform(startPosition, 0);
            }
        }
    }

    // Pushes the platform velocity onto a body and everything jointed to it, each body once
    private void updateBodyVelicity(Body body) {
        if (tmpSet.add(body)) {
            // A rider moving at the old velocity v ends at v + 2(-v) = -v, matching the platform's
            // new velocity; for example (2,0) with lineVelocity now (-2,0) becomes (-2,0).
            tmpVector.set(body.getLinearVelocity());
            tmpVector.add(lineVelocity);
            tmpVector.add(lineVelocity);
            body.setLinearVelocity(tmpVector);
            // Recursing into both ends of each joint carries jointed bodies along too; tmpSet.add
            // returning false stops the recursion at bodies already seen.
            Array<JointEdge> jointList = body.getJointList();
            for (int i = 0; i < jointList.size; i++) {
                Joint joint = jointList.get(i).joint;
                Body bodyA = joint.getBodyA();
                updateBodyVelicity(bodyA);
                Body bodyB = joint.getBodyB();
                updateBodyVelicity(bodyB);
            }
        }
    }

    private void updateBody() {
        tmpSet.clear();
        // Looks for riders in a box 4 wide and 0.2 tall whose bottom edge lies at the platform's
        // position.
        handle.getWorld().QueryAABB(callback, position.x - 2, position.y, position.x + 2, position.y + 0.2f);
    }

    QueryCallback callback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            Body body = fixture.getBody();
            BodyDef.BodyType type = body.getType();
            // Static and kinematic bodies are skipped; both branches return true so the query
            // visits every fixture in the box.
            if (type != BodyDef.BodyType.DynamicBody)
                return true;
            updateBodyVelicity(body);
            return true;
        }
    };

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, boolean isA) {
            super.beginContact(contact, isA);
        }

        @Override
        public void preSolve(Contact contact, Manifold oldManifold, boolean isA) {
            super.preSolve(contact, oldManifold, isA);
            Body body;
            if (isA) {
                body = contact.getFixtureB().getBody();
            } else {
                body = contact.getFixtureA().getBody();
            }
        }

        @Override
        public void endContact(Contact contact, boolean isA) {
            super.endContact(contact, isA);
        }
    };

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (position.x > CameraUtil.LEFT || position.x < CameraUtil.RIGHT)
            super.draw(batch, parentAlpha);
    }

}
