/*
 * Fills static lookup tables when constructed: car and relo map integer ids to JSON file names,
 * and carPoseMap maps id 0 to a CarPose with two poses. The maps are static, so every construction
 * puts into the same shared maps.
 */
package com.jalnolia.stickman.config;

import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.constant.CarPose;

public class CarPoseMapping {

	public static ArrayMap<Integer, String> car = new ArrayMap<Integer, String>();
	public static ArrayMap<Integer, String> relo = new ArrayMap<Integer, String>();
	public static ArrayMap<Integer, CarPose> carPoseMap = new ArrayMap<Integer, CarPose>();

	public CarPoseMapping() {
		car.put(0, "car_0.json");

		relo.put(0, "relo_car_0.json");
        relo.put(1, "relo_car_1.json");

		CarPose carPose0 = new CarPose();
		carPose0.poses.add(new CarPose.Pose(0, 0, 0f));
		carPose0.poses.add(new CarPose.Pose(1, 0, -90f));
		carPoseMap.put(0, carPose0);
	}
}
