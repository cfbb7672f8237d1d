// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.SkeletonData.Animation;
import com.esotericsoftware.spine.SkeletonData.AttachmentKeys;
import com.esotericsoftware.spine.SkeletonData.BoneData;
import com.esotericsoftware.spine.SkeletonData.RegionAttachment;
import com.esotericsoftware.spine.SkeletonData.SlotData;

/**
 * Reads Spine 2.x skeleton JSON: bones, slots, the region attachments of the "default" skin, and
 * for each animation its duration and slot attachment keys (other timelines are not applied).
 */
public class SkeletonJson {
	private final TextureAtlas atlas;
	private float scale = 1;

	public SkeletonJson (TextureAtlas atlas) {
		this.atlas = atlas;
	}

	/** Applies to positions and sizes of data read afterwards. */
	public void setScale (float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData (FileHandle file) {
		SkeletonData data = new SkeletonData();
		JsonValue root = new JsonReader().parse(file);

		for (JsonValue map = root.getChild("bones"); map != null; map = map.next) {
			BoneData bone = new BoneData();
			bone.name = map.getString("name");
			String parent = map.getString("parent", null);
			if (parent != null) bone.parent = findBone(data, parent);
			bone.x = map.getFloat("x", 0) * scale;
			bone.y = map.getFloat("y", 0) * scale;
			bone.rotation = map.getFloat("rotation", 0);
			bone.scaleX = map.getFloat("scaleX", 1);
			bone.scaleY = map.getFloat("scaleY", 1);
			data.bones.add(bone);
		}

		for (JsonValue map = root.getChild("slots"); map != null; map = map.next) {
			SlotData slot = new SlotData();
			slot.name = map.getString("name");
			slot.bone = findBone(data, map.getString("bone"));
			slot.attachment = map.getString("attachment", null);
			data.slots.add(slot);
		}

		JsonValue skins = root.get("skins");
		JsonValue skin = skins == null ? null : skins.get("default");
		if (skin != null) {
			// Every entry of the default skin becomes a region attachment here, because no "type"
			// is read. The Spine runtime reads that field and builds mesh or bounding-box
			// attachments from it.
			for (JsonValue slotMap = skin.child; slotMap != null; slotMap = slotMap.next) {
				SlotData slot = data.slots.get(findSlot(data, slotMap.name));
				for (JsonValue map = slotMap.child; map != null; map = map.next) {
					RegionAttachment attachment = new RegionAttachment();
					attachment.name = map.name;
					String path = map.getString("path", map.name);
					attachment.region = atlas.findRegion(path);
					if (attachment.region == null) throw new IllegalArgumentException("Region not found in atlas: " + path);
					attachment.x = map.getFloat("x", 0) * scale;
					attachment.y = map.getFloat("y", 0) * scale;
					attachment.rotation = map.getFloat("rotation", 0);
					attachment.scaleX = map.getFloat("scaleX", 1);
					attachment.scaleY = map.getFloat("scaleY", 1);
					// A missing width or height throws here, while the Spine runtime falls back to
					// 32 for each.
					attachment.width = map.getFloat("width") * scale;
					attachment.height = map.getFloat("height") * scale;
					slot.attachments.add(attachment);
				}
			}
		}

		for (JsonValue map = root.getChild("animations"); map != null; map = map.next) {
			Animation animation = new Animation();
			animation.name = map.name;
			animation.duration = lastTime(map);
			JsonValue slots = map.get("slots");
			for (JsonValue slotMap = slots == null ? null : slots.child; slotMap != null; slotMap = slotMap.next) {
				JsonValue frames = slotMap.get("attachment");
				if (frames == null) continue;
				AttachmentKeys keys = new AttachmentKeys();
				keys.slotIndex = findSlot(data, slotMap.name);
				keys.times = new float[frames.size];
				keys.names = new String[frames.size];
				int i = 0;
				for (JsonValue frame = frames.child; frame != null; frame = frame.next, i++) {
					keys.times[i] = frame.getFloat("time");
					keys.names[i] = frame.getString("name", null);
				}
				animation.keys.add(keys);
			}
			data.animations.add(animation);
		}
		return data;
	}

	/** The largest "time" of any key in the given animation. */
	private static float lastTime (JsonValue map) {
		float max = 0;
		for (JsonValue child = map.child; child != null; child = child.next) {
			if ("time".equals(child.name)) max = Math.max(max, child.asFloat());
			else if (child.child != null) max = Math.max(max, lastTime(child));
		}
		return max;
	}

	private static BoneData findBone (SkeletonData data, String name) {
		for (BoneData bone : data.bones)
			if (bone.name.equals(name)) return bone;
		throw new IllegalArgumentException("Bone not found: " + name);
	}

	private static int findSlot (SkeletonData data, String name) {
		for (int i = 0; i < data.slots.size; i++)
			if (data.slots.get(i).name.equals(name)) return i;
		throw new IllegalArgumentException("Slot not found: " + name);
	}
}
