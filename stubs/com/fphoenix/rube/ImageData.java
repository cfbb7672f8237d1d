// Replacement written for this project: one image of a R.U.B.E. scene, written from the callers
// in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.utils.JsonValue;

/**
 * The corners are in the body's own coordinates (world coordinates for an image without a body),
 * in the order lower left, lower right, upper right, upper left. They are read at draw time, so
 * callers may swap them.
 */
public class ImageData {
	private final int bodyIndex;
	private final String filename;
	private float[] cornerX, cornerY;
	private final CustomProperties properties;

	ImageData(JsonValue json) {
		bodyIndex = json.getInt("body", -1);
		// "../images/relo0_head.png" -> "relo0_head"
		String file = json.getString("file", "");
		file = file.substring(file.lastIndexOf('/') + 1);
		int dot = file.lastIndexOf('.');
		filename = dot < 0 ? file : file.substring(0, dot);
		JsonValue corners = json.get("corners");
		if (corners != null) {
			cornerX = corners.get("x").asFloatArray();
			cornerY = corners.get("y").asFloatArray();
		}
		properties = JsonLoader.properties(json);
	}

	/** Index into the bodies of the same load, or -1 when the image has no body. */
	public int getBodyIndex() {
		return bodyIndex;
	}

	public String getFilename() {
		return filename;
	}

	public float[] getCornerX() {
		return cornerX;
	}

	public float[] getCornerY() {
		return cornerY;
	}

	public void setCornerX(float[] cornerX) {
		this.cornerX = cornerX;
	}

	public void setCornerY(float[] cornerY) {
		this.cornerY = cornerY;
	}

	public CustomProperties getProperties() {
		return properties;
	}
}
