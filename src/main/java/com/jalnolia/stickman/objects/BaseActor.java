/*
 * A scene2d actor that draws one texture region at the region's size. The actor's x and y mark its
 * origin point, not its lower-left corner, and both drawing and hit testing are offset to match.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class BaseActor extends Actor {
	
	TextureRegion region;
	
	public BaseActor(TextureRegion region){
		this(region,0.0f,0.0f);
	}
	/**
	 * originX and originY are fractions of the size, so the default 0.5 puts the origin, and
	 * therefore the position, at the region's centre.
	 */
	public BaseActor(TextureRegion region,float x,float y){
		this(region, x, y,0.5f,0.5f);
	}
	public BaseActor(TextureRegion region,float x,float y,float originX,float originY){
		this.region = region;
		setSize(region.getRegionWidth(), region.getRegionHeight());
        setOrigin(getWidth() * originX, getHeight() * originY);
        setPosition(x, y);
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable){
		if(touchable && this.getTouchable() != Touchable.enabled) return null;
		// The hit box is shifted by the origin so that it covers the same area draw fills.
		return x >= 0 - this.getOriginX() && x < this.getWidth() - this.getOriginX() && y >= 0 - this.getOriginY() && y < this.getHeight() - this.getOriginY() ? this : null;
	}


	@Override
	public void draw(Batch batch, float alpha){
		super.draw(batch, alpha);
		Color col = this.getColor();
        // The actor's alpha is multiplied by the alpha passed in from the parent, so fades nest.
        batch.setColor(col.r, col.g, col.b, col.a * alpha);
        if(region!=null)
        	batch.draw(region, getX() - getOriginX(), getY() - getOriginY(),
        			getOriginX(), getOriginY(), getWidth(), getHeight(),
        			getScaleX(), getScaleY(), getRotation());
	}
	
	/**
	 * Mirrors the actor horizontally inside its parent, so it needs a parent. The region object
	 * itself is flipped, not a copy.
	 */
	public void flip(){
		if(region!=null)
			region.flip(true, false);
		setX(getParent().getWidth()-getX());
		setOriginX(getWidth()-getOriginX());
	}
	
}
