// Stand-in for the gdx-rube image used by the PeopleFallTest harness: written from its caller in
// this project.
package com.gushikustudios.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/** One R.U.B.E. image; sizes and center are in world units, center in the body's coordinates. */
public class RubeImage {
	public float width, height;
	/** The "file" field as written, e.g. "../images/head.png". */
	public String file;
	public boolean flip;
	/** Null when the image has no body. */
	public Body body;
	public Color color;
	public Vector2 center;
	public float angleInRads;
}
