/*
 * Draws ground by rendering its PolySpatial; the constructor also resets the atlas region named
 * white to a 2×2 texel area at (1,1).
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnolia.stickman.asset.Asset;

public class Ground {
    PolySpatial spatial;
    TextureRegion region;
    public Ground(PolySpatial spatial) {
        this.spatial = spatial;
        region = Asset.instance.game.findRegion("white");
        region.setRegion(1, 1, 2, 2);
    }

    public void draw(PolygonSpriteBatch batch, float parentAlpha) {
        spatial.render(batch);
    }
}
