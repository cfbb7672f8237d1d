package com.jalnolia.utils.box2d;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * No-op implementation of BodyContactListener. Subclasses override only the callbacks they need.
 */
public class BodyContactAdapter implements BodyContactListener {
    @Override
    public void beginContact(Contact contact, boolean isBodyA) {

    }

    @Override
    public void endContact(Contact contact, boolean isBodyA) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold, boolean isBodyA) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse, boolean isBodyA) {

    }

}
