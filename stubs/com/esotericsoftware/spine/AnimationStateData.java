// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

/** The skeleton data whose animations an AnimationState plays (no mixing). */
public class AnimationStateData {
	final SkeletonData skeletonData;

	public AnimationStateData (SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}
}
