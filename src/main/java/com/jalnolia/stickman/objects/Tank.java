/*
 * After the base Vehicle setup, Tank finds its two weapon bodies and gives every body light
 * damping and the contact listener. While driveState is 1, it draws looping effect animations on
 * the weapons. Accelerating starts the looping "Burst" sound and coasting stops it.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.utils.DeviceUtil;

public class Tank extends Vehicle {

	Body weaponBody1;
	Body weaponBody2;
	
	AnimationActor anni1;
	AnimationActor anni2;
	
	public Tank(GameHandle handle) {
		super(handle);
	}
	
	@Override
	protected void initBodys() {
		super.initBodys();
		
		bodies.begin();
		// Names are tested for weapon1 first, so a name containing both counts as weapon1.
		for(Body b: bodies) {
			b.setLinearDamping(0.1f);
			b.setUserData(contactListener);
			String name = (String) customProperties.get(b).get("Name");
			if(name.contains("weapon1")) {
				weaponBody1 = b;
			} else if(name.contains("weapon2")) {
				weaponBody2 = b;
			}
		}
		bodies.end();

		initAnni();
	}
	
	private void initAnni() {
		// On Poor devices both animations stay null, and draw checks for that before using them.
		if(DeviceUtil.state == DeviceUtil.DeviceState.Poor) {
			return;
		}
		anni1 = new AnimationActor("tank_huo.json", 1.5f);
		anni1.setAnimation("animation", true);
		anni2 = new AnimationActor("tank_dian.json");
		anni2.setAnimation("animation", true);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// draw expects a weapon body for each animation that exists.
		if(driveState == 1) {
			if(anni1 != null) {
				Vector2 position = weaponBody1.getPosition();
				anni1.setPosition(position.x, position.y);
				// Body angles are in radians; the actor rotation is set in degrees.
				anni1.setRotation(((float)((weaponBody1.getAngle() * 180) / Math.PI)));
				anni1.draw(batch, parentAlpha);
			}
			
			if(anni2 != null) {
				Vector2 position = weaponBody2.getPosition();
				anni2.setPosition(position.x, position.y);
				anni2.setRotation(((float)((weaponBody2.getAngle() * 180) / Math.PI)));
				anni2.draw(batch, parentAlpha);
			}
		}
	}
	
	@Override
	public void accelerate() {
		super.accelerate();
		AudioProcess.playSoundLoop("Burst");
	}
	
	@Override
	public void coast() {
		super.coast();
		AudioProcess.stopSoundLoop("Burst");
	}
	
}
