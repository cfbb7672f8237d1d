package com.jalnolia.stickman;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A filled ground polygon. Its vertices are already in world units and world position, so it is
 * drawn where it was made, moved only by what its body has moved since.
 */
public class PolySpatial {
	private static final Color GROUND = new Color(0.36f, 0.26f, 0.17f, 1f);

	private final PolygonSprite sprite;
	private final Body body;
	private final Vector2 start = new Vector2();

	public PolySpatial(PolygonRegion region, Body body) {
		this.body = body;
		start.set(body.getPosition());
		sprite = new PolygonSprite(region);
		sprite.setColor(GROUND);
	}

	public void render(PolygonSpriteBatch batch) {
		Vector2 position = body.getPosition();
		sprite.setPosition(position.x - start.x, position.y - start.y);
		sprite.draw(batch);
	}
}
