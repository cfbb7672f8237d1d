/*
 * Builds a ragdoll stick figure, poses it, pins it to a vehicle and ends the run when it falls
 * apart or drifts away. load creates bodies and joints from the loader data, rotates limb chains
 * into the named pose, then shifts the whole figure so its left hand sits at the start point.
 * joinVehicle pins the pose's fixed parts to vehicle bodies with revolute joints tracked in
 * carJoints. start records the distance and height baselines that update, the camera and the
 * air-time scoring compare against. Contacts on every body feed checkJoint, and dealJoint counts
 * broken joints, decides death from the chest's remaining joints and frees parts left hanging only
 * by a vehicle link.
 */
package com.jalnolia.stickman.objects;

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
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.fphoenix.rube.CustomProperties;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.PoseLoader;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactAdapter;

import java.util.HashSet;

/**
 * 摔人，有关联的简笔人
 *
 */
public class Relo extends GamePerson {

    /**
     * Chest body: its position becomes position, which drives the camera, the distance-to-vehicle
     * check and the death rules in dealJoint.
     */
    Body bodyCamera;

    PoseLoader.PoseTransform pose;

    /**
     * Point the left hand is moved to by adjustPosition after posing.
     */
    float startX, startY;


    String poseName;


    /**
     * Set from outside; update and updateCamera do nothing with the camera while it is false.
     */
    boolean updateCamera = false;


    //与车连接的关节
    DelayedRemovalArray<Joint> carJoints = new DelayedRemovalArray<>();

    //开始时与车的距离
    float distanceFromCar = 0.0f;

    int tmpScore;

    //人物被破坏关节的数量
    private int jointBrokenNum;

    //开始时离地面高度
    private float heightOffScene;

    private long soundStartTime = 0;
    private final long soundTimeSpan = 1000;

    OrthographicCamera camera;

    /**
     * Writes the per-vehicle zoom into the static WorldConfig.CAMERA_ZOOM, which updateCamera
     * later uses as the base zoom.
     */
    public Relo(World world, GameHandle handle) {
        super(handle);
        this.world = world;
        this.camera = handle.getCamera();
        //按车型设置相机缩放
        WorldConfig.CAMERA_ZOOM = Constant.CameraZoom[VehicleConfig.CARID];
        CameraUtil.transformCamera(camera, WorldConfig.CAMERA_ZOOM, 0);
    }

    @Override
    protected void initBodys() {
        super.initBodys();
        // Every body gets the contact listener as user data, so post-solve contacts on any part
        // reach checkJoint.
        for (Body body : bodies) {
            body.setUserData(contactListener);
            initFeatures(body);
            String name = (String) customProperties.get(body).get("Name");
            // If several body names contain "chest", the last one in the list becomes bodyCamera.
            if (name.contains("chest")) {
                bodyCamera = body;
            }
        }
    }

    private void initFeatures(Body body) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (Fixture fixture : fixtures) {
            //碰撞掩码减去 512
            Filter filter = fixture.getFilterData();
            // Example: mask 0xFFFF is read as short -1, & 0xffff gives 65535, minus 512 gives
            // 65023 (0xFDFF), so bit 0x200 is cleared.
            filter.maskBits = (short) ((fixture.getFilterData().maskBits & 0xffff) - 512);
            fixture.setFilterData(filter);
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        updatePosition();
        float distanceNow = checkDistancefromCar();
        //与车的距离比开始时多出 1 以上则死亡
        if (handle.getState() == GameHandle.GameState.gaming) {
            // Example: 2.0 at start and 3.1 now gives a gap of 1.1, which ends the run; this check
            // only runs while the state is gaming.
            if (distanceNow - distanceFromCar > 1) {
                reloDie();
            }
        }
        if (updateCamera) {
            updateCamera();
        }
    }

    /**
     * updateCamera resets both speeds at every call, so zoom steps are always 0.02 or 0.005 per
     * call.
     */
    float cameraZoomVelocityBig = 0.02f;
    float cameraZoomVelocitySmall = 0.005f;

    /**
     * Scratch vector shared by several methods; each use is finished before another call
     * overwrites it.
     */
    Vector2 tmpVector = new Vector2();


