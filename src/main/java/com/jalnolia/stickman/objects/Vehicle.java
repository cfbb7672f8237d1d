/*
 * Builds a drivable vehicle from loaded world data and moves it each frame with physics impulses.
 * Loading goes through loadDriver, prePose, nextPose or reset into loadPose. loadPose places the
 * bodies at loadPosition, attaches the rider at the pose's driver position, joins the rider,
 * engages the handbrake and sends the total mass to VehicleInfo. Input methods only set driveState
 * and revolveState; update turns those into wheel and body impulses through VehicleInfo. A contact
 * listener, set as user data on the vehicle's bodies, keeps a contact set for each wheel, which
 * isOnRoad and the one-wheel timer read. Breaking a wheel joint or a majorJoint can end the run.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.fphoenix.rube.BodyData;
import com.fphoenix.rube.CustomProperties;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.Point;
import com.jalnolia.utils.box2d.BodyContactAdapter;
import com.jalnolia.utils.box2d.ImageUtils;

import java.util.Comparator;
import java.util.Iterator;

public class Vehicle extends GameObject {
	Body vehicleBody;
	protected ArrayMap<Integer, Body> jointBody;
	ArrayMap<Integer, Vector2> driverPosition = new ArrayMap<Integer, Vector2>();
	OrthographicCamera camera;
	private Vector2 startPosition;// 开始时的位置
	private Vector2 loadPosition;// 加载载具时的起始位置

	private byte revolveState = 0;
	protected byte driveState = 0;
	/**
	 * Stays 1 with a single driving wheel; start sets it to 0.5 when there are more, and
	 * updateMoto multiplies the drive force by it.
	 */
	private float wheelNumPercent = 1;// 多个驱动轮时每个驱动轮的力矩减半
	// 下面为汽车专有属性
	CarDataLoader.CarConfig config;
	public VehicleInfo info;// 该类用于保留车辆的当前数据信息
	Array<Body> drivingWheels;// 驱动轮
	Array<Body> wheels;// 车轮
	/**
	 * Maps each wheel to the hash codes of the contacts it is in now; a non-empty list means the
	 * wheel is touching something.
	 */
	ArrayMap<Body, Array<Integer>> wheelContacts;
	Contact contact;
	float forceOnWheel;// 当前车轮的驱动力
	float oneWheelTime;// 单轮行驶时间
	float carLength;// 车身到车手的距离
	/**
	 * isA tells which fixture of the contact belongs to the body carrying this listener.
	 */
	BodyContactAdapter contactListener = new BodyContactAdapter() {
		public void beginContact(Contact contact, boolean isA) {
			super.beginContact(contact, isA);
			Vehicle.this.contact = contact;
			Body body;
			if (isA) {
				body = contact.getFixtureA().getBody();
			} else {
				body = contact.getFixtureB().getBody();
			}
			// Only wheels have a list, created in initBodys, so contacts on other bodies are not
			// tracked.
			if (body != null && wheels.contains(body, false)) {
				wheelContacts.get(body).add(contact.hashCode());
			}
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {
			super.postSolve(contact, impulse, isA);
			Body body;
			if (isA) {
				body = contact.getFixtureA().getBody();
			} else {
				body = contact.getFixtureB().getBody();
			}
			if (body != null) {
				// After each solved contact, every joint on the touched body goes to checkJoint,
				// which may decide to break it.
				Array<JointEdge> joints = body.getJointList();
				for (int i = 0; i < joints.size; i++) {
					checkJoint(joints.get(i).joint, body);
				}
			}
		}

		@Override
		public void endContact(Contact contact, boolean isA) {
			super.endContact(contact, isA);
			Body body;
			if (isA) {
				body = contact.getFixtureA().getBody();
			} else {
				body = contact.getFixtureB().getBody();
			}
			// Removes one matching hash, undoing the add made in beginContact for the same
			// contact.
			if (wheels.contains(body, false)) {
				wheelContacts.get(body).removeValue(contact.hashCode(), false);
			}
		}
	};
	boolean handBreak;// 是车轮手刹标志，车辆停止时为手刹状态，行驶时为非手刹状态
	boolean start = false;// 该车是已经开始
	boolean offcar = false;
	float forcePercent = 1;// 车轮马力驱动力百分比

	Relo relo;// 车手
	private int poseId;
	private String poseName;
	// 加速器标志
	boolean forceAccelerate = false;
	private float acceleAngle = 0;

	public Vehicle(GameHandle handle) {
		super(handle);
		startPosition = new Vector2();
		jointBody = new ArrayMap<Integer, Body>();
		drivingWheels = new Array<Body>();
		wheelContacts = new ArrayMap<Body, Array<Integer>>();
		wheels = new Array<Body>();
		loadPosition = new Vector2();
		this.camera = handle.getCamera();
		config = CarDataLoader.carconfigs.get(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
		info = new VehicleInfo(this, config);
		world = handle.getWorld();
		posesData = CarDataLoader.poseDatas.get(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
		breakRaio *= config.broken;
	}

	public void loadDriver() {
		relo = new Relo(world, handle);
		loadPosition.set(startPosition);
		loadPose();
	}

	/**
	 * Does nothing when the state is unchanged; otherwise fixed rotation locks or frees each
	 * driving wheel.
	 */
	public void handBreak(boolean handBreak) {
		if (this.handBreak == handBreak) {
			return;
		} else {
			this.handBreak = handBreak;
		}
		for (int i = 0; i < drivingWheels.size; i++) {
			drivingWheels.get(i).setFixedRotation(handBreak);
		}
	}

	@Override
	public void loadData(WorldData data) {
		super.loadData(data);
		for (BodyData bodyData : data.getBodyList()) {
			String name = bodyData.getName();
			if (name.contains("driverPosition")) {
				String[] names = name.split("_");
				// The number after the last underscore is the key, e.g. "driverPosition_2" gives
				// 2; loadPose finds it through the pose's value in posesData.
				int index = Integer.parseInt(names[names.length - 1]);
				driverPosition.put(index, bodyData.getPosition());
			}
		}
	}

	/**
	 * Maps pose name to a driverPosition index; poseId picks a pose by its key order.
	 */
	private ArrayMap<String, Integer> posesData;

	/**
	 * Steps back one pose with wrap-around, e.g. poseId 0 with 3 poses becomes 2; the reload runs
	 * later, after the state is set to loading.
	 */
	public void prePose() {
		postLoadRunnable(new VehicleRunnable() {

			@Override
			public void run() {
				loadPosition.set(startPosition);
				poseId--;
				if (poseId < 0) {
					poseId = posesData.size - 1;
				}
				loadPose();
				super.run();
			}

		});
	}

	public void nextPose() {
		postLoadRunnable(new VehicleRunnable() {
			@Override
			public void run() {
				loadPosition.set(startPosition);
				poseId++;
				// Wraps forward, e.g. poseId 2 with 3 poses gives 3 % 3 = 0.
				poseId = poseId % posesData.size;
				loadPose();
				super.run();
			}
		});

	}

	/**
	 * Sets the loading state before queuing, so the reload runs deferred; loadPose itself calls
	 * handle.loadComplete.
	 */
	private void postLoadRunnable(VehicleRunnable runnable) {
		handle.setState(GameHandle.GameState.loading);
		handle.postRunnable(runnable);
	}

	class VehicleRunnable implements Runnable {

		@Override
		public void run() {
		}

	}

	@Override
	public void start() {
		super.start();
		start = true;
		if (drivingWheels.size > 1) {
			wheelNumPercent = 0.5f;
		}
		relo.start();
		tmpVector.set(info.getPosition());
		tmpVector.sub(relo.getPosition());
		carLength = tmpVector.len();
	}

	/**
	 * poseId gives the pose name, and its value gives the driverPosition offset added to
	 * loadPosition for the rider. The menu handle always loads relo_0. Vehicle and rider images
	 * are merged and sorted ascending by image index.
	 */
	protected void loadPose() {
		poseName = posesData.getKeyAt(poseId);
		load(loadPosition, 0);
		int id = Setting.getReloId();
		WorldData data = JsonLoader.load("data/relos/relo_" + (handle instanceof GameHandleMenu ? 0 : id) + ".json");
		relo.loadData(data);
		tmpVector.set(loadPosition);
		tmpVector.add(driverPosition.get(posesData.get(poseName)));
		relo.load(tmpVector, poseName);
		images.addAll(relo.getImages());
		images.sort(new Comparator<ImageUtils>() {

			@Override
			public int compare(ImageUtils o1, ImageUtils o2) {
				if (o1.getImageIndex() > o2.getImageIndex()) {
					return 1;
				} else if (o1.getImageIndex() < o2.getImageIndex()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		joinVehicle();
		handle.loadComplete();
		// Locks the driving wheels after loading until accelerate or brake releases them.
		handBreak(true);
		// Must follow loading, since setMass derives the jump impulse, turning torque and maximum
		// drive force from this mass.
		calculateMass();
	}

	/**
	 * Scales each fixture's density by the car's weight setting.
	 */
	protected void initFeatures() {
		for (int i = 0; i < bodies.size; i++) {
			for (Fixture fix : bodies.get(i).getFixtureList()) {
				Filter filter = fix.getFilterData();
				filter.maskBits = (short) (0xffff & fix.getFilterData().maskBits);
				fix.setFilterData(filter);
				fix.setDensity(fix.getDensity() * config.weight);
			}
		}
	}

	public void joinVehicle() {
		relo.joinVehicle(vehicleBody);
	}

	/**
	 * 初始化车轮、车身等刚体的数据
	 */
	protected void initBodys() {
		super.initBodys();
		bodies.begin();
		Iterator<Body> itera = bodies.iterator();

		while (itera.hasNext()) {
			Body next = itera.next();
			next.setLinearDamping(0.1f);
			next.setUserData(contactListener);
			String name = (String) customProperties.get(next).get("Name");
			if (name.contains("joinPoint")) {
				String[] names = name.split("_");
				int index = Integer.parseInt(names[names.length - 1]);
				jointBody.put(index, next);
				next.setGravityScale(0.1f);// 连接点只受很小的重力
				continue;
			} else if (name.contains("wheel")) {
				next.setLinearDamping(0.5f);
				wheels.add(next);
			}
			if (name.equals("wheel_back")) {
				next.getFixtureList().get(0).setFriction(3);
				drivingWheels.add(next);// 后轮为驱动轮
			} else if (name.equals("vehicle_body")) {
				vehicleBody = next;
			} else if (name.contains("driverPosition")) {
				remove(next);
			} else if (name.equals("platform")) {
				remove(next);
			}
		}
		bodies.end();
		// vehicleBody is only set when a body is named vehicle_body.
		vehicleBody.setAngularDamping(1);
		initFeatures();
		// Gives each wheel the empty contact list that the listener's add and remove rely on.
		for (int i = 0; i < wheels.size; i++) {
			wheelContacts.put(wheels.get(i), new Array<Integer>());
		}
	}

	/**
	 * No jump when out of fuel, when no wheel touches anything, or when there are no wheels; the
	 * impulse points straight up at the body position.
	 */
	public void jump() {
		if (info.isOidOut() || !isOnRoad() || wheels.size <= 0) {
			return;
		}
		tmpVector.set(0, info.getJumpImplus());
		vehicleBody.applyLinearImpulse(tmpVector, vehicleBody.getPosition(), true);
	}



	public boolean containBody(Body body) {
		return bodies.contains(body, true);
	}

	/**
	 * Returns early when already accelerating, so the sound loop is not restarted; it also
	 * releases the handbrake.
	 */
	public void accelerate() {
		if (driveState == 1 || info.isOidOut()) {
			return;
		}
		handBreak(false);
		driveState = 1;
		handle.playSoundLoop(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
	}

	public void brake() {
		if (info.isOidOut() || driveState == -1) {
			return;
		}
		handBreak(false);
		driveState = -1;
		handle.playSoundLoop(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
	}

	/**
	 * Clears the drive state and force; no torque is applied from the next update on.
	 */
	public void coast() {
		driveState = 0;// 靠惯性滑行
		forceOnWheel = 0;// 车不挂挡
		handle.stopSoundLoop(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
	}

	/**
	 * revolveState -1 makes getRevolveForce return a positive torque.
	 */
	public void leftRound() {
		if (revolveState == -1 || info.isOidOut()) {
			return;
		}
		revolveState = -1;
	}

	public void rightRound() {
		if (info.isOidOut() || revolveState == 1) {
			return;
		}
		revolveState = 1;
	}

	public void resetRound() {
		revolveState = 0;
	}

	/**
	 * The rate is scaled by 0.4 into forcePercent, e.g. rate 1 drives at 40%; nothing else in this
	 * class resets forcePercent.
	 */
	public void autoMove(float rate) {
		rate = rate * 0.4f;
		forcePercent = rate;
		accelerate();
	}

	/**
	 * Reloads at the checkpoint and restores fuel; setOil refills to full when the vehicle has not
	 * started.
	 */
	public void reset() {
		Point startPoint = handle.getCheckPoint();
		loadPosition.set(startPoint.x, startPoint.y);
		loadPose();
		info.setOil(handle.getOil());
	}

	/**
	 * Impulses are applied first. While gaming, exactly one wheel with contacts adds dt to
	 * oneWheelTime. info.update then refreshes state and may end the run.
	 */
	public void update(float dt) {
		updateMoto();
		if (handle.getState() == GameHandle.GameState.gaming) {
			int count = 0;
			for (Array<Integer> list : wheelContacts.values()) {
				if (list.size > 0) {
					count++;
				}
			}
			if (count == 1) {
				oneWheelTime+=dt;
			}
		}
		info.update(vehicleBody);
		relo.update(dt);
	}

	/**
	 * Pushes with 20 × mass along acceleAngle in radians, e.g. angle 0 gives force (20·mass, 0) at
	 * the centre.
	 */
	private void forceAccelerate() {
		tmpVector.set((float) Math.cos(acceleAngle), (float) Math.sin(acceleAngle));
		float mass = info.getMass();
		tmpVector.scl(mass);
		tmpVector.scl(20);
		vehicleBody.applyForceToCenter(tmpVector, true);
	}

	public void setForceAccelerate(boolean force, float angle) {
		forceAccelerate = force;
		acceleAngle = angle;
	}

	/**
	 * Each driving wheel gets impulse −force × forcePercent × step time. E.g. force 100,
	 * forcePercent 1 and two wheels give −50 × step each. A positive drive force gives a negative,
	 * clockwise spin.
	 */
	private void updateMoto() {
		forceOnWheel = info.getDriveForce(driveState);
		forceOnWheel *= wheelNumPercent;
		// 驱动轮角速度超过上限时不再施加驱动
		for (int i = 0; i < drivingWheels.size; i++) {
			Body wheelBody = drivingWheels.get(i);
			// Wheels spinning faster than 40 rad/s in either direction get no drive this frame.
			if (wheelBody.getAngularVelocity() > 40 || wheelBody.getAngularVelocity() < -40) {
				continue;
			}
			drivingWheels.get(i).applyAngularImpulse(-forceOnWheel * forcePercent * WorldConfig.WORLD_STEPTIME, true);
		}
		// The turning torque is applied every update, whatever the drive state.
		vehicleBody.applyAngularImpulse(info.getRevolveForce(revolveState), true);
		if (forceAccelerate) {
			forceAccelerate();
		}
	}

	@Override
	public void breakJoint(Joint joint) {
		dealBreakJoint(joint);
		super.breakJoint(joint);
	}

	/**
	 * Runs before super.breakJoint. A broken wheel joint removes its wheel from all three wheel
	 * collections, and losing the last driving wheel ends the run. A non-wheel joint ends the run
	 * only when its Name contains majorJoint.
	 */
	private void dealBreakJoint(Joint joint) {
		Body bodyA = joint.getBodyA(), bodyB = joint.getBodyB();
		if (joint instanceof WheelJoint) {
			if (wheels.contains(bodyA, false)) {
				wheels.removeValue(bodyA, false);
				drivingWheels.removeValue(bodyA, false);
				wheelContacts.removeKey(bodyA);
			} else if (wheels.contains(bodyB, false)) {
				wheels.removeValue(bodyB, false);
				drivingWheels.removeValue(bodyB, false);
				wheelContacts.removeKey(bodyB);
			}
			if (drivingWheels.size == 0) {
				end(GameHandle.EndState.carBroken);
			}
		} else {
			CustomProperties properties = customProperties.get(joint);
			if (properties != null) {
				String name = (String) properties.get("Name");
				if (name != null && name.contains("majorJoint")) {
					end(GameHandle.EndState.carBroken);
				}
			}
		}
	}

	public void end(GameHandle.EndState state) {
		handle.end(state);
	}

	public void setStartPosition(Vector2 position) {
		startPosition.set(position);
	}

	/**
	 * 计算载具的总质量
	 */
	private void calculateMass() {
		float mass = 0;
		for (Body body : bodies) {
			mass += body.getMass();
		}
		info.setMass(mass);
	}



	/**
	 * Also drops the body from drivingWheels.
	 */
	protected void remove(Body body) {
		super.remove(body);
		drivingWheels.removeValue(body, true);
	}

	public void clear() {
		super.clear();
		drivingWheels.clear();
		wheels.clear();
		wheelContacts.clear();
	}

	public Relo getRelo() {
		return relo;
	}

	/**
	 * 判断当前载具是否在地上
	 */
	public boolean isOnRoad() {
		boolean onRoad = false;
		for (Array<Integer> list : wheelContacts.values()) {
			if (list.size > 0) {
				onRoad = true;
				break;
			}
		}
		return onRoad;
	}

	/**
	 * The impulse shrinks by 10 per unit of height above the start height, e.g. jump 50, height 3,
	 * start 1 gives 50 − 20 = 30. A horizontal speed of 15 is set first.
	 */
	public void jumpTutorial() {
		float jump = info.getJumpImplus();
		float height = info.getPosition().y - handle.getSceneHeight(info.getPosition().x);
		float add = (height - info.getStartHeight()) * 10;
		jump -= add;
		tmpVector.set(0, jump);
		vehicleBody.setLinearVelocity(15, 0);
		vehicleBody.applyLinearImpulse(tmpVector, vehicleBody.getPosition(), true);
	}
	public float getOneWheelTime() {
		return oneWheelTime;
	}
}
