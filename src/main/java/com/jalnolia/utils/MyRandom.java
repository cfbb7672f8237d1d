package com.jalnolia.utils;

import java.util.Random;

/**
 * The one shared random source of the game.
 */
public class MyRandom extends Random {
	private static MyRandom instance;

	public static MyRandom getInstance() {
		if (instance == null) {
			instance = new MyRandom();
		}
		return instance;
	}
}