    private void updateCamera() {
        cameraZoomVelocityBig = 0.02f;
        cameraZoomVelocitySmall = 0.005f;
        //相机跟随人物
        if (!updateCamera) {
            return;
        }
        tmpVector.set(position);
        CameraUtil.transformCamera(camera, tmpVector.x + Constant.CAMERAOFFSETX[VehicleConfig.CARID], tmpVector.y + Constant.CAMERAOFFSETY, 0);

        float height = handle.getSceneHeight(position.x);

        //调整相机远近
        float cameraZoom = (position.y - height - heightOffScene) * 0.15f;

        // Example: base zoom 1 and the chest 4 units higher than at start gives cameraZoom 0.6 and
        // a target of 1.6; from zoom 1 the gap 0.6 exceeds 0.3, so the step is 0.02 per frame. No
        // zoom change happens when the figure is at or below its starting height.
        float velocity = cameraZoomVelocitySmall;
        if (cameraZoom > 0) {
            // Big steps apply when the target is more than 0.3 above or 0.2 below the current
            // zoom; otherwise the small step applies.
            if (WorldConfig.CAMERA_ZOOM + cameraZoom - camera.zoom > cameraZoomVelocityBig * 15 ||
                    WorldConfig.CAMERA_ZOOM + cameraZoom - camera.zoom < cameraZoomVelocityBig * -10) {
                velocity = cameraZoomVelocityBig;
            }
            // Zoom only moves when it is more than one step away from the target, so it stops
            // without oscillating.
            if (camera.zoom > WorldConfig.CAMERA_ZOOM + cameraZoom + velocity) {
                CameraUtil.transformCamera(camera, camera.zoom - velocity, 0);
            } else if (camera.zoom + velocity < WorldConfig.CAMERA_ZOOM + cameraZoom) {
                CameraUtil.transformCamera(camera, camera.zoom + velocity, 0);
            }
        }
        // Air time counts only while the chest is more than 1 unit above its starting height over
        // the ground and the vehicle is off the road.
        if (handle.getState() == GameHandle.GameState.gaming) {
            //离地高度大于1
            if (position.y - height - heightOffScene > 1 && !handle.vehicle.isOnRoad()) {
                //人物离地且车不在路面上
                Score.airStart();
            } else {
                Score.airEnd();
            }
        }
    }

    @Override
    protected void initJoints() {
        super.initJoints();
        // For ride poses, legDown joints are limited to between -2.9 and -0.5 radians.
        if(poseName.contains("ride")) {
            for (Joint joint : joints) {
                String name = (String) customProperties.get(joint).get("Name");
                if (name.contains("legDown")) {
                    RevoluteJoint j = (RevoluteJoint) joint;
                    j.setLimits(-2.9f,-0.5f);
                }
            }
        }
    }

    private void updatePosition() {
        position.set(bodyCamera.getPosition());
    }

    public Vector2 getPosition() {
        return position;
    }

    public void load(Vector2 position, String poseName) {
        // Does nothing until figure data exists.
        if (data == null)
            return;
        this.poseName = poseName;
        pose = PoseLoader.poses.get(Config.reloId).get(poseName);
        // Drops any earlier figure, including its vehicle links, before the new one is built.
        clear();
        startX = position.x;
        startY = position.y;
        loader.load(world, data, position, pose.rotation);
        joints.addAll(loader.getJoints());
        bodies.addAll(loader.getBodies());
        customProperties.putAll(loader.getCustomProperties());
        loadImages();
        // initBodys must run before loadPose, because adjustPosition reads bodyCamera; initJoints
        // comes last and relies on poseName set above.
        initBodys();
        loadPose();
        initJoints();
    }

    //装车
    public void joinVehicle(Body vehicleBody) {
        String name;
        for (int i = 0; i < Constant.PERSON_COMPONENT.length; i++) {
            name = Constant.PERSON_COMPONENT[i];
            // Only components the pose marks as fixed are pinned.
            if (pose.bodyFix.get(name)) {
                createCarBodyJoint(null, null, vehicleBody, getBody(name), name);
            }
        }
    }

