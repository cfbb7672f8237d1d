/*
 * A ragdoll enemy loaded from RUBE world data and optionally posed. It hangs without gravity and
 * stays inactive until activated, then comes apart under joint stress. Each body carries this
 * enemy's contact listener as user data. In postSolve, the first impulse above a small limit turns
 * gravity on and counts a kill, and the first contact with a vehicle body plays a scream. A joint
 * breaks after repeated over-stretch in chedkJoint, or when its reaction force or torque passes a
 * threshold in checkJoints. The first break marks the enemy dead and schedules its removal from
 * the handle's enemy map.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.utils.Array;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.PoseLoader;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.box2d.BodyContactAdapter;

import java.util.HashSet;

public class Enemy extends GamePerson {
    float startX, startY;
    /**
     * Set by contact() the first time the enemy is hit. It gates turning on gravity and counting
     * the kill.
     */
    boolean contacted = false;
    /**
     * Stays true until notCollideVehicle edits the collision masks, so that edit happens only
     * once.
     */
    boolean collideVehicle = true;

    //是否激活了
    boolean active = false;
    /**
     * killed limits the scream to one play. die makes only the first breakJoint call take effect.
     */
    boolean killed = false, die = false;

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, boolean isA) {
            super.beginContact(contact, isA);

        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {
            super.postSolve(contact, impulse, isA);
            if (!contacted) {
                float[] impulses = impulse.getNormalImpulses();
                // The two normal impulse entries are treated as a vector. A length above 0.005
                // counts as a real hit.
                tmpVector.set(impulses[0], impulses[1]);
                if (tmpVector.len() > 0.005f) {
                    contact();
                }

            }
            // isA decides which fixture belongs to which body. otherBody stays null once killed, so
            // the scream plays only once.
            Body otherBody = null, ownBody;
            if (isA) {
                if (!killed)
                    otherBody = contact.getFixtureB().getBody();
                ownBody = contact.getFixtureA().getBody();
            } else {
                if (!killed)
                    otherBody = contact.getFixtureA().getBody();
                ownBody = contact.getFixtureB().getBody();
            }

            if (ownBody != null) {
                // Every contact counts toward breaking each joint on ownBody.
                for (int i = 0; i < ownBody.getJointList().size; i++) {
                    chedkJoint(ownBody.getJointList().get(i).joint);
                }
                if (!killed && otherBody != null && handle.vehicle.contains(otherBody)) {
                    killed = true;
                    playKilledSound();
                }
            }

        }
    };
    int times = 0;
    Vector2 tmpVector = new Vector2();
    /**
     * Bodies already rotated in the current transForm pass. It is cleared for each posed
     * component.
     */
    HashSet<Body> visited = new HashSet<>();
    /**
     * Rotation angles per component, in degrees. Null when the enemy is created without a pose,
     * and then load skips posing.
     */
    PoseLoader.PoseTransform pose;
    int reloId;
    OrthographicCamera camera;

    public Enemy(WorldData data, GameHandle handle, int id) {
        super(handle);
        this.data = data;
        this.reloId = id;
        this.world = handle.getWorld();
        this.camera = handle.getCamera();
        this.breakRaio = 1f;
    }

    public Enemy(WorldData data, GameHandle handle, int id, String pose) {
        super(handle);
        this.data = data;
        this.reloId = id;
        this.world = handle.getWorld();
        this.camera = handle.getCamera();
        this.breakRaio = 1f;
        if (pose != null)
            this.pose = PoseLoader.poses.get(reloId).get(pose);

    }

    /**
     * Runs only when relo matches this enemy's variant. It steps the variant down by one and wraps
     * 0 to 3 (0 becomes 3, 2 becomes 1), then reloads that data at position.
     */
    public void reload(int relo) {
        if (reloId == relo) {
            reloId--;
            if (reloId < 0)
                reloId = 3;
            data = JsonLoader.load("data/relos/relo_" + reloId + ".json");
            load(position, 0);
        }
    }


    @Override
    public void load(Vector2 position, float scale) {
        super.load(position, scale);
        position.set(position);
        // The start point is kept so adjustPosition can put the left foot back here after posing.
        this.startX = position.x;
        this.startY = position.y;
        if (pose != null) {
            loadPose();
        }

    }

    @Override
    protected void initBodys() {
        super.initBodys();

        for (Body body : bodies) {
            String name = (String) customProperties.get(body).get("Name");
            // With gravity off and bodies inactive, the enemy stays frozen until active() and
            // contact() change that.
            body.setGravityScale(0);
            body.setUserData(contactListener);
            body.setActive(false);

        }
        initFeatures();
    }


    private void contact() {
        contacted = true;
        for (Body body : bodies) {
            body.setGravityScale(1);
        }
        // Kills are not counted while the handle is the menu handle.
        if (!(handle instanceof GameHandleMenu))
            Setting.addKill();
    }

    private void playKilledSound() {
        // The random 0 or 1 is offset by variant: variants 0 and 3 give Scream01–02, variant 1
        // gives Scream03–04, variant 2 gives Scream05–06, and any other id gives Scream00–01.
        int i = MyRandom.getInstance().nextInt(2);
        if (reloId == 3 || reloId == 0)
            i++;
        else if (reloId == 1)
            i += 3;
        else if (reloId == 2) {
            i += 5;
        }

        handle.playSound("Scream0" + i, 1);
    }

    private void initFeatures() {
        for (int i = 0; i < bodies.size; i++) {
            Array<Fixture> fixtures = bodies.get(i).getFixtureList();
            for (Fixture fixture : fixtures) {
                Filter filter = fixture.getFilterData();
                // Enemy fixtures use category 0x0004 and a mask that leaves out 0x0004, so enemy
                // parts never collide with each other, even across enemies.
                filter.categoryBits = 0x0004;
                filter.maskBits = ~0x0004;
                fixture.setFilterData(filter);
            }
        }

    }

    public void update() {
    }

    public boolean chedkJoint(Joint joint) {
        Vector2 anchorA = joint.getAnchorA();
        // A joint whose anchor lies outside the horizontal camera bounds is skipped, and its
        // counter is left unchanged.
        if (anchorA.x > CameraUtil.RIGHT || anchorA.x < CameraUtil.LEFT)
            return false;
        else {
            // Each over-limit report adds one to the joint's counter, and any normal report sets
            // it back to zero. The seventh report in a row (count 7 > 6) breaks the joint and
            // removes its entry.
            if (checkJointDistance(anchorA, joint.getAnchorB(), joint)) {
                Integer count = overLimitCounts.get(joint);
                count = count == null ? 0 : count;
                count++;
                if (count > 6) {
                    overLimitCounts.removeKey(joint);
                    breakJoint(joint);
                    return true;
                }
                overLimitCounts.put(joint, count);
            } else
                overLimitCounts.put(joint, 0);
        }
        return false;
    }

    public void active() {
        // Calling active again does nothing.
        if (active)
            return;
        this.active = true;
        for (Body body : bodies)
            body.setActive(true);
    }

    public void beginContact(Body a, Body b) {
    }

    /**
     * 检查关节是否应该被破坏
     *
     * @param body1   接触的第一个body
     * @param body2   接触的第二个body
     * @param impulse 接触冲量
     */
    public void checkJoints(Body body1, Body body2, ContactImpulse impulse) {
        tmpVector.set(impulse.getNormalImpulses()[0], impulse.getNormalImpulses()[1]).scl(1 / WorldConfig.WORLD_STEPTIME);
        if (bodies.contains(body1, true)) {
            Array<JointEdge> joints = body1.getJointList();
            for (JointEdge jointEdge : joints) {
                Joint joint = jointEdge.joint;
                if (customProperties.get(joint).get("Threshold") == null)
                    continue;
                // The threshold is half the joint's Threshold property, and a weapon hit divides
                // it again by the damage. For example, Threshold 100 gives 50, and a damage of 2
                // gives 25.
                float threshold = ((Float) customProperties.get(joint).get("Threshold")) / 2;
                if (checkWeapon(body2)) {
                    threshold /= handle.getDamage();
                }
                // This branch compares the reaction force magnitude, while the body2 branch
                // compares the absolute reaction torque. Only the branch for the first body found
                // in this enemy runs.
                if (joint.getReactionForce(1 / WorldConfig.WORLD_STEPTIME).len() > threshold) {
                    breakJoint(joint);
                }

            }
        } else if (bodies.contains(body2, true)) {
            Array<JointEdge> joints = body2.getJointList();
            for (JointEdge jointEdge : joints) {
                Joint joint = jointEdge.joint;
                // Here joints with no property map at all are skipped too, not only joints without
                // a Threshold.
                if (customProperties.get(joint) == null ||
                        customProperties.get(joint).get("Threshold") == null) {
                    continue;
                }
                float threshold = ((Float) customProperties.get(joint).get("Threshold")) / 2;
                if (checkWeapon(body1)) {
                    threshold /= handle.getDamage();
                }
                if (Math.abs(joint.getReactionTorque(1 / WorldConfig.WORLD_STEPTIME)) > threshold) {
                    breakJoint(joint);
                }
            }
        }
    }

    @Override
    public void breakJoint(Joint joint) {
        // Once die is set, any later call returns before super.breakJoint, so only the first joint
        // passed here actually breaks.
        if (die)
            return;
        die = true;
        super.breakJoint(joint);
        // This can be called from postSolve, inside a Box2D step where the world is locked, so
        // clearing and removal are deferred through postRunnable.
        handle.postRunnable(new Runnable() {
            @Override
            public void run() {
                clear();
                // removeValue with identity false matches by equals. Only the enemies map is
                // changed.
                handle.getEnemyHandle().enemies.removeValue(Enemy.this, false);
            }
        });
    }

    public boolean checkWeapon(Body body) {
        // A weapon is a vehicle body whose name is "weapon".
        if (handle.vehicle.containBody(body) && handle.vehicle.getName(body).equals("weapon")) {
            return true;
        }
        return false;
    }

    public void breakAllJoints() {
        // Calling contact() first turns on gravity and counts the kill before any joint breaks.
        if (!contacted)
            contact();
        for (Joint joint : joints) {
            breakJoint(joint);
        }
    }

    /**
     * A body is deactivated when it is outside the horizontal camera bounds, or more than 2 units
     * above or below the viewport. Otherwise it is reactivated.
     */
    private void outside(Body body) {
        Vector2 pos = body.getPosition();
        if (pos.x < CameraUtil.LEFT || pos.x > CameraUtil.RIGHT) {
            body.setActive(false);
            unCheckJoint(body);
            return;
        }
        if (pos.y < camera.position.y - camera.viewportHeight / 2 - 2
                || pos.y > camera.position.y + camera.viewportHeight / 2 + 2) {
            body.setActive(false);
            unCheckJoint(body);
            return;
        }
        body.setActive(true);
    }

    private void unCheckJoint(Body body) {
        Array<JointEdge> jointEdges = body.getJointList();
        if (jointEdges.size == 0)
            return;
        jointEdges.iterator();
    }

    /**
     * Each component with a nonzero angle is rotated about its joint's anchorB, and so is
     * everything attached beyond that joint. The whole figure is then shifted back to its start
     * point.
     */
    private void loadPose() {
        for (int i = 0; i < Constant.PERSON_COMPONENT.length; i++) {
            String name = Constant.PERSON_COMPONENT[i];
            Integer angle = pose.transforms.get(name);
            if (angle != 0) {
                visited.clear();
                String jointName = name + "Joint";
                Body body = getBody(name);
                Joint joint = getJoint(jointName);
                if (joint == null || body == null) {
                    Gdx.app.log("Enemy", "load pose transform error bodyName: " + name
                            + "  jointName :" + jointName);
                    continue;
                }
                Vector2 anchor = joint.getAnchorB();
                transForm(body, anchor, angle, joint);
            }
        }
        adjustPosition();
    }

    /**
     * Every body is moved by the start point minus the left foot's position. For example, with
     * footL at (5,3) and the start at (4,1), each body moves by (-1,-2).
     */
    private void adjustPosition() {
        Vector2 tmp = new Vector2();
        tmpVector.set(getBody("footL").getPosition());
        tmpVector.sub(startX, startY);
        for (Body body : bodies) {
            tmp.set(body.getPosition());
            tmp.sub(tmpVector);
            body.setTransform(tmp, body.getAngle());
        }
    }

    /**
     * Rotates the body about the anchor by angle degrees. It then recurses through every joint
     * except the given one, so everything beyond it turns too; visited stops cycles.
     */
    public void transForm(Body body, Vector2 anchor, float angle, Joint joint) {

        if (visited.contains(body))
            return;
        visited.add(body);
        Vector2 pos = body.getPosition();
        // The position is rotated about the anchor. For example, (2,0) around (1,0) by 90 degrees:
        // the offset (1,0) becomes (0,1), giving (1,1).
        tmpVector.set(pos);
        tmpVector.sub(anchor);
        tmpVector.rotate(angle);
        tmpVector.add(anchor);
        // The angle is given in degrees but Box2D angles are radians, so it is converted before it
        // is added.
        float newAngle = body.getAngle() + MathUtils.degreesToRadians * angle;
        body.setTransform(tmpVector, newAngle);

        Array<JointEdge> jointEdges = body.getJointList();
        if (jointEdges.size == 0)
            return;
        for (JointEdge jointEdge : jointEdges) {
            // Skipping the starting joint keeps the recursion from crossing into the side the limb
            // hangs from.
            if (jointEdge.joint == joint)
                continue;
            Body other;
            Body bodyA = jointEdge.joint.getBodyA();
            Body bodyB = jointEdge.joint.getBodyB();
            if (bodyA == body)
                other = bodyB;
            else
                other = bodyA;
            transForm(other, anchor, angle, joint);
        }
    }

    public boolean isContacted() {
        return contacted;
    }

    public void notCollideVehicle() {
        if (!collideVehicle)
            return;
        collideVehicle = false;
        for (Body body : bodies) {
            Array<Fixture> fixtures = body.getFixtureList();
            for (Fixture fixture : fixtures) {
                Filter filter = fixture.getFilterData();
                // The mask is read as unsigned and 16 is subtracted, which clears bit 0x0010. The
                // mask from initFeatures goes from 0xFFFB to 0xFFEB, so these fixtures stop
                // colliding with category 0x0010.
                int maskbit = fixture.getFilterData().maskBits & 0xffff;
                maskbit -= 16;
                filter.maskBits = (short) maskbit;
                fixture.setFilterData(filter);
            }
        }

    }


}
