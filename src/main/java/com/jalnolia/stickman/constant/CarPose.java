package com.jalnolia.stickman.constant;

import com.badlogic.gdx.utils.Array;

/**
 * The driver poses of one car (superseded by data/vehicle/carposData.csv).
 */
public class CarPose {
	public Array<Pose> poses = new Array<Pose>();

	public static class Pose {
		public int poseId;
		/** index n of the car's driverPosition_n body */
		public int position;
		/** in degrees */
		public float rotation;

		public Pose(int poseId, int position, float rotation) {
			this.poseId = poseId;
			this.position = position;
			this.rotation = rotation;
		}
	}
}
