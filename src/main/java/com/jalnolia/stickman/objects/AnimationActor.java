/*
 * Wraps a Spine skeleton animation as a scene2d actor and loads the skeleton data from a JSON file
 * using the shared game atlas and renderer. The constructor loads everything at once. Callers then
 * choose an animation with setAnimation and poll isEnd to learn when a track has ended. Each draw
 * call advances the animation state by the frame delta, poses the skeleton and renders it, so
 * drawing is also what drives playback.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;

public class AnimationActor extends Actor{

	private SkeletonRenderer render;
	private SkeletonData sData;
	private AnimationState state;
	private Skeleton skeleton;
	
	boolean  end = false;
	
	boolean init = false;
	
	String fileName;
	public AnimationActor(String name){
		fileName = name;
		init();
	}
	/**
	 * The scale is set before init because init multiplies it into the JSON loading scale.
	 * Changing the actor's scale afterwards does not resize the skeleton.
	 */
	public AnimationActor(String name,float scale){
		fileName = name;
		this.setScale(scale);
		init();
	}
	
	public void setAnimation(String name,boolean loop){
		state.setAnimation(0, name, loop);
	}
	
	@Override
	public void setRotation(float rotate){
		skeleton.getRootBone().setRotation(rotate);
	}
	
	private void init(){
		render = StickManGame.getRenderer();
		SkeletonJson json = new SkeletonJson(Asset.instance.game);
		// Skeleton units are divided by WorldConfig.RAITO to bring them into world units, then
		// multiplied by the actor's x scale.
		json.setScale((1f/WorldConfig.RAITO)*getScaleX());
		sData = json.readSkeletonData(Gdx.files.internal(fileName));
		AnimationStateData stateData  = new AnimationStateData(sData);
		state = new AnimationState(stateData);
		
		skeleton = new Skeleton(sData);
		
		state.addListener(new AnimationState.AnimationStateListener() {
			@Override
			public void start(int trackIndex) {
			}
			
			@Override
			public void event(int trackIndex, Event event) {
				
			}
			
			@Override
			public void end(int trackIndex) {
				// Set when any track ends and never cleared afterwards.
				end = true;
			}

			@Override
			public void complete(String animations, int trackIndex, int loopCount) {
				
			}
		});
		init = true;
	}
	
	public boolean isEnd(){
		return end;
	}

	public void draw(PolygonSpriteBatch poly,float alpha){
		if(init){
			state.update(Gdx.graphics.getDeltaTime());
			
			state.apply(skeleton);
			skeleton.updateWorldTransform();
			render.draw(poly, skeleton);
			// Restores standard alpha blending after the renderer draws, because the skeleton's
			// slots can leave the batch in a different blend mode.
			poly.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	@Override
	public void draw(Batch batch, float alpha){
		if(init){
			state.update(Gdx.graphics.getDeltaTime());
			
			state.apply(skeleton);
			skeleton.updateWorldTransform();
			render.draw(batch, skeleton);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	@Override
	public void setPosition(float x,float y){
		super.setPosition(x, y);
		// Keeps the skeleton's root in step with the actor, since drawing uses the skeleton's own
		// position and not the actor's.
		skeleton.setPosition(x, y);
	}
	
}
