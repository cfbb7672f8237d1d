/*
 * Draws a light-grey pole upward from the end position with a 4 by 2 chequered flag of 0.25-unit
 * cells at its top right, all by tinting one white atlas region. The batch colour is saved first
 * and restored last, so sprites drawn afterwards keep their own tint.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Asset;

/**
 * The finish marker at the end of a map: a pole with a chequered flag, drawn in world units at
 * the handle's end position.
 */
public class End {
	private static final float POLE_WIDTH = 0.08f, POLE_HEIGHT = 2.4f;
	private static final float CELL = 0.25f;
	private static final int ROWS = 2, COLUMNS = 4;

	private final Vector2 position;
	private final TextureRegion white;
	private final Color saved = new Color();

	public End(GameHandle handle) {
		position = handle.getendPosition();
		white = Asset.instance.ui.findRegion("white");
	}

	public void draw(PolygonSpriteBatch batch) {
		saved.set(batch.getColor());
		float x = position.x, y = position.y;
		batch.setColor(0.9f, 0.9f, 0.9f, 1f);
		batch.draw(white, x, y, POLE_WIDTH, POLE_HEIGHT);
		// The flag's bottom edge is 2.4 - 2 * 0.25 = 1.9 above the pole's base, so the flag's top
		// lines up with the pole's top.
		float top = y + POLE_HEIGHT - ROWS * CELL;
		for (int row = 0; row < ROWS; row++) {
			for (int column = 0; column < COLUMNS; column++) {
				// Cells where row + column is even are dark, so cell (0,0) at the flag's lower
				// left is dark.
				if ((row + column) % 2 == 0) {
					batch.setColor(0.1f, 0.1f, 0.1f, 1f);
				} else {
					batch.setColor(1f, 1f, 1f, 1f);
				}
				batch.draw(white, x + POLE_WIDTH + column * CELL, top + row * CELL, CELL, CELL);
			}
		}
		batch.setColor(saved);
	}
}
