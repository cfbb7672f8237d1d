/*
 * A single physics arrow, loaded from arrow.json, that a Bow spawns and fires. It falls under full
 * gravity, disables any enemy it strikes, and clears itself once it flies past the camera's
 * horizontal bounds. setListener must be called before the first update that can leave those
 * bounds, because update calls the listener directly. Bow does this in getArrow.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.fphoenix.rube.Drawer;
import com.fphoenix.rube.JsonLoader;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Enemy;
import com.jalnolia.stickman.objects.GameObject;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactAdapter;

public class Arrow extends GameObject {
	ArrowListener listener;
	Vector2 position = new Vector2();
	public Arrow(GameHandle handle, Vector2 position) {
		super(handle);
		this.position.set(position);
		data = JsonLoader.load("data/props/arrow.json");

		drawer = new Drawer();
		load(position, 0);
		addListener();
	}
	private void addListener() {
		for (Body body : bodies) {
			body.setUserData(contactListener);
		}
	}
	@Override
	protected void initBodys() {
		super.initBodys();
		Body body = bodies.get(0);
		body.setGravityScale(1);
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		tmpVector.set(bodies.get(0).getPosition());
		// Leaving either edge first notifies the owner, so the Bow drops this arrow from its list,
		// and then clears this arrow's contents.
		if (tmpVector.x> CameraUtil.RIGHT||tmpVector.x<CameraUtil.LEFT){
			listener.reset(this);
			reset();
		}
	}
	private void reset() {
		clear();
	}
	BodyContactAdapter contactListener = new BodyContactAdapter() {
		@Override
		public void beginContact(Contact contact, boolean isA) {
			super.beginContact(contact, isA);
			Body body = isA?contact.getFixtureB().getBody():contact.getFixtureA().getBody();
			Enemy enemy = handle.getEnemyHandle().contains(body);
			if (enemy != null) {
				// The struck enemy gets a break value of 0 and stops colliding with the vehicle.
				enemy.setBreakRaio(0);
				enemy.notCollideVehicle();
			}
		}
		@Override
		public void endContact(Contact contact, boolean isA) {
			super.endContact(contact, isA);
		}

	};
	public void setListener(ArrowListener listener) {
		this.listener = listener;
	}
	public void fire(Vector2 impulse,float angle) {
		handle.playSound("Bow",1);
		// Rescales the caller's vector in place to length 20. Scaling by 300 below then gives a
		// force of magnitude 6000 whatever the aim distance; for example (3,4) becomes (12,16) and
		// then (3600,4800).
		impulse.scl(20/impulse.len());
		// Moves the arrow to its stored spawn point, 0.34 higher, the same point where Bow places
		// its bow body.
		bodies.get(0).setTransform(position.x, position.y+0.34f, angle);
		impulse.scl(300);
		bodies.get(0).applyForceToCenter(impulse, true);
	}
	public interface ArrowListener{
		void reset(Arrow arrow);
	}
}
