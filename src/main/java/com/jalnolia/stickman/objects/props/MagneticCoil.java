/*
 * A coil that alternates between idle and firing phases and pushes the bodies in its sensor while
 * it fires. The constructor sets up a tower animation at the coil's position and angle, and
 * attaches a contact listener to the body named Sensor. That listener keeps the set of bodies
 * currently touching. update runs the cycle only while the coil is within the camera's horizontal
 * bounds. It idles for sleepTime seconds, then fires for activeTime seconds. During firing it
 * pulses a force on every tracked body about every 0.1 s, and the animation is drawn only while
 * firing.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.AnimationActor;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.box2d.BodyContactAdapter;

import java.util.HashSet;

public class MagneticCoil extends BaseProp {
    /**
     * A separate field from BaseProp's stateTime. It measures time spent in the current idle or
     * firing phase.
     */
    float stateTime;
    Vector2 tmpVector2 = new Vector2();
    int energy = 0;
    boolean fire = false;
int times=2;
    OrthographicCamera camera;
    float sleepTime=2,activeTime=2;
    AnimationActor actor;
    HashSet<Body> fireBodies = new HashSet<Body>();

    public MagneticCoil(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        camera = handle.getCamera();
        actor=new AnimationActor("tower.json");
        actor.setAnimation("idle", true);
        actor.setPosition(position.x,position.y);
        getBody("Sensor").setUserData(contactListener);
        // sensor angle in radians converted to degrees
        actor.setRotation((float) (getBody("Sensor").getAngle() * 180f / Math.PI));

        // The optional scene property time sets the idle gap, clamped to 0.2..10 s. For example,
        // 15 becomes 10 and 0.05 becomes 0.2.
        Object timeValue= handle.getScene().getProperties(body).get("time");
        if (timeValue!=null){
            sleepTime=(Float) timeValue;
            sleepTime= MathUtils.clamp(sleepTime,0.2f,10);
        }

    }

    @Override
    public void update(float delta) {
        // Both timers keep running while the coil is off-screen, so an overdue phase switch
        // happens on its first visible update.
        stateTime += delta;
        fireTime+=delta;
        if (position.x>CameraUtil.RIGHT||position.x<CameraUtil.LEFT){
            active=false;
        }else{
          active=true;  
        }
        if (active){
        if (fire) {
            if (stateTime > activeTime) {
                fire = false;
                stateTime = 0;
            }
            // Resetting to 0 throws away the overshoot, so pulses are never closer together than
            // 0.1 s.
            if (fireTime>timeSpan){
                fireTime=0;
                for (Body body:fireBodies){
                    fire(body);
                }
            }
        } else {
            if (stateTime > sleepTime) {
                stateTime = 0;
                fire = true;
            }
        }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
       if (position.x>CameraUtil.RIGHT||position.x<CameraUtil.LEFT){
           return;
       }
        super.draw(batch, parentAlpha);
        if (fire) {
            actor.draw(batch, parentAlpha);
        }
    }
    float fireTime=0,timeSpan=0.1f;
    private void fire(Body body) {
        tmpVector2.set(body.getPosition());
        // Takes the offset from a point 4 units above the coil to the body, then scales it by mass
        // and by 1000, so the force pushes the body away from that point. For example, a body of
        // mass 2 that is 1 unit above the coil gets (0,-3)*2000 = (0,-6000).
        tmpVector2.sub(position.x, position.y+4);

        tmpVector2.scl(body.getMass());
        tmpVector2.scl(1000);
        // The sound name gets the drawn index plus one appended.
        int index=MyRandom.getInstance().nextInt(2)+1;
        handle.playSound("Magnetic_Coil_0"+index,1);
        body.applyForceToCenter(tmpVector2, true);
    }
    BodyContactAdapter contactListener = new BodyContactAdapter() {
		@Override
		public void beginContact(Contact contact, boolean isA) {
				super.beginContact(contact, isA);
						Body body = isA?contact.getFixtureB().getBody():contact.getFixtureA().getBody();
                            if (body != null) {
		        		// fireBodies is a HashSet, so a body touching with several fixtures is
		        		// held once and pushed once per pulse.
		        		fireBodies.add(body);
                            }
                                
			}
		@Override
		public void endContact(Contact contact, boolean isA) {
			super.endContact(contact, isA);
				Fixture otherFixture = isA?contact.getFixtureB():contact.getFixtureA();
				if (otherFixture != null) {
                    Body body=otherFixture.getBody();
                    if (body != null) {
			fireBodies.remove(body);
                    }
                }
		}
	};

@Override
public void reset() {
    super.reset();
    fireBodies.clear();
}

}
