package com.jalnolia.utils;

/**
 * A mutable 2D point, created directly or through Pools. Equality is identity, because points
 * are map keys for things spawned at them and two spawns may share a spot.
 */
public class Point {
	public float x, y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
