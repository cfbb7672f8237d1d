/*
 * Gives every BodyContactListener callback an empty body, so a subclass overrides only the contact
 * phases it handles; by default, begin, end, pre-solve and post-solve events are ignored.
 */
package com.jalnolia.utils.box2d;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

public class BodyContactAdapter implements BodyContactListener {
    @Override
    public void beginContact(Contact contact, boolean isA) {

    }

    @Override
    public void endContact(Contact contact, boolean isA) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold, boolean isA) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse, boolean isA) {

    }

}
