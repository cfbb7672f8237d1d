/*
 * A motorbike Vehicle that gives the rider two foot anchor bodies and drives a wheel motor from
 * the vehicle's speed. initBodys finds the two foot bodies by name, and initJoints finds the motor
 * joint named bikeMoto. joinVehicle then passes those bodies to the rider, and update needs
 * motoJoint to be set before it runs.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.jalnolia.stickman.GameHandle;

public class Bike extends Vehicle {
	
	RevoluteJoint motoJoint;
	
	Body footBodyR;
	Body footBodyL;
	
	String[]reloBodyName = {"footL","footR","legDownR","legUpL","legDownL","legUpR"}; 
	
	public Bike(GameHandle handle) {
		super(handle);
	}

	@Override
	protected void initBodys() {
		super.initBodys();
		bodies.begin();
		for(Body body:bodies){
			body.setLinearDamping(0.1f);
			body.setUserData(contactListener);
			String name = (String) customProperties.get(body).get("Name");
			// Names are matched with contains, so any body whose name includes footBodyL or
			// footBodyR is taken, and the last match wins.
			if(name.contains("footBodyL")){
				this.footBodyL = body;
			}else if(name.contains("footBodyR")){
				this.footBodyR = body;
			}
		}
		bodies.end();
	}
	
	@Override
	public void joinVehicle(){
		relo.joinVehicle(footBodyR,footBodyL,vehicleBody);
	}
	
	@Override
	protected void initJoints(){
		super.initJoints();
		for(Joint joint:joints){
			String name = (String) customProperties.get(joint).get("Name");
			if(name.equals("bikeMoto")){
				this.motoJoint = (RevoluteJoint) joint;
			}
		}
	}
	
	@Override
	protected void loadPose(){
		super.loadPose();
		// drop mask bit 16 from the rider's feet and legs
		for(int i=0;i<reloBodyName.length;i++){
			Body body = relo.getBody(reloBodyName[i]);
			if(body==null)
				continue;
			for(Fixture fix : body.getFixtureList()){
				Filter filter = fix.getFilterData();
				filter.maskBits = (short) ((fix.getFilterData().maskBits&0xffff)-16);
				fix.setFilterData(filter);
			}
		}
	}
	
	@Override
	public void update(float dt){
		super.update(dt);
		
		if(info.getVelocity().x<0){
			// Motor speed is 1.5 times the vehicle's speed, capped at 15, with the opposite sign
			// to the horizontal direction. For example, moving right at 4 gives -6, and moving
			// right at 12 gives -15.
			motoJoint.setMotorSpeed(MathUtils.clamp(info.getVelocity().len()*1.5f,0,15));
		}else{
			motoJoint.setMotorSpeed(-MathUtils.clamp(info.getVelocity().len()*1.5f,0,15));
		}
	}
	

}
