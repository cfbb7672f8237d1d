/*
 * Binds a vehicle's fuel and speed to a HUD group, drawing a fuel bar, a speed label and a
 * blinking low-fuel warning. The VehicleInfo listener starts the warning, hideFuelRemind() stops
 * it, and update() must be called each frame to resize the bar and refresh the speed text.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.objects.VehicleInfo;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class VehicleInfoShow {
    boolean oilRemind=false;
    Group group;
    VehicleInfo info;
    Label speed;
    Image prograssbar;
    public VehicleInfoShow(Group group,VehicleInfo info){
        this.group=group;
        this.info=info;
        speed= (Label) group.findActor("sudu");
        prograssbar=(Image)group.findActor("prograssbar");
        // The reminder starts only once until hideFuelRemind clears oilRemind.
        info.addVehicleInfoListener(new VehicleInfo.VehicleInfoListener() {
            @Override
            public void oidRemind() {
                if(!oilRemind)fureRemind();
            }

            @Override
            public void oidOff() {

            }
        });
    }

    public void hideFuelRemind(){
        group.findActor("fuel_remind").setVisible(false);
        oilRemind=false;
        group.findActor("fuel_remind").getActions().clear();
        // Resets the bar from the red warning colour to its fixed yellow.
        prograssbar.setColor(0.99607843f,0.8745098f,0.20392157f,1);
    }
    private void fureRemind(){
        group.findActor("fuel_remind").setVisible(true);
        oilRemind=true;
        group.findActor("fuel_remind").addAction(forever(sequence(fadeOut(0.2f),fadeIn(0.2f))));
        prograssbar.setColor(1,0,0,1);
    }
    public void update(){
        if(prograssbar.isVisible()) {
            // The width is scaled to 100 for a full tank of the current car, e.g. 30 left of 60
            // max gives width 50.
            prograssbar.setWidth(100*info.getLeftOil()/Constant.MAX_FUEL[VehicleConfig.CARID]);
            // At 1 or less the bar hides and stays hidden until fuel rises above 1, so an almost
            // empty tank shows no sliver.
            if(info.getLeftOil()<=1)prograssbar.setVisible(false);
        }else {
            if(info.getLeftOil()>1)prograssbar.setVisible(true);
        }
        speed.setText(info.getVelocityShow()+" km/h");
    }
}
