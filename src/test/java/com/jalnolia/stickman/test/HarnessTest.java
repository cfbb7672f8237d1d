/*
 * Checks two developer tools. TransformTest is started through GameHarness and must turn a joined
 * body along with the one it rotates. Bishi.calc is checked by capturing what it prints to
 * System.out.
 */
package com.jalnolia.stickman.test;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnolia.stickman.screen.GameHarness;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The developer harnesses TransformTest and Bishi. */
public class HarnessTest {

	@Test
	public void transformTestFindsJointsByNameAndTurnsConnectedBodies() throws Exception {
		final TransformTest t = (TransformTest) GameHarness.start("TransformTest", true);
		try {
			GameHarness.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The joint map is filled after start-up, so the test polls for up to 30
					// seconds.
					return t.joints != null && t.joints.containsKey("joint0");
				}
			}, 30);
			float moved = GameHarness.onGl(new Callable<Float>() {
				@Override
				public Float call() {
					Body a = t.joints.get("joint0").getBodyA();
					Body b = t.joints.get("joint0").getBodyB();
					Vector2 before = b.getPosition().cpy();
					// movedBodies is emptied so the turn starts from no recorded moves.
					t.movedBodies.clear();
					t.transForm(a, a.getPosition().cpy(), 90, null);
					return before.dst(b.getPosition());
				}
			});
			assertTrue("a body joined to the turned one moves with it", moved > 0.01f);
		} finally {
			GameHarness.stop();
		}
	}

	@Test
	public void bishiCountsThirdDaysByWeekdayAndRefusesOutOfRange() {
		// Both 0 and 401 must print the refusal.
		assertTrue(calc(0).contains("N取值非法"));
		assertTrue(calc(401).contains("N取值非法"));
		for (int years : new int[] {1, 3}) {
			int[] expected = new int[7];
			for (int y = 2017; y < 2017 + years; y++)
				for (int m = 1; m <= 12; m++)
					expected[LocalDate.of(y, m, 3).getDayOfWeek().getValue() - 1]++;
			String out = calc(years);
			for (int d = 0; d < 7; d++)
				assertTrue(DayOfWeek.of(d + 1) + " in " + out, out.contains("周" + (d + 1) + "共有" + expected[d] + "天"));
		}
	}

	private static String calc(int n) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			// Output is captured as UTF-8 so the Chinese line format can be matched, and the
			// finally block restores System.out even when calc throws.
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			Bishi.calc(n);
			return buf.toString("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} finally {
			System.setOut(old);
		}
	}
}
