/*
 * A poolable scene2d actor that draws a texture region centred on its position and tinted by the
 * actor's colour. Each setRegion and reset puts it back at the fixed spot DAMAGEX, DAMAGEY.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class DamageActor extends Actor implements Pool.Poolable {
    TextureRegion region;
    final int DAMAGEX = 830, DAMAGEY = 400;

    public void setRegion(TextureRegion r) {
        setPosition(DAMAGEX, DAMAGEY);
        this.region = r;
    }

    @Override
    public void reset() {
        setColor(1, 1, 1, 1);
        setPosition(DAMAGEX, DAMAGEY);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The batch colour is copied and restored afterwards; otherwise later draws would keep
        // this actor's tint and alpha.
        Color color = batch.getColor().cpy();
        batch.setColor(getColor());
        // Integer halving centres the region, so a region 64 wide is drawn from getX() - 32.
        if (region != null)
            batch.draw(region, getX() - region.getRegionWidth() / 2, getY() - region.getRegionHeight() / 2);
        batch.setColor(color);
    }
}
