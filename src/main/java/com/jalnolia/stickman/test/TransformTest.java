/*
 * Loads a RUBE JSON scene into a Box2D world with gravity -10 on y and maps bodies and joints by
 * their custom "Name" property. Each frame it draws debug outlines, steps the world at 60 Hz and
 * prints how far apart the two anchors of "joint0" are. transForm() rotates a body and everything
 * joined to it about an anchor, using movedBodies to visit each body once.
 */
package com.jalnolia.stickman.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.fphoenix.rube.Box2dLoader;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;

import java.util.HashSet;

public class TransformTest extends Game {
    World world;
    Box2DDebugRenderer renderer;
    OrthographicCamera camera;
    Box2dLoader loader;
    WorldData relo;
    final int worldScale=80;
    Array<Body>worldBodies=new Array<Body>();
    ArrayMap<String,Body>bodies=new ArrayMap<String, Body>();
    ArrayMap<String,Joint>joints=new ArrayMap<String, Joint>();
    Vector2 tmpVector=new Vector2();
    @Override
    public void create() {
        world=new World(new Vector2(0,-10),true);
        relo=JsonLoader.load("test4.json");
        loader=new Box2dLoader();
        loader.load(world,relo,new Vector2(0,0));
        renderer=new Box2DDebugRenderer();
        // The view is 10 by 6 world units, centred on the origin.
        camera=new OrthographicCamera(10,6);
        world.getBodies(worldBodies);
        for(Body body:worldBodies){
            // Every body is expected to carry a "Name" property; a body with the same name as an
            // earlier one replaces it in the map.
            String name=(String)loader.getCustomProperties().get(body).get("Name");
            bodies.put(name,body);
        }
        for(Joint joint:loader.getJoints()){
            String name=(String)loader.getCustomProperties().get(joint).get("Name");
            joints.put(name,joint);
        }
    }
    /**
     * Rotates body about anchor by angle degrees, then repeats for each body reached through its
     * joints. For a body at (2,0) with anchor (1,0) and angle 90, the offset (1,0) turns to (0,1),
     * so the body moves to (1,1) and its angle grows by π/2.
     */
    public void transForm(Body body,Vector2 anchor,float angle,Joint source){
        // Bodies stay in movedBodies after the call, so each body is moved at most once while it
        // remains there. This also stops joint cycles from recursing forever.
        if(movedBodies.contains(body))return;
        movedBodies.add(body);
        tmpVector.set(body.getPosition());
        tmpVector.sub(anchor);
        tmpVector.rotate(angle);
        tmpVector.add(anchor);
        body.setTransform(tmpVector,body.getAngle()+MathUtils.degreesToRadians*angle);
        Array<JointEdge>edges=body.getJointList();
        if(edges.size==0)return;
        for(JointEdge edge:edges){
            // source is passed down unchanged, so the original joint is skipped at every depth and
            // the part on its far side never moves.
            if(edge.joint==source)continue;
            // Takes whichever body of the joint is not the current one.
            Body bodyNext=edge.joint.getBodyA()!=body?edge.joint.getBodyA():edge.joint.getBodyB();
            transForm(bodyNext,anchor,angle,source);
        }
    }
    HashSet<Body> movedBodies=new HashSet<Body>();
    private void loadPose(){

    }
    @Override
    public void render() {
        super.render();
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        // The world is drawn before it steps, so each frame shows the state from the previous
        // step.
        renderer.render(world,camera.combined);
        world.step(1/60f,10,10);
        // The distance between the two world anchors of joint0 shows how much that joint has
        // pulled apart.
        tmpVector.set(joints.get("joint0").getAnchorA());
        tmpVector.sub(joints.get("joint0").getAnchorB());
        System.out.println(tmpVector.len());
    }
}
