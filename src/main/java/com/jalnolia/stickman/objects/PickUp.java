/*
 * Pickup-truck vehicle that gives every body linear damping 0.1 and the contact listener as user
 * data, and draws a looping smoke animation at the body whose name contains smoke.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.DeviceUtil;

public class PickUp extends Vehicle {
	Body smokeBody;
	AnimationActor smoke;

	public PickUp(GameHandle game) {
		super(game);
	}

	@Override
	protected void initBodys() {
		super.initBodys();
		bodies.begin();
		// Every body gets damping and the listener; the one whose name contains "smoke" also
		// carries the smoke.
		for (Body b : bodies) {
			b.setLinearDamping(0.1f);
			b.setUserData(contactListener);
			String name = (String)customProperties.get(b).get("Name");
			if (name.contains("smoke")) {
				smokeBody = b;
				initSmoke();
			}
		}
		bodies.end();
	}

	private void initSmoke() {
		// On poor devices no animation is made, so smoke stays null and draw skips it.
		if(DeviceUtil.state==DeviceUtil.DeviceState.Poor){
			return;
		}
		smoke = new AnimationActor("pika_yan.json");
		smoke.setAnimation("smoke", true);
	}

	@Override
	public void draw(SpriteBatch batch, float runTime) {
		super.draw(batch, runTime);
		// Smoke follows the body each frame; its angle goes from radians to degrees, e.g. PI/2
		// gives 90.
		if (driveState == 1 && smoke != null) {
			Vector2 pos = smokeBody.getPosition();
			smoke.setRotation((float)(180 * smokeBody.getAngle() / Math.PI));
			smoke.setPosition(pos.x, pos.y);
			smoke.draw(batch, runTime);
		}
	}

}
