/*
 * Holds the vehicle's per-frame state and the upgrade-based driving values that Vehicle reads. The
 * constructor reads the speed, fuel and turn upgrades by car level, and the menu uses level 1 for
 * speed. setMass, called after loading, derives the jump impulse, turning torque and maximum drive
 * force. getDriveForce burns fuel through useOil each driving update, and listeners hear of low or
 * empty fuel. update copies the body state, eases the shown speed and ends the run when out of
 * fuel and nearly stopped.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.CarDataLoader;

/**
 * 该类用于封装车辆的参数，方便获取
 *
 */
public class VehicleInfo {
	/**
	 * oidRemind fires once when fuel falls below remindOil; oidOff fires when fuel runs out.
	 */
	public interface VehicleInfoListener {
		public void oidRemind();

		public void oidOff();
	}

	private Vector2 velocity;// 车辆速度
	private float angle;// 车辆夹角
	private float angleVelocity;// 车辆角速度
	private Vector2 position = new Vector2();
	private boolean oidOut;
	private Array<VehicleInfoListener> listeners;
	CarDataLoader.CarConfig config;
	private Vehicle vehicle;
	protected float MAX_SPEED;
	private float oil;
	private float MAX_FORCE = 10;
	private float revolveFactor;// 车辆转向力
	float startHeight;// 起始高度
	private float velocityShow = 0;// 车辆要显示的速度值
	private float jumpImplus;
	private float mass;// 车辆总质量
	private float revolveForce;// 车辆旋转力

	public VehicleInfo(Vehicle vehicle, CarDataLoader.CarConfig config) {
		velocity = new Vector2();
		listeners = new Array<VehicleInfoListener>();
		this.vehicle = vehicle;
		this.config = config;
		// The second argument selects the upgrade (0 speed, 1 fuel, 2 turn, as the fields assigned
		// show); level 0 counts as level 1.
		int carLevel = Setting.getCarLevel(VehicleConfig.CARID, 0);
		carLevel = carLevel == 0 ? 1 : carLevel;
		if (vehicle.handle instanceof GameHandleMenu) {
			carLevel = 1;
		}
		this.MAX_SPEED = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(carLevel).speedUp;
		carLevel = Setting.getCarLevel(VehicleConfig.CARID, 1);
		carLevel = carLevel == 0 ? 1 : carLevel;
		oil = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(carLevel).fuel;
		carLevel = Setting.getCarLevel(VehicleConfig.CARID, 2);
		carLevel = carLevel == 0 ? 1 : carLevel;
		this.revolveFactor = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(carLevel).turn;
		// Sets remindOil to 15% of the car's maximum fuel.
		remindOil = Constant.MAX_FUEL[VehicleConfig.CARID] * 0.15f;
	}

	/**
	 * The amount velocityShow moves toward the real speed each update.
	 */
	float velocityOffset = 0.05f;
	private float remindOil = 0;// 触发剩余油量提示的临界点
	private boolean oidRemind = false;// 已经油量不足提示了

	public boolean useOil() {
		if (oidOut) {
			return false;
		}
		oil -= 0.041f;// 每次更新，减去相应油量
		// Fuel is clamped at 0 and marked out, and the listeners hear of it. This call still
		// reports success.
		if (oil < 0) {
			oil = 0;
			oidOut = true;
			for (int i = 0; i < listeners.size; i++) {
				listeners.get(i).oidOff();
			}
		}
		// Fires once until setOil clears oidRemind.
		if (!oidRemind && oil < remindOil) {
			for (int i = 0; i < listeners.size; i++) {
				listeners.get(i).oidRemind();
			}
			oidRemind = true;
		}
		return true;
	}

	public void setMass(float mass) {
		this.mass = mass;
		jumpImplus = Constant.Jump[VehicleConfig.CARID] * mass;
		this.revolveForce = revolveFactor * mass;
		float levelOneSpeed = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(1).speedUp;
		// e.g. mass 10 and a speed ratio of 1.5 give 10 × 2.8 × 2.25 = 63, before scaling by
		// config.force.
		this.MAX_FORCE = mass * 2.8f * (float) Math.pow(this.MAX_SPEED / levelOneSpeed, 2);// 玩家此时的最大驱动力
		this.MAX_FORCE *= config.force;
		startHeight = position.y - vehicle.handle.getSceneHeight(position.x);// 车辆起始高度
	}

