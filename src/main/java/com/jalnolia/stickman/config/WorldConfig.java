/*
 * Converts the 800x480 screen into world units at RAITO 80 per unit, which gives 10 by 6.
 * CAMERA_SIZE is 10 * 1.5 = 15 units wide.
 */
package com.jalnolia.stickman.config;

public class WorldConfig {
	public static float RAITO = 80f; // 实际坐标和屏幕坐标的比值
	
	public static float WORLD_STEPTIME =1 / 60f;// 世界刷新间隔

	public static float WORLD_VIEW_HEIGHT = Config.HEIGHT / RAITO;
	public static float WORLD_VIEW_WIDTH = Config.WIDTH / RAITO;

	public static float CAMERA_ZOOM = 1.5f;
	public static float CAMERA_SIZE = Config.WIDTH / RAITO * CAMERA_ZOOM;//实际视野的宽度

}
