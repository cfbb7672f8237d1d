package com.jalnolia.stickman.config;

public class Config {
	public static final boolean DEBUG = false;
	public static int API_LEVEL = 26;
	public static int reloId;
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	
	/**
	 * Mutable selections shared across the game: current level, background and (above) reloId.
	 */
	public static int levelId;
	public static int BG_ID = 0;
	// 是否解锁所有关卡
	public static boolean unLockAllLevel = false;
	// 第一次进去需要引导
	public static boolean tutorialing;
	public static boolean unLockAllCar = false;
	public static boolean unLockAllItem = false;
	public static boolean unLockCharacter = false;
	
	/**
	 * Starts at 1.0; other code may change it.
	 */
	public static float densityRatio = 1.0f;
}
