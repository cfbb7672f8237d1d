// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.SkeletonData.BoneData;

/** A bone of a Skeleton: local pose and, after updateWorldTransform, its world transform. */
public class Bone {
	final BoneData data;
	final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	/** World transform: x axis (a, c), y axis (b, d), origin (worldX, worldY). */
	float a, b, c, d, worldX, worldY;

	Bone (BoneData data, Bone parent) {
		this.data = data;
		this.parent = parent;
		setToSetupPose();
	}

	void setToSetupPose () {
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	/** Local rotation in degrees. */
	public void setRotation (float rotation) {
		this.rotation = rotation;
	}

	void updateWorldTransform (float skeletonX, float skeletonY) {
		float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
		float la = cos * scaleX, lb = -sin * scaleY, lc = sin * scaleX, ld = cos * scaleY;
		if (parent == null) {
			a = la;
			b = lb;
			c = lc;
			d = ld;
			worldX = skeletonX + x;
			worldY = skeletonY + y;
		} else {
			a = parent.a * la + parent.b * lc;
			b = parent.a * lb + parent.b * ld;
			c = parent.c * la + parent.d * lc;
			d = parent.c * lb + parent.d * ld;
			worldX = parent.a * x + parent.b * y + parent.worldX;
			worldY = parent.c * x + parent.d * y + parent.worldY;
		}
	}
}
