// Replacement written for this project: a R.U.B.E. scene read from its file, written from the
// callers in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Bodies, joints and images in file order. Box2dLoader turns it into Box2D objects, as often as
 * asked.
 */
public class WorldData {
	final Array<BodyData> bodies = new Array<BodyData>();
	final Array<JsonValue> joints = new Array<JsonValue>();
	final Array<CustomProperties> jointProperties = new Array<CustomProperties>();
	final Array<ImageData> images = new Array<ImageData>();

	public Array<BodyData> getBodyList() {
		return bodies;
	}

	public Array<ImageData> getImageList() {
		return images;
	}
}
