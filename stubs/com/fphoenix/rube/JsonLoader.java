// Replacement written for this project: reads R.U.B.E.'s published JSON scene format (b2dJson),
// written from the callers in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads "body", "joint" and "image" with their "customProperties". Floats must be written
 * human-readable. A missing or broken file throws an unchecked exception.
 */
public class JsonLoader {

	public static WorldData load(String internalPath) {
		JsonValue root = new JsonReader().parse(Gdx.files.internal(internalPath));
		WorldData data = new WorldData();
		JsonValue list = root.get("body");
		for (JsonValue v = list == null ? null : list.child; v != null; v = v.next) {
			data.bodies.add(new BodyData(v));
		}
		list = root.get("joint");
		for (JsonValue v = list == null ? null : list.child; v != null; v = v.next) {
			data.joints.add(v);
			data.jointProperties.add(properties(v));
		}
		list = root.get("image");
		for (JsonValue v = list == null ? null : list.child; v != null; v = v.next) {
			data.images.add(new ImageData(v));
		}
		return data;
	}

	/** A vector is {"x":..,"y":..}, or 0 for the zero vector; absent means zero too. */
	static Vector2 vec(JsonValue v) {
		if (v == null || v.isNumber()) {
			return new Vector2();
		}
		return new Vector2(v.getFloat("x", 0), v.getFloat("y", 0));
	}

	/** Entries look like {"name":"Name","string":"wheel_back"}; also int, float and bool. */
	static CustomProperties properties(JsonValue item) {
		CustomProperties properties = new CustomProperties();
		JsonValue list = item.get("customProperties");
		for (JsonValue p = list == null ? null : list.child; p != null; p = p.next) {
			String name = p.getString("name");
			if (p.has("string")) {
				properties.put(name, p.getString("string"));
			} else if (p.has("int")) {
				properties.put(name, p.getInt("int"));
			} else if (p.has("float")) {
				properties.put(name, p.getFloat("float"));
			} else if (p.has("bool")) {
				properties.put(name, p.getBoolean("bool"));
			}
		}
		return properties;
	}
}
