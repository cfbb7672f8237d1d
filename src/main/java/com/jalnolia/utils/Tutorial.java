/*
 * Runs one tutorial step at a time on a scene2d stage, using the shared Config.tutorialing flag as
 * a lock and Setting to skip finished ids. addTutorialWeak shows only a pulsing hand and ends on a
 * touch that reaches the stage root. addTutorial lifts the target actor onto the stage above a
 * dimming layer, and addTutorialHand also adds a pulsing hand that forwards the actor's listeners.
 * The touch that fires endListener calls endTutorial, which records the id and hands over to
 * interruptTutorial, the shared cleanup.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.objects.BaseActor;

import java.util.HashMap;

public class Tutorial {
    BaseActor hand;
    Image layer;
    TextureAtlas atlas;
    Stage stage;
    Group actorParent;
    Actor actorTutorial;
    Action action;
    int actorIndex=0;
    Vector2 oldPosition=new Vector2();
    int tutorialId=-1;
    TutorialListener listener;
    /**
     * Attached to the stage, the actor or the hand, it removes itself from whichever one fired, so
     * one touch ends the step only once. It passes the current id, so the id check in endTutorial
     * passes.
     */
    ClickListener endListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().removeListener(this);
            endTutorial(tutorialId);
            return super.touchDown(event, x, y, pointer, button);
        }
    };
    public void setListener(TutorialListener listener) {
        this.listener = listener;
    }

    public interface TutorialListener {
        void tutorialStart();
        void tutorialEnd();
    }
    public Tutorial() {
        atlas = Asset.instance.ui;
        HashMap fontHashMap=new HashMap<>();
        for (int i=0;i<Asset.instance.fonts.length;i++){
            fontHashMap.put(Asset.FONT_NAME[i],Asset.instance.fonts[i]);
        }
        // The white nine-patch stretches to cover (-5,-5) to (805,485) and is tinted black at 0.6
        // alpha; being touchable, it also swallows touches meant for actors beneath it.
        NinePatch patch=new NinePatch(atlas.findRegion("white"),1,1,1,1);
        layer=new Image(patch);
        layer.setSize(810,490);
        layer.setPosition(-5,-5);
        layer.setColor(0,0,0,0.6f);
        layer.setTouchable(Touchable.enabled);
        hand=new BaseActor(atlas.findRegion("hand_tutorial"));
    }
    public boolean addTutorial(int tutorialId,Actor actor,Stage stage){
        return addTutorial(tutorialId,actor,stage,null);
    }
    /**
     * Returns false and changes nothing if the id is finished or another tutorial holds the lock.
     * The hand ignores touches and actorTutorial stays null, so cleanup restores no actor.
     */
    public boolean addTutorialWeak(int tutorialId,Stage stage,float x,float y){
        if (!Setting.isTutorialFinished(tutorialId)&&!Config.tutorialing) {
            Config.tutorialing = true;
            Gdx.app.log("Tutorial","tutorial begin tutorialId : "+tutorialId);
            this.stage=stage;
            stage.addListener(endListener);
            hand.setPosition(x,y);
            this.tutorialId=tutorialId;
            hand.setTouchable(Touchable.disabled);
            layer.setVisible(false);
            // Drops listeners left by addTutorialHand so the hand triggers nothing. The pulse
            // scales to 1.2 over 0.3 s and back, a 0.6 s cycle, until cleanup clears the hand's
            // actions.
            hand.getListeners().clear();
            hand.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.3f),Actions.scaleTo(1f,1f,0.3f))));
            stage.addActor(hand);
            if (listener!=null) listener.tutorialStart();
            return true;
        } else {
            return false;
        }
    }
    Vector2 tmpVector=new Vector2();
    public boolean addTutorial(int tutorialId,Actor actor,Stage stage,Action action){
        if (!Setting.isTutorialFinished(tutorialId)&&!Config.tutorialing) {
            Config.tutorialing = true;
            Gdx.app.log("Tutorial","tutorial begin tutorialId : "+tutorialId);
            hand.remove();
            this.action = action;
            this.tutorialId=tutorialId;
            this.stage=stage;
            layer.setVisible(true);
            // The layer goes in before the actor, so the actor sits above it, undimmed, and gets
            // touches first.
            stage.addActor(layer);
            // Parent and z-index are read before stage.addActor takes the actor out of its parent.
            // An actor at (20,30) in an unscaled group at (100,50) moves to (120,80) on the stage,
            // and (20,30) is kept for restoring it.
            actorIndex = actor.getZIndex();
            actorParent = actor.getParent();
            tmpVector.set(0,0);
            actor.localToStageCoordinates(tmpVector);
            oldPosition.set(actor.getX(),actor.getY());
            actor.setPosition(tmpVector.x,tmpVector.y);
            stage.addActor(actor);
            actor.addListener(endListener);
            this.actorTutorial=actor;
            if (action != null) {
                actor.addAction(action);
            }
            if (listener!=null) listener.tutorialStart();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the same lift as addTutorial, plus a hand at the actor's stage origin offset by (h_x,
     * h_y); the action runs on the hand, not the actor.
     */
    public boolean addTutorialHand(int tutorialId,Actor actor,Stage stage,Action action,float h_x,float h_y){
        if (!Setting.isTutorialFinished(tutorialId)&&!Config.tutorialing) {
            Config.tutorialing = true;
            Gdx.app.log("Tutorial","tutorial begin tutorialId : "+tutorialId);
            this.action = action;
            this.tutorialId=tutorialId;
            layer.setVisible(true);
            stage.addActor(layer);
            tmpVector.set(0,0);
            actor.localToStageCoordinates(tmpVector);
            actorTutorial=actor;
            oldPosition.set(actor.getX(),actor.getY());
            actor.setPosition(tmpVector.x,tmpVector.y);
            actorParent=actor.getParent();
            actorIndex=actor.getZIndex();
            // For example, an origin at (120,80) with offset (10,-40) puts the hand at (130,40).
            tmpVector.add(h_x,h_y);
            hand.setTouchable(Touchable.enabled);
            hand.setPosition(tmpVector.x,tmpVector.y);
            stage.addActor(actor);
            stage.addActor(hand);
            hand.getListeners().clear();
            hand.addListener(endListener);
            actor.addListener(endListener);
            hand.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.3f),Actions.scaleTo(1f,1f,0.3f))));
            // With the actor's listeners copied, a tap on the hand above the actor acts like a tap
            // on the actor.
            for (int i=0;i<actor.getListeners().size;i++){
                hand.addListener(actor.getListeners().get(i));
            }

            if (action != null) {
                hand.addAction(action);
            }
            if (listener!=null) listener.tutorialStart();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true with no effect when nothing is running (-1), and false for an id that is not
     * the running one.
     */
    public boolean endTutorial(int tutorialId){
        if (tutorialId==-1) {
            return true;
        }
        if (this.tutorialId!=tutorialId) {
            return false;
        }
        // This id is never recorded as finished, so it can appear again.
        if (tutorialId!=Constant.TUTORIAL_SETTLE_3TIMES) {
             Setting.finishTutorial(tutorialId);
        }
        // Called before interruptTutorial, which sets the listener to null.
        if (listener!=null) {
            listener.tutorialEnd();
        }
        // Takes the end listener off the stage, the actor and the hand, and clears the listener
        // too, so setListener must be called again for each tutorial.
        interruptTutorial();
        Gdx.app.log("Tutorial","tutorial finish tutorialId : "+tutorialId);
        return true;
    }
    /**
     * Restores the actor and releases the lock without recording the tutorial as finished. The old
     * position is in the old parent's coordinates, so the actor is set back before it is re-added.
     * The end listener comes off the stage, the actor and the hand, so it ends no later tutorial.
     */
    public void interruptTutorial(){
        if (stage!=null) {
            stage.removeListener(endListener);
        }
        hand.removeListener(endListener);
        if (actorTutorial!=null) {
            actorTutorial.removeListener(endListener);
            actorTutorial.setPosition(oldPosition.x,oldPosition.y);
            // setZIndex comes after addActor, which appends the actor on top of its parent's
            // children.
            actorParent.addActor(actorTutorial);
            actorTutorial.setZIndex(actorIndex);
            if (action!=null) {
                actorTutorial.removeAction(action);
            }
        }
        hand.remove();
        hand.getActions().clear();
        layer.remove();
        // With tutorialId back at -1, a later endTutorial returns true and does nothing.
        Config.tutorialing=false;
        actorParent=null;
        actorTutorial=null;
        action=null;
        actorIndex=-1;
        tutorialId=-1;
        listener=null;
    }
}
