/*
 * Makes a breakable prop that explodes once. The constructor sets every body's user data to one
 * contact listener, and after each solved contact the joints of this prop's body are passed to
 * checkJoint if the body lies in the camera's horizontal range. A broken joint leads to bomb(),
 * which switches drawing to a Bomb, removes the prop's bodies and pushes away whatever overlaps a
 * 6 by 6 box around the blast.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Bomb;
import com.jalnolia.stickman.objects.Enemy;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactAdapter;

public class TNT extends BaseProp {
	Bomb bomb;
	boolean isbomb;

	public TNT(GameHandle handle, Body main, String resName) {
		super(handle, main, resName);
		breakRaio = 0.0007f;
		addListener();
	}

	/**
	 * Replaces any earlier user data on each body of the prop with the shared listener.
	 */
	private void addListener() {
		for (int i = 0; i < bodies.size; i++) {
			Body body = bodies.get(i);
			body.setUserData(contactListener);
		}
	}

	@Override
	public void breakJoint(Joint joint) {
		super.breakJoint(joint);
		bomb();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Once the explosion has started, only the Bomb is drawn and the prop's own sprites are
		// not.
		if (bomb != null) {
			bomb.draw(batch);
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	BodyContactAdapter contactListener = new BodyContactAdapter() {
		public void postSolve(Contact contact, ContactImpulse impulse,
				boolean isA) {
			super.postSolve(contact, impulse, isA);
			Fixture fixture = null;
			// Takes this TNT's own fixture of the contact and checks the joints of its body.
			if (isA) {
				fixture = contact.getFixtureA();
			} else {
				fixture = contact.getFixtureB();
			}

			if (fixture != null) {
				Body hitBody = fixture.getBody();
				tmpVector.set(hitBody.getPosition());
				// only check joints of bodies inside the visible area
				if (tmpVector.x > CameraUtil.LEFT
						&& tmpVector.x < CameraUtil.RIGHT) {
					for (int i = 0; i < hitBody.getJointList().size; i++) {
						JointEdge jointEdge = hitBody.getJointList().get(i);
						checkJoint(jointEdge.joint, hitBody);
					}
				}
			}
		};
	};

	/**
	 * Runs at most once, because the flag is set before any other step. The blast centre is
	 * body0's position, and blastCallback reads it from the shared position field.
	 */
	private void bomb() {
		if (isbomb) {
			return;
		}
		isbomb = true;
		handle.playSound("TNT", 1);
		position.set(getBody("body0").getPosition());
		bomb = new Bomb(position);
		for (int i = 0; i < bodies.size; i++) {
			handle.remove(bodies.get(i));
		}
		// The box reaches 3 units on each side of the centre, and blastCallback receives each
		// fixture that overlaps it.
		handle.getWorld().QueryAABB(blastCallback, position.x - 3, position.y - 3,
				position.x + 3, position.y + 3);
	}

	float minMass = .05f;
	float maxMass = 50;
	QueryCallback blastCallback = new QueryCallback() {
		@Override
		public boolean reportFixture(Fixture fixture) {
			Body body = fixture.getBody();
			Enemy enemy = handle.getEnemyHandle().contains(body);
			if (enemy != null) {
				enemy.breakAllJoints();
			}
			// The impulse points from the blast centre to the body and is not normalised, so its
			// size is length / d² × mass × 5. Example: a body 1 unit away with mass 2 gets 1/1/1 ×
			// 2 × 5 = 10. A body 4 units away has d clamped to 2, so 4/4 = 1 per unit of mass.
			tmpVector.set(body.getPosition());
			tmpVector.sub(position.x, position.y);
			float distance = MathUtils.clamp(tmpVector.len(), 0.5f, 2);
			// impulse falls off with the square of the clamped distance
			tmpVector.scl(1 / distance);
			tmpVector.scl(1 / distance);
			tmpVector.scl(MathUtils.clamp(body.getMass(), minMass, maxMass));
			tmpVector.scl(5);
			body.applyLinearImpulse(tmpVector,
					body.getPosition(), true);
			// Returning true keeps the query going, so a body with several fixtures in the box
			// gets one impulse per fixture.
			return true;
		}
	};

	private float getSquar(Body body) {
		Fixture fixture = body.getFixtureList().get(0);
		if (fixture != null) {
			return body.getMass() / fixture.getDensity();
		}
		return 1;
	}
}
