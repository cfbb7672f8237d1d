package com.jalnolia.utils.box2d;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Contact callbacks for one body, kept as the body's user data and called by the world's
 * ContactListener. The boolean tells whether the body is fixture A of the contact.
 */
public interface BodyContactListener {
	void beginContact(Contact contact, boolean isA);

	void endContact(Contact contact, boolean isA);

	void preSolve(Contact contact, Manifold oldManifold, boolean isA);

	void postSolve(Contact contact, ContactImpulse impulse, boolean isA);
}
