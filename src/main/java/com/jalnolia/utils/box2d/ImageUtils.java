/*
 * Pairs an ImageData with an optional Box2D body and draws it through a Drawer at the body's last
 * known position, using a region set later by setRegion. The "Index" property is read once into
 * imageIndex, defaulting to 0, and turning visiable off skips drawing.
 */
package com.jalnolia.utils.box2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.fphoenix.rube.Drawer;
import com.fphoenix.rube.ImageData;

public class ImageUtils {
    protected boolean hasRegion=false;
    protected boolean visiable=true;
    ImageData data;
    int imageIndex;
    /**
     * Refreshed only while the body is awake, since a sleeping body does not move; it stays at
     * (0,0) when there is no body.
     */
    Vector2 position=new Vector2();
    TextureRegion region;
    protected Body body;

    public ImageUtils(Body body,ImageData data) {
        this.body = body;
        this.data = data;
        if (data.getProperties().get("Index")==null) {
            imageIndex=0;
        } else {
            imageIndex=data.getProperties().get("Index",Integer.class);
        }
        if (body!=null)
        position.set(body.getPosition());
    }
    public boolean isHasRegion() {
        return hasRegion;
    }
    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }
    public void draw(Drawer drawer,SpriteBatch batch){
        if (!visiable){
            return;
        }
        if (body!=null){
            if (body.isAwake())
            position.set(body.getPosition());
        }
        drawer.draw(batch,body,data,region,position.x,position.y);
    }
    public TextureRegion getRegion() {
        return region;
    }
    public String getName(){
        return data.getFilename();
    }
    public void setRegion(TextureRegion region) {
        this.region = region;
    }
    public Body getBody() {
        return body;
    }

    public int getImageIndex() {
        return imageIndex;
    }
}
