package com.jalnolia.stickman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * One image of a R.U.B.E. scene drawn over its body (developer harness PeopleFallTest). The
 * image's centre is given in the body's frame; size is in world units. setFudong makes the image
 * bob up and down.
 */
public class SimpleSpatial {
	private static final float BOB_HEIGHT = 0.1f;
	private static final float BOB_SPEED = 3f;

	private final Sprite sprite;
	private final Body body;
	private final Vector2 center = new Vector2();
	private final float rotation;
	private final Vector2 tmp = new Vector2();
	private boolean fudong;
	private float time;

	public SimpleSpatial(TextureRegion region, boolean flip, Body body, Color color, Vector2 size,
			Vector2 center, float rotation) {
		this.body = body;
		this.center.set(center);
		this.rotation = rotation;
		sprite = new Sprite(region);
		sprite.flip(flip, false);
		if (color != null) {
			sprite.setColor(color);
		}
		sprite.setSize(size.x, size.y);
		sprite.setOrigin(size.x / 2f, size.y / 2f);
	}

	public void setFudong() {
		fudong = true;
	}

	/**
	 * The caller passes 1 as the float; the bobbing follows the frame time.
	 */
	public void render(SpriteBatch batch, float alpha) {
		float x = center.x, y = center.y, angle = rotation;
		if (body != null) {
			tmp.set(center).rotateRad(body.getAngle()).add(body.getPosition());
			x = tmp.x;
			y = tmp.y;
			angle += body.getAngle() * MathUtils.radiansToDegrees;
		}
		if (fudong) {
			time += Gdx.graphics.getDeltaTime();
			y += MathUtils.sin(time * BOB_SPEED) * BOB_HEIGHT;
		}
		sprite.setRotation(angle);
		sprite.setPosition(x - sprite.getOriginX(), y - sprite.getOriginY());
		sprite.draw(batch);
	}
}
