package com.jalnolia.stickman.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle.GameState;
import com.jalnolia.stickman.objects.props.RollingRock;

import org.junit.Test;

/**
 * The R.U.B.E. props of Map1 in a level-0 run: the rolling rock (marker at x 67) waits for the car,
 * and the accelerate zone (x 27.5 to 29.5) pushes it.
 */
public class PropsTest extends GameHarness {
	@Test
	public void rollingRockIsHeldUntilTheCarComesNear() throws Exception {
		newRun(false);
		hold(Input.Keys.RIGHT, true);
		assertEquals(GameState.gaming, onGl(() -> handle().getState()));
		waitFor(() -> handle().vehicle.info.getPosition().x > 1.5f, 10);
		assertEquals("held while the car is far", BodyType.KinematicBody, onGl(() -> rock().getType()));
		// The rock's query box spans x 62 to 72, and the car's front wheel reaches 1.15 ahead of
		// the car: set down there (past the TNT's blast), the car drives on through the box.
		run(() -> moveCar(61.5f - handle().vehicle.info.getPosition().x, 0.25f));
		waitFor(() -> rock().getType() == BodyType.DynamicBody, 10);
		hold(Input.Keys.RIGHT, false);
	}

	@Test
	public void accelerateZonePushesTheCar() throws Exception {
		newRun(false);
		key(Input.Keys.RIGHT);
		assertEquals(GameState.gaming, onGl(() -> handle().getState()));
		// set down at rest on the zone, with no key held, the car is driven on by the zone alone
		run(() -> moveCar(28.5f - handle().vehicle.info.getPosition().x, 0));
		waitFor(() -> handle().vehicle.info.getVelocity().x > 3, 5);
	}

	/** The rolling rock's body; on the render thread. */
	private static Body rock() {
		Array<Body> bodies = new Array<Body>();
		handle().getWorld().getBodies(bodies);
		for (Body b : bodies)
			if (handle().getPropsHandle().contains(b) instanceof RollingRock)
				return b;
		return null;
	}
}
