/*
 * Makes a spike prop that weakens enemies. Each of its bodies carries one listener, and when a
 * contact begins the listener looks up the enemy that owns the other body, sets that enemy's break
 * ratio to 0.1 and stops it colliding with the vehicle.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Enemy;
import com.jalnolia.utils.box2d.BodyContactAdapter;

public class Thorns extends BaseProp {

	public Thorns(GameHandle handle, Body main, String resName) {
		super(handle, main, resName);
		addListener();
	}

	private void addListener() {
		for (int i = 0; i < bodies.size; i++) {
			Body body = bodies.get(i);
			body.setUserData(contactListener);
		}
	}

	BodyContactAdapter contactListener = new BodyContactAdapter() {
		public void beginContact(Contact contact, boolean isA) {
			super.beginContact(contact, isA);
			Fixture fixture = null;
			// isA means this prop owns fixture A, so the other party is fixture B, and the other
			// way round.
			if (isA) {
				fixture = contact.getFixtureB();
			} else {
				fixture = contact.getFixtureA();
			}

			Body body = fixture.getBody();
			Enemy enemy = handle.getEnemyHandle().contains(body);
			if (enemy != null) {
				enemy.setBreakRaio(0.1f);
				enemy.notCollideVehicle();// no collide vehicle;

			}
		}

		// Ending the contact leaves the enemy's changed settings in place.
		public void endContact(Contact contact, boolean isA) {
			super.endContact(contact, isA);
		}
	};
}
