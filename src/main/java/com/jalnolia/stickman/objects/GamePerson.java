/*
 * Adds gore and scoring to a breakable figure. Every loaded image is wrapped in a BodyPart keyed
 * by its body, and breaking a joint plays a bone sound, bleeds the parts on both sides, charges
 * damage and adds a score picked from the joint's Name. An Enemy also shows the score at bodyA and
 * loses most collisions on loosely attached bodies.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.utils.box2d.ImageUtils;

public class GamePerson extends GameObject {
	protected ArrayMap<Body, BodyPart> bodyParts = new ArrayMap<>();

	public GamePerson(GameHandle handle) {
		super(handle);
	}

	/**
	 * Needs both bloodPositionA and bloodPositionB in the joint's properties; if either is missing
	 * the method ends after the sound has already played. Each side bleeds only if its body has a
	 * BodyPart.
	 */
	public void blood(Joint joint) {
		handle.playSound("Bonebreak", 0.1f);
		BodyPart partA = bodyParts.get(joint.getBodyA());
		BodyPart partB = bodyParts.get(joint.getBodyB());
		if (customProperties.get(joint) == null)
			return;
		Object positionA = customProperties.get(joint).get("bloodPositionA");
		Object positionB = customProperties.get(joint).get("bloodPositionB");
		if (positionA == null || positionB == null)
			return;
		int first = (int) positionA;
		int second = (int) positionB;
		if (partA != null) {
			partA.blood(first);
			if (this instanceof Enemy) {
				handle.addBloodEffect(joint.getBodyA(), 0);
			}
		}
		if (partB != null) {
			partB.blood(second);
			if (this instanceof Enemy) {
				handle.addBloodEffect(joint.getBodyB(), 0);
			}
		}
	}

	@Override
	public void breakJoint(Joint joint) {
		if (!brokenJoints.add(joint)) {
			return;
		}
		blood(joint);
		String name = (String) customProperties.get(joint).get("Name");
		// The first matching substring decides: head scores 580, waist 380, armUp or legUp 180,
		// any other name 80, each with its own damage index.
		int score = 80;
		if (name != null) {
			if (name.contains("armUp")) {
				handle.addDamage(0);
				score = 180;
			} else if (name.contains("head")) {
				handle.addDamage(1);
				score = 580;
			} else if (name.contains("legUp")) {
				handle.addDamage(2);
				score = 180;
			} else if (name.contains("waist")) {
				handle.addDamage(3);
				score = 380;
			}
		}
		Score.addBrokenScore(score);
		if (this instanceof Enemy) {
			Body bodyA = joint.getBodyA();
			Body bodyB = joint.getBodyB();
			position.set(bodyA.getPosition());
			handle.addDamageScore(position.x, position.y, score);
			int len = bodyA.getJointList().size;
			// A body left with at most three joint edges gets maskBits 1 on every fixture, so it
			// then collides only with category bit 1.
			if (len <= 3) {
				removeColli(bodyA);
			}
			len = bodyB.getJointList().size;
			if (len <= 3) {
				removeColli(bodyB);
			}
		}
		// The joint is not removed here; dealJoint is the hook for subclasses.
		dealJoint(joint);
	}

	Vector2 position = new Vector2();

	private void removeColli(Body b) {
		for (Fixture f : b.getFixtureList()) {
			Filter filter = f.getFilterData();
			filter.maskBits = 1;
			f.setFilterData(filter);
		}
	}

	@Override
	protected void loadImages() {
		super.loadImages();
		for (ImageUtils ie : images) {
			BodyPart bp = new BodyPart(ie);
			bodyParts.put(ie.getBody(), bp);
		}
	}

	protected void dealJoint(Joint joint) {

	}
}
