/*
 * Draws a nine-patch stretched over the whole Config.WIDTH by Config.HEIGHT area from the origin,
 * ignoring the actor's own bounds.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnolia.stickman.config.Config;

public class Bg extends Actor {

    NinePatch patch;
    TextureRegion region;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Opaque white keeps a tint left on the batch by earlier draws from coloring the
        // background.
        batch.setColor(1,1,1,1);
        patch.draw(batch, 0,0,Config.WIDTH,Config.HEIGHT);

    }

    public void update(){

    }
}
