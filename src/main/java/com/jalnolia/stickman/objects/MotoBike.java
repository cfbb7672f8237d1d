/*
 * Motorbike vehicle: keeps the revolute joint named bikeMoto and, after the base pose loads,
 * subtracts 16 from the collision mask of the rider's foot and leg fixtures.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.jalnolia.stickman.GameHandle;

public class MotoBike extends Vehicle {
	RevoluteJoint motoJoint;
	public MotoBike(GameHandle game) {
		super(game);
	}
	
	String[] reloBodyName = new String[]{"footL","footR","legDownR","legUpL","legDownL","legUpR",}; 
	
	
	@Override
	protected void initJoints() {
		super.initJoints();
		for(Joint j:joints){
			// If several joints carry this name, the last one in joints is kept.
			if(((String) customProperties.get(j).get("Name")).equals("bikeMoto")){
				motoJoint =(RevoluteJoint) j;
			}
		}
		
	}

	@Override
	protected void loadPose() {
		super.loadPose();
		for (int i = 0; i < reloBodyName.length; i++) {
			Body b = relo.getBody(reloBodyName[i]);
			// Names not found in relo are skipped.
			if (b != null) {
				for (Fixture f : b.getFixtureList()) {// drop category bit 16 from the limbs' collision mask
					Filter fd = f.getFilterData();
					fd.maskBits -= 16;
					f.setFilterData(fd);
				}
			}
		}
	}
	
	
}
