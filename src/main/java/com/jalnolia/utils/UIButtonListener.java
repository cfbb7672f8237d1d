/*
 * Click listener for buttons that plays a sound on each press, shrinks the listening actor to 95%
 * of its scale while held, and restores the scale on release or when the touch drags clearly off.
 * isTouched is true only for a pointer-0 press that has not dragged off.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnolia.stickman.audio.AudioProcess;

public class UIButtonListener extends ClickListener {
    public boolean isTouched=false;
    float start_x,start_y;
    float scale_x_old,scale_y_old;
    boolean scaleOnPress=true;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        isTouched=true;
        if (pointer!=0) {
            isTouched=false;
        }
        AudioProcess.playSound("Btn01",1f);
        start_x=x;
        start_y=y;
        // A zero scale_x_old means no scale has been captured yet. The first press records the
        // actor's scale, and later presses reset to it first, so a captured scale of 1 shrinks to
        // 0.95 rather than compounding.
        if (scale_x_old==0) {
            scale_x_old=event.getListenerActor().getScaleX();
            scale_y_old=event.getListenerActor().getScaleY();
        } else {
            reset(event.getListenerActor());
        }
        if (scaleOnPress) {
            event.getListenerActor().setScale(scale_x_old*0.95f,scale_y_old*0.95f);
        }
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        float absX= Math.abs(x-start_x);
        float absY= Math.abs(y-start_y);
        // Counts as leaving only when the point misses the target and has moved more than 10 units
        // on either axis, for example from (5,5) to (20,5).
        if (event.getTarget().hit(x, y, true)==null&&(absX>10||absY>10)) {
            isTouched=false;
            reset(event.getListenerActor());
        }
    }

    public void reset(Actor actor) {
        if (scaleOnPress) {
            actor.setScale(scale_x_old,scale_y_old);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (scaleOnPress) {
            event.getListenerActor().setScale(scale_x_old,scale_y_old);
        }
    }
}
