// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData.RegionAttachment;
import com.esotericsoftware.spine.SkeletonData.SlotData;

/** An instance of SkeletonData: bones, and the attachment each slot shows. */
public class Skeleton {
	final SkeletonData data;
	final Array<Bone> bones = new Array<Bone>();
	/** Current attachment of each slot, in draw order; null shows nothing. */
	final RegionAttachment[] attachments;
	/** The bone of each slot. */
	final Bone[] slotBones;
	float x, y;

	public Skeleton (SkeletonData data) {
		this.data = data;
		for (SkeletonData.BoneData boneData : data.bones) {
			Bone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
			bones.add(new Bone(boneData, parent));
		}
		attachments = new RegionAttachment[data.slots.size];
		slotBones = new Bone[data.slots.size];
		for (int i = 0; i < slotBones.length; i++)
			slotBones[i] = bones.get(data.bones.indexOf(data.slots.get(i).bone, true));
		setToSetupPose();
	}

	public Bone getRootBone () {
		return bones.size == 0 ? null : bones.first();
	}

	public void setPosition (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setToSetupPose () {
		for (Bone bone : bones)
			bone.setToSetupPose();
		for (int i = 0; i < attachments.length; i++) {
			SlotData slot = data.slots.get(i);
			attachments[i] = slot.findAttachment(slot.attachment);
		}
	}

	/** Parents come before their children in the data, so one pass suffices. */
	public void updateWorldTransform () {
		for (Bone bone : bones)
			bone.updateWorldTransform(x, y);
	}
}
