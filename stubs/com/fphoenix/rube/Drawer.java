// Replacement written for this project: draws R.U.B.E. images over their bodies, written from the
// callers in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;

public class Drawer {
	private final float[] vertices = new float[20];
	private float cos, sin, color;

	/**
	 * Draws the region (when null, the region named by the image's file name in the registered
	 * atlases; nothing when there is none) on the image's corners, turned by the body's angle and
	 * moved to (x, y).
	 */
	public void draw(SpriteBatch batch, Body body, ImageData image, TextureRegion region, float x, float y) {
		if (region == null) {
			region = ImageSourceImpl.findRegion(image.getFilename());
			if (region == null) {
				return;
			}
		}
		float angle = body == null ? 0 : body.getAngle();
		cos = MathUtils.cos(angle);
		sin = MathUtils.sin(angle);
		color = batch.getPackedColor();
		// Corners are lower left, lower right, upper right, upper left; v is the region's top.
		corner(0, image, x, y, region.getU(), region.getV2());
		corner(1, image, x, y, region.getU2(), region.getV2());
		corner(2, image, x, y, region.getU2(), region.getV());
		corner(3, image, x, y, region.getU(), region.getV());
		batch.draw(region.getTexture(), vertices, 0, 20);
	}

	private void corner(int i, ImageData image, float x, float y, float u, float v) {
		float cx = image.getCornerX()[i], cy = image.getCornerY()[i];
		int k = i * 5;
		vertices[k] = x + cx * cos - cy * sin;
		vertices[k + 1] = y + cx * sin + cy * cos;
		vertices[k + 2] = color;
		vertices[k + 3] = u;
		vertices[k + 4] = v;
	}
}
