/*
 * Holds a boulder prop kinematic, so gravity leaves it in place, until an enemy, the vehicle or
 * its rider enters a tall box around it, then posts a change that makes it dynamic so it falls and
 * rolls.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.jalnolia.stickman.GameHandle;

public class RollingRock extends BaseProp {

	/**
	 * Once true, update stops querying and the rock is left to the physics.
	 */
	boolean active = false;

	public RollingRock(GameHandle handle, Body body, String name) {
		super(handle, body, name);
		bodies.get(0).setType(BodyDef.BodyType.KinematicBody);
	}

	public void update(float delta) {
		super.update(delta);
		// The search box is 10 wide and runs from 50 below to 10 above the rock, so targets far
		// beneath it trigger the drop.
		if (!active) {
			handle.getWorld().QueryAABB(callback, position.x - 5,
					position.y - 50, position.x + 5, position.y + 10);
		}
	}

	// Releases the rock once an enemy, the vehicle or its rider comes near
	QueryCallback callback = new QueryCallback() {
		@Override
		public boolean reportFixture(Fixture fixture) {
			Body body = fixture.getBody();
			if (handle.getEnemyHandle().contains(body) != null
					|| handle.vehicle.contains(body)
					|| handle.vehicle.getRelo().contains(body)) {
				active = true;
				// The type change is posted instead of being made inside the query callback.
				handle.postRunnable(new Runnable() {
					@Override
					public void run() {
						bodies.get(0).setType(BodyDef.BodyType.DynamicBody);
					}
				});
			}
			// The query goes on until a match releases the rock.
			return !active;
		}
	};
}
