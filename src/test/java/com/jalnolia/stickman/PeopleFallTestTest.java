package com.jalnolia.stickman;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.screen.GameHarness;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The PeopleFallTest harness loads its scene with images and its bodies fall. */
public class PeopleFallTestTest {

	@Test
	public void sceneLoadsAndBodiesFall() throws Exception {
		final PeopleFallTest t = (PeopleFallTest) GameHarness.start("PeopleFallTest", true);
		try {
			final float[] start = new float[1];
			GameHarness.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Body b = firstDynamic(t);
					if (b == null) return false;
					start[0] = b.getPosition().y;
					return true;
				}
			}, 30);
			GameHarness.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return firstDynamic(t).getPosition().y < start[0] - 0.5f;
				}
			}, 30);
		} finally {
			GameHarness.stop();
		}
	}

	/** The first dynamic body of the world, or null before the scene is loaded. */
	static Body firstDynamic(PeopleFallTest t) {
		if (t.world == null) return null;
		Array<Body> bodies = new Array<Body>();
		t.world.getBodies(bodies);
		for (Body b : bodies)
			if (b.getType() == BodyDef.BodyType.DynamicBody) return b;
		return null;
	}
}
