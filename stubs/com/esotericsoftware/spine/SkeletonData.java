// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/** Setup pose, default-skin region attachments and animations read by SkeletonJson. */
public class SkeletonData {
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	final Array<Animation> animations = new Array<Animation>();

	Animation findAnimation (String name) {
		for (Animation animation : animations)
			if (animation.name.equals(name)) return animation;
		throw new IllegalArgumentException("Animation not found: " + name);
	}

	static class BoneData {
		String name;
		BoneData parent;
		float x, y, rotation, scaleX = 1, scaleY = 1;
	}

	static class SlotData {
		String name;
		BoneData bone;
		/** Setup attachment name, or null. */
		String attachment;
		/** The default skin's attachments of this slot, by name. */
		final Array<RegionAttachment> attachments = new Array<RegionAttachment>();

		RegionAttachment findAttachment (String name) {
			if (name == null) return null;
			for (RegionAttachment attachment : attachments)
				if (attachment.name.equals(name)) return attachment;
			return null;
		}
	}

	/** A texture region drawn centred at (x, y) in its bone's space. */
	static class RegionAttachment {
		String name;
		TextureRegion region;
		float x, y, rotation, scaleX = 1, scaleY = 1, width, height;
	}

	/** Name, duration (the last key time) and the attachment keys of each slot. */
	static class Animation {
		String name;
		float duration;
		final Array<AttachmentKeys> keys = new Array<AttachmentKeys>();
	}

	static class AttachmentKeys {
		int slotIndex;
		float[] times;
		String[] names;
	}
}
