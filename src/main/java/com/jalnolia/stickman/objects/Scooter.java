/*
 * After each base Vehicle update, Scooter rights itself by applying an angular impulse that pushes
 * the body toward level.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.MathUtils;
import com.jalnolia.stickman.GameHandle;

public class Scooter extends Vehicle {

	final float ForceMax = MathUtils.PI / 2;
	final float ForceMin = -MathUtils.PI / 2;
	
	public Scooter(GameHandle handle) {
		super(handle);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		updateVehicle();
	}
	
	/**
	 * The angle is folded by steps of PI into -PI/2..PI/2, damped with angular velocity and
	 * clamped to plus or minus the mass; e.g. 2.0 rad becomes about -1.14, giving an impulse of
	 * 0.228 times the mass with no spin.
	 */
	private void updateVehicle() {
		//车身角度
		float angle = info.getAngle();
		while(angle > MathUtils.PI) {
			angle -= MathUtils.PI;
		}
		while(angle < -MathUtils.PI) {
			angle -= -MathUtils.PI;
		}
		if(angle > MathUtils.PI / 2) {
			angle -= MathUtils.PI;
		}
		if(angle < -MathUtils.PI / 2) {
			angle += MathUtils.PI;
		}
		//平衡
		float impulse = angle * (-0.2f * info.getMass()) + info.getAngleVelocity() * (-0.05f * info.getMass());
		impulse = MathUtils.clamp(impulse, -info.getMass(), info.getMass());
		vehicleBody.applyAngularImpulse(impulse, true);
	}

}
