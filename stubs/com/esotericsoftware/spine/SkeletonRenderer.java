// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.SkeletonData.RegionAttachment;

/** Draws each slot's region attachment through the batch, in slot order. */
public class SkeletonRenderer {
	private final float[] vertices = new float[20];

	/** The batch must be begun; the skeleton's world transform must be up to date. */
	public void draw (Batch batch, Skeleton skeleton) {
		for (int i = 0; i < skeleton.attachments.length; i++) {
			RegionAttachment attachment = skeleton.attachments[i];
			if (attachment == null) continue;
			Bone bone = skeleton.slotBones[i];
			TextureRegion region = attachment.region;
			// Corners around the attachment centre, in the bone's space, then in world space.
			float hw = attachment.width / 2 * attachment.scaleX, hh = attachment.height / 2 * attachment.scaleY;
			float cos = MathUtils.cosDeg(attachment.rotation), sin = MathUtils.sinDeg(attachment.rotation);
			corner(0, bone, attachment, -hw, -hh, cos, sin, region.getU(), region.getV2());
			corner(1, bone, attachment, -hw, hh, cos, sin, region.getU(), region.getV());
			corner(2, bone, attachment, hw, hh, cos, sin, region.getU2(), region.getV());
			corner(3, bone, attachment, hw, -hh, cos, sin, region.getU2(), region.getV2());
			batch.draw(region.getTexture(), vertices, 0, 20);
		}
	}

	private void corner (int index, Bone bone, RegionAttachment attachment, float ox, float oy, float cos, float sin, float u,
		float v) {
		float lx = attachment.x + ox * cos - oy * sin, ly = attachment.y + ox * sin + oy * cos;
		int i = index * 5;
		vertices[i] = bone.a * lx + bone.b * ly + bone.worldX;
		vertices[i + 1] = bone.c * lx + bone.d * ly + bone.worldY;
		vertices[i + 2] = Color.WHITE_FLOAT_BITS;
		vertices[i + 3] = u;
		vertices[i + 4] = v;
	}
}
