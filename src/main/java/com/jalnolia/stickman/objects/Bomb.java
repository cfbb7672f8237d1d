/*
 * Plays a one-shot explosion of nineteen frames at a fixed position, drawn as a mirrored pair.
 * draw advances its own timer by the frame delta and stops drawing once the animation has
 * finished.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;

public class Bomb {
	
	Animation<TextureRegion> animation;
	TextureRegion region;
	
	Vector2 position = new Vector2();
	
	float time;
	boolean finish = false;
	
	public Bomb(Vector2 pos){
		position.set(pos);
		// Moves the position 0.2 to the right and 0.2 down.
		position.sub(-0.2f, 0.2f);
		TextureAtlas atlas = Asset.instance.game;
		TextureRegion[] keyframe = new TextureRegion[19];
		for(int i=0;i<keyframe.length;i++){
			keyframe[i] = atlas.findRegion("boom"+i);
		}
		animation = new Animation(0.07f, keyframe);
	}
	
	public void draw(SpriteBatch batch){
		if(finish)
			return;
		time += Gdx.graphics.getDeltaTime();
		this.region = animation.getKeyFrame(time);
		// The two copies sit 260/RAITO to the left and right of the centre, and the right one has
		// a negative x scale so it faces the other way. Both draw a 130 by 115 area scaled by
		// 2/RAITO.
		batch.draw(region, position.x-260f/WorldConfig.RAITO, this.position.y, 
				0,0, 130,115, 2/WorldConfig.RAITO, 2/WorldConfig.RAITO, 0);
		batch.draw(region, position.x+260f/WorldConfig.RAITO, this.position.y, 
				0,0, 130,115, -2/WorldConfig.RAITO, 2/WorldConfig.RAITO, 0);
		// finish is checked after drawing, so the last frame is drawn once before drawing stops.
		finish = animation.isAnimationFinished(time);
	}
	
}
