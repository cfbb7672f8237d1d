package com.jalnolia.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Sorts the device into a performance class once at start. Poor skips effects (blood, smoke,
 * parallax, score pop-ups); only Well draws trees and dirt.
 */
public class DeviceUtil {
	public enum DeviceState {
		Poor, Normal, Well
	}

	public static DeviceState state = DeviceState.Well;

	/**
	 * A desktop is Well. Elsewhere the heap the VM may use decides: under 96 MB is Poor, under
	 * 192 MB is Normal, more is Well.
	 */
	public static void checkDevice() {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			state = DeviceState.Well;
			return;
		}
		long mb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
		if (mb < 96) {
			state = DeviceState.Poor;
		} else if (mb < 192) {
			state = DeviceState.Normal;
		} else {
			state = DeviceState.Well;
		}
		Gdx.app.log("DeviceUtil", "heap " + mb + " MB: " + state);
	}
}
