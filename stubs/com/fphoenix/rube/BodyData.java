// Replacement written for this project: one body of a R.U.B.E. scene as read from its file,
// written from the callers in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

public class BodyData {
	final JsonValue json;
	final CustomProperties properties;
	private final String name;
	private final Vector2 position;

	BodyData(JsonValue json) {
		this.json = json;
		name = json.getString("name", "");
		position = JsonLoader.vec(json.get("position"));
		properties = JsonLoader.properties(json);
	}

	/** The body's R.U.B.E. "name" field (not the custom property "Name"). */
	public String getName() {
		return name;
	}

	/** The position in the file, before any load offset or angle. */
	public Vector2 getPosition() {
		return position;
	}
}
