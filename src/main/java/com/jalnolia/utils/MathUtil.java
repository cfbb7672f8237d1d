package com.jalnolia.utils;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ShortArray;

import java.text.NumberFormat;
import java.util.Locale;

public class MathUtil {
	private static final EarClippingTriangulator triangulator = new EarClippingTriangulator();

	/**
	 * Direction from (x1,y1) to (x2,y2) in degrees, counter-clockwise from the x axis, in
	 * [0,360).
	 */
	public static float angle(float x1, float y1, float x2, float y2) {
		float angle = MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radiansToDegrees;
		if (angle < 0) {
			angle += 360;
		}
		return angle >= 360 ? 0 : angle;
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1, dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Triangle indices of a simple polygon given as x,y pairs; concave outlines are allowed. The
	 * returned array is reused by the next call.
	 */
	public static ShortArray computeTriangles(float[] vertices) {
		return triangulator.computeTriangles(vertices);
	}

	/**
	 * A whole number with thousands separators, e.g. 12500 reads "12,500".
	 */
	public static String toString(int value) {
		return NumberFormat.getIntegerInstance(Locale.US).format(value);
	}
}
