/*
 * A breakable small chest. Solved contacts feed each joint on the touched body to checkJoint, with
 * breakRaio 0.3, but only while the chest still has more than one joint. Breaking a joint sets a
 * flag, and the next update gives each body with fewer than two joints a collision mask of bit 1
 * only.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.box2d.BodyContactAdapter;

public class ChestSmall extends BaseProp {
	public ChestSmall(GameHandle handle, Body body, String name) {
		super(handle, body, name);
		breakRaio=0.3f;
		addListener();
	}
	private void addListener() {
		for (Body body : bodies) {
			body.setUserData(contactListener);
		}
	}
	BodyContactAdapter contactListener = new BodyContactAdapter() {
	    @Override
	    public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {
	        super.postSolve(contact, impulse, isA);
	        // With one joint left, or none, contacts no longer test joints, so the last joint is
	        // never broken this way.
	        if (joints.size<=1){
            return;
	        }
			Body body;
			if (isA) {
				body = contact.getFixtureA().getBody();
			} else {
				body = contact.getFixtureB().getBody();
			}
			if ( body != null) {
				for (int i = 0; i < body.getJointList().size; i++) {
					checkJoint(body.getJointList().get(i).joint, body);
				}
			}
		}
	};
	boolean updateMaskBits = false;
	@Override
	public void update(float delta) {
		super.update(delta);
		if (updateMaskBits) {
			updateMaskBits = false;
			for (Body body : bodies) {
				removeColli(body);
			}
		}

	}
	@Override
	public void breakJoint(Joint joint) {
		joint.getBodyA();
		joint.getBodyB();
		super.breakJoint(joint);
		updateMaskBits = true;
	}

	private void removeColli(Body body) {
		// For example, a body holding 2 joints keeps its mask, and one left with 1 or 0 joints
		// collides only with category bit 1.
		if (body.getJointList().size < 2) {
			for (Fixture fix : body.getFixtureList()) {
				Filter fd = fix.getFilterData();
				fd.maskBits = 1;
				fix.setFilterData(fd);
			}
		}
	}
}
