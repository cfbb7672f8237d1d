// Replacement written for this project: the custom properties of a R.U.B.E. item, written from the
// callers in this project.
package com.fphoenix.rube;

import java.util.HashMap;

/**
 * Values by property name: String, Integer, Float or Boolean, as the scene file gives them.
 */
public class CustomProperties {
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public void put(String name, Object value) {
		values.put(name, value);
	}

	/** Null when the property is absent. */
	public Object get(String name) {
		return values.get(name);
	}

	public <T> T get(String name, Class<T> type) {
		return type.cast(values.get(name));
	}
}
