/*
 * Marks a region that forces the player's vehicle to accelerate while the vehicle touches the
 * zone, and draws the zone with a pulsing transparency. The constructor gives every body one
 * shared contact listener. beginContact turns forced acceleration on, using the angle of the first
 * body, and plays a sound once per entry. endContact turns it off. draw fades the tint alpha
 * between 0 and 1 by 0.05 per call, and skips both the drawing and the fade while the zone lies
 * outside the camera's left and right bounds.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactAdapter;

public class AccelerateZone extends BaseProp {
    /**
     * Tint alpha for the next draw. It starts opaque and, since plus starts false, fades down
     * first.
     */
    float alpha = 1f;
    Color color = new Color();
    boolean plus;
    /**
     * Keeps several vehicle bodies entering at once from playing the sound more than once. Any
     * endContact clears it, whoever the other body is.
     */
    boolean accelerate = false;
    public AccelerateZone(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        addListener();
    }

    private void addListener() {
        for (Body body : bodies) {
            body.setUserData(contactListener);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (position.x<CameraUtil.LEFT||position.x>CameraUtil.RIGHT){
            return;
        }
        batch.setColor(color);
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, 1);
        // pulse the alpha up and down
        if (plus) {
            if (alpha >= 1) {
                alpha = 1;
                plus = false;
            } else
                alpha += 0.05f;
        } else {
            if (alpha<=0){
                alpha=0;
                plus=true;
            }else{
                alpha-=0.05f;
            }

        }
        // Catches float drift: from a tiny positive alpha, subtracting 0.05 goes negative. The
        // value is clamped to 0 here, and the next call then flips direction.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        color.set(1,1,1,alpha);
    }
    BodyContactAdapter contactListener=new BodyContactAdapter(){
        @Override
        public void beginContact(Contact contact, boolean isA) {
                super.beginContact(contact, isA);
                // isA means this zone owns fixture A, so the other party is fixture B's body, and
                // the reverse.
                Body body = isA?contact.getFixtureB().getBody():contact.getFixtureA().getBody();
                if (handle.vehicle.contains(body)) {
                    // The zone's own rotation, in radians, is passed as the push direction.
                    handle.vehicle.setForceAccelerate(true,bodies.get(0).getAngle());
                    if (!accelerate) {
                        accelerate=true;
                        handle.playSound("Accelerate",1);
                    }
                }
        }
        @Override
        public void endContact(Contact contact, boolean isA) {
            super.endContact(contact, isA);
            accelerate=false;
                Fixture fixA;
                Fixture fixB;
                Body body=null;
                if (isA) {
                    fixB = contact.getFixtureB();
                    if (fixB != null){
                        body=fixB.getBody();
                    }
                } else {
                    fixA = contact.getFixtureA();
                    if (fixA != null)
                        body=fixA.getBody();
                }
                if (body != null) { 
                    if (handle.vehicle.contains(body)) {
                        handle.vehicle.setForceAccelerate(false,0);
                    }
                }
        }
    };
    }
