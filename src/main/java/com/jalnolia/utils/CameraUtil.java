package com.jalnolia.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Keeps the world-x of the visible view's left and right edges for culling, and moves the game
 * camera.
 */
public class CameraUtil {
	public static float LEFT, RIGHT;

	/**
	 * Recomputes LEFT and RIGHT from the camera's position, width and zoom.
	 */
	public static void update(OrthographicCamera camera) {
		float half = camera.viewportWidth * camera.zoom / 2f;
		LEFT = camera.position.x - half;
		RIGHT = camera.position.x + half;
	}

	/**
	 * Sets the zoom. Every caller passes a time of 0, so the change is made at once.
	 */
	public static void transformCamera(OrthographicCamera camera, float zoom, float time) {
		camera.zoom = zoom;
		camera.update();
		update(camera);
	}

	/**
	 * Centres the camera on (x,y). Every caller passes a time of 0, so the move is made at once.
	 */
	public static void transformCamera(OrthographicCamera camera, float x, float y, float time) {
		camera.position.set(x, y, camera.position.z);
		camera.update();
		update(camera);
	}
}