    //footR 绑定 footBodyR，footL 绑定 footBodyL，其余绑定 vehicleBody
    public void joinVehicle(Body footBodyR, Body footBodyL, Body vehicleBody) {
        String name;
        for (int i = 0; i < Constant.PERSON_COMPONENT.length; i++) {
            name = Constant.PERSON_COMPONENT[i];
            if (pose.bodyFix.get(name)) {
                createCarBodyJoint(footBodyR, footBodyL, vehicleBody, getBody(name), name);
            }
        }
    }

    /**
     * Pins one part to its anchor body with a revolute joint: footR goes to footBodyR and footL to
     * footBodyL when those are given, everything else to vehicleBody. Connected bodies do not
     * collide.
     */
    private void createCarBodyJoint(Body footBodyR, Body footBodyL, Body vehicleBody, Body body, String name) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.collideConnected = false;
        if (name.equals("footR") && footBodyR != null) {
            def.bodyA = footBodyR;
        } else if (name.equals("footL") && footBodyL != null) {
            def.bodyA = footBodyL;
        } else {
            def.bodyA = vehicleBody;
        }
        def.bodyB = body;
        def.localAnchorB.set(0, 0);
        tmpVector.set(def.bodyB.getPosition());
        tmpVector.sub(def.bodyA.getPosition());
        // When footBodyL is given, any part whose name contains "foot" has its origin pinned to
        // the anchor body's origin. Other parts use the world offset B minus A as the anchor on A.
        if (footBodyL != null && name.contains("foot")) {
            def.localAnchorA.set(0, 0);
        } else {
            def.localAnchorA.set(tmpVector);
        }
        Joint joint = world.createJoint(def);
        CustomProperties customProperties = new CustomProperties();
        customProperties.put("Name", "LinkJoint");
        joints.add(joint);
        this.customProperties.put(joint, customProperties);
        // Joints are named "LinkJoint" and kept in carJoints, so dealJoint leaves them out of the
        // broken count and updateBody can tell them apart.
        this.carJoints.add(joint);
    }

    @Override
    public void clear() {
        super.clear();
        carJoints.clear();
    }

    @Override
    public void start() {
        super.start();
        // Baselines for the distance check in update and the height terms in updateCamera; until
        // start runs, distanceFromCar is 0.
        distanceFromCar = checkDistancefromCar();
        heightOffScene = position.y - handle.getSceneHeight(position.x);
    }

    private float checkDistancefromCar() {
        tmpVector.set(position);
        // Straight-line distance from the chest to the vehicle's position.
        tmpVector.sub(handle.vehicle.info.getPosition());
        return tmpVector.len();
    }

    private void loadPose() {
        String name;
        for (int i = 0; i < Constant.PERSON_COMPONENT.length; i++) {
            name = Constant.PERSON_COMPONENT[i];
            // intValue truncates the angle to whole degrees, e.g. 12.7 becomes 12; an angle of 0
            // leaves the part as loaded.
            float angle = pose.transforms.get(name).intValue();
            if (angle == 0) {
                continue;
            }
            // Cleared for each component, so each rotation may move bodies already moved by an
            // earlier one.
            visited.clear();
            String jointStr = name + "Joint";
            Body body = getBody(name);
            Joint joint = getJoint(jointStr);
            if (joint == null || body == null) {
                // A part without a body or a matching "<name>Joint" is printed and skipped.
                System.out.println(name + "   " + jointStr);
                continue;
            }
            Vector2 anchor = joint.getAnchorB();
            // Rotates the part and everything reachable from it without crossing its own joint
            // about that joint's world anchor.
            transForm(body, anchor, angle, joint);
        }
        adjustPosition();
        updateCamera();
    }

    private void adjustPosition() {
        Vector2 tmp = new Vector2();
        // Example: handL at (5,3) and start (4,1) give offset (1,2), so every body moves by
        // (-1,-2) and keeps its angle.
        tmpVector.set(getBody("handL").getPosition());
        tmpVector.sub(startX, startY);
        for (Body b : bodies) {
            tmp.set(b.getPosition());
            tmp.sub(tmpVector);
            b.setTransform(tmp, b.getAngle());
        }
        updatePosition();
    }

    /**
     * Bodies already rotated in the current transForm pass; callers must clear it first, or those
     * bodies are skipped.
     */
    HashSet<Body> visited = new HashSet<>();

    //连同相连的部件一起绕 origin 旋转，不经过 except 关节
    public void transForm(Body b, Vector2 origin, float angle, Joint except) {
        // The visited check stops recursion around joint loops and keeps any body from turning
        // twice.
        if (visited.contains(b)) {
            return;
        }
        visited.add(b);
        tmpVector.set(b.getPosition());
        tmpVector.sub(origin);
        // Vector2.rotate takes degrees. Example: body at (2,0), origin (1,0), 90 degrees gives
        // offset (0,1), position (1,1), and the angle grows by pi/2.
        tmpVector.rotate(angle);
        tmpVector.add(origin);
        b.setTransform(tmpVector, b.getAngle() + MathUtils.degreesToRadians * angle);
        Array<JointEdge> edges = b.getJointList();
        if (edges.size == 0) {
            return;
        }
        for (JointEdge edge : edges) {
            if (edge.joint == except) {
                continue;
            }
            Body other = edge.joint.getBodyA();
            if (other == b) {
                other = edge.joint.getBodyB();
            }
            transForm(other, origin, angle, except);
        }
    }

    @Override
    protected void dealJoint(Joint joint) {
        // Only joints inside the figure count as broken; vehicle links do not.
        if (!carJoints.contains(joint, false)) {
            jointBrokenNum++;
        }
        Array<JointEdge> edges = bodyCamera.getJointList();
        //从躯干的关节列表中移除该关节
        for (int i = 0; i < edges.size; i++) {
            if (edges.get(i).joint == joint) {
                edges.removeValue(edges.get(i), false);
                break;
            }
        }

        // The figure dies when the chest has no joints left, or when its only remaining joint is
        // named neck or waist.
        if (edges.size == 0) {
            reloDie();
        } else if (edges.size == 1) {
            Joint lastJoint = edges.get(0).joint;
            String name = (String) customProperties.get(lastJoint).get("Name");
            if (name != null) {
                if (name.contains("neck") || name.contains("waist")) {
                    reloDie();
                }
            }
        }

        Body bodyA = joint.getBodyA();
        Body bodyB = joint.getBodyB();

        // Each end of the broken joint is checked for being left attached only by a vehicle link.
        updateBody(bodyA, joint);
        updateBody(bodyB, joint);

    }

    //只剩一个与车连接的关节时将其断开
    private void updateBody(Body body, Joint joint) {
        Array<JointEdge> edges = body.getJointList();
        for (int i = 0; i < edges.size; i++) {
            if (edges.get(i).joint == joint) {
                edges.removeValue(edges.get(i), false);
                break;
            }
        }
        // A part whose only remaining joint is a vehicle link has that link broken too, so it
        // falls free rather than hanging from the vehicle.
        if (edges.size == 1) {
            Joint lastJoint = edges.get(0).joint;
            if (carJoints.contains(lastJoint, false)) {
                breakJoint(lastJoint);
            }
        }
    }

    public void setUpdateCamera(boolean updateCamera) {
        this.updateCamera = updateCamera;
    }


    private void reloDie() {
        handle.addBloodEffect(bodyCamera, 0);
        // clear runs through handle.postRunnable, not inline; the game is then ended with the
        // reloDie state.
        handle.postRunnable(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        });
        handle.end(GameHandle.EndState.reloDie);
    }

    @Override
    protected void remove(Joint joint) {
        super.remove(joint);
        // Keeps carJoints in step with the joints list when a joint is removed.
        carJoints.removeValue(joint, false);
    }

    //计算关节破坏数量
    public int getJointBrokenNum() {
        return jointBrokenNum;
    }

    //碰撞后检查刚体上的关节
    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {
            super.postSolve(contact, impulse, isA);
            // Picks the body on this listener's side of the contact and checks every joint
            // attached to it.
            Body b = null;
            if (isA) {
                b = contact.getFixtureA().getBody();
            } else {
                b = contact.getFixtureB().getBody();
            }

            if (b != null) {
                Array<JointEdge> edges = b.getJointList();
                for (int i = 0; i < edges.size; i++) {
                    Joint joint = edges.get(i).joint;
                    checkJoint(joint, b);
                }
            }
        }
    };

}
