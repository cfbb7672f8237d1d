/*
 * A pooled particle effect that follows a Box2D body and aims its emitters around a given
 * rotation. update must run before draw each frame, because it moves the emitters and sets the
 * draw flag. A false return tells the owner the effect can be dropped.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.jalnolia.utils.CameraUtil;

public class BloodEffect implements Pool.Poolable{

	Body body;
	float rotation;
	public ParticleEffect particleEffect;


	public void setData(Body body,ParticleEffect effect,float rotation){
		this.body = body;
		this.particleEffect = effect;
		this.rotation = rotation;
	}
	
	boolean draw;
	
	// returns false once the effect is complete or has left the camera bounds
	public boolean update(){
		if(particleEffect.isComplete())
			return false;
		for(ParticleEmitter emitter:particleEffect.getEmitters()){
			emitter.getAngle().setHighMax(rotation - 45);
			emitter.getAngle().setHighMin(rotation + 45);
			emitter.getAngle().setLow(rotation);
			// Without a body, the emitters are placed at a fixed point and the draw flag keeps its
			// previous value.
			if(body!=null){
				emitter.setPosition(body.getPosition().x, body.getPosition().y);
				if(emitter.getX()<CameraUtil.LEFT||
					emitter.getX()>CameraUtil.RIGHT){
					draw = false;
					return false;
				}
				draw = true;
			}else{
				emitter.setPosition(100, 100);
			}
		}
		return true;
	}
	@Override
	public void reset() {
		// Clears the references so the Pool can reuse the object; the draw flag is not cleared
		// here.
		body = null;
		particleEffect = null;
		rotation = 0;
	}
	
	public void draw(SpriteBatch batch,float alpha){
		if(draw)
			particleEffect.draw(batch, alpha);
	}

}