	/**
	 * 获取当前位置的起始高度
	 *
	 * @return 起始高度
	 */
	public float getStartHeight() {
		return startHeight;
	}

	/**
	 * 在当前质量下，需要的跳跃冲量，才能跳起来
	 *
	 * @return 跳跃冲量
	 */
	public float getJumpImplus() {
		return jumpImplus;
	}

	public float getMass() {
		return mass;
	}

	public boolean isOidOut() {
		return oidOut;
	}

	public void update(Body vehicleBody) {
		this.velocity.set(vehicleBody.getLinearVelocity());
		this.angleVelocity = vehicleBody.getAngularVelocity();
		this.angle = vehicleBody.getAngle();
		position.set(vehicleBody.getPosition());
		// Moves the shown speed 0.05 per update toward the real speed, with a dead band of ±0.05.
		if (velocityShow < velocity.len() - velocityOffset) {
			velocityShow += velocityOffset;
		} else if (velocityShow > velocity.len() + velocityOffset) {
			velocityShow -= velocityOffset;
		}
		// Ends the run as oilOff only while gaming, out of fuel and with horizontal speed under 1.
		if (vehicle.handle.getState() == GameHandle.GameState.gaming && oidOut && velocity.x < 1 && velocity.x > -1) {
			vehicle.end(GameHandle.EndState.oilOff);
		}
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getAngleVelocity() {
		return angleVelocity;
	}

	/**
	 * Scaled by SPEED_RATIO and truncated to an int.
	 */
	public int getVelocityShow() {
		return (int) (this.velocityShow * VehicleConfig.SPEED_RATIO);
	}

	public float getLeftOil() {
		return oil;
	}

	/**
	 * 该方法用于根据当前的状态获取车辆的转向力
	 *
	 * @param state
	 */
	public float getRevolveForce(byte state) {
		// Left turning (−1) gives +revolveForce only while angular velocity is below 2; right
		// turning (1) gives −revolveForce only above −2; this caps the spin the torque can build.
		float force = 0;
		if (state == 0) {

		} else if (state == -1 && angleVelocity < 2) {
			force = revolveForce;
		} else if (state == 1 && angleVelocity > -2) {
			force = -revolveForce;
		}
		return force;
	}

	/**
	 * 获取车子的驱动轮驱动力的方法，应用到刚体上即可驱动
	 */
	public float getDriveForce(byte state) {
		// Zero when coasting or out of fuel. Fuel is used before the speed check, so driving above
		// MAX_SPEED still burns fuel. Accelerating while rolling back, or braking while rolling
		// forward, doubles the force, e.g. MAX_FORCE 63, state −1, velocity.x 3 gives −126.
		float forceOnWheel = 0;
		if (state == 0 || oidOut) {
			return forceOnWheel;
		}
		if (!useOil()) {
			return forceOnWheel;
		}
		if (velocity.len() * VehicleConfig.SPEED_RATIO > MAX_SPEED) {
			return forceOnWheel;
		}
		if (state == 1) {
			if (velocity.x < 0) {// 车辆后退时加速的驱动力加倍
				forceOnWheel = MAX_FORCE * 2;
			} else {
				forceOnWheel = MAX_FORCE;
			}
		} else if (state == -1) {
			if (velocity.x > 0) {
				forceOnWheel = -2 * MAX_FORCE;
			} else {
				forceOnWheel = -MAX_FORCE;
			}
		}
		return forceOnWheel;
	}

	public void addVehicleInfoListener(VehicleInfoListener listener) {
		listeners.add(listener);
	}

	public float getAngle() {
		return angle;
	}

	public Vector2 getVelocity() {
		return velocity;
	}

	/**
	 * Also clears the reminder and out-of-fuel flags, so both listener events can fire again.
	 */
	public void setOil(float oil) {
		this.oil = oil;
		if (!vehicle.start) {
			// 还没开始时，油量为当前等级的满油量
			int carLevel = Setting.getCarLevel(VehicleConfig.CARID, 1);
			carLevel = carLevel == 0 ? 1 : carLevel;
			this.oil = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(carLevel).fuel;
		}
		oidRemind = false;
		oidOut = false;
	}

}
