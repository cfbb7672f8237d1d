/*
 * Static vehicle settings: a speed multiplier, the selected car id and a table of CarData keyed by
 * two integer ids.
 */
package com.jalnolia.stickman.config;

import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.loader.CarDataLoader;

public class VehicleConfig {
	//车辆们的数据存储
	static ArrayMap<Integer,ArrayMap<Integer, CarDataLoader.CarData>>data;
	public static float SPEED_RATIO = 8f;
	public static int CARID = 0;
}
