package com.jalnolia.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

/**
 * A headless libGDX application for tests, keeping its Preferences in a directory of its own
 * under the user's home, removed again by stop().
 */
public class HeadlessApp {
	private static final String DIR = ".prefs-stickman-test/";
	private static HeadlessApplication app;

	public static void start() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = DIR;
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
	}

	public static void clear(String prefsName) {
		Gdx.app.getPreferences(prefsName).clear();
		Gdx.app.getPreferences(prefsName).flush();
	}

	public static void stop() {
		app.exit();
		Gdx.files.external(DIR).deleteDirectory();
	}
}
