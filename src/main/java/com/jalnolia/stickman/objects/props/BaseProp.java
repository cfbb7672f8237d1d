/*
 * Common base for level props. Each prop loads its physics and art from data/props/<name>.json at
 * a given place and angle, counts elapsed time, and activates its bodies on its first update. The
 * Body constructor deactivates the body it is given and sets breakRaio to 3. Activation is posted
 * through the handle only once, guarded by active.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.fphoenix.rube.JsonLoader;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.GameObject;

public class BaseProp extends GameObject {
	protected Vector2 position = new Vector2();
	boolean active=false;
	public String name="";
	protected float stateTime;
	protected boolean updatePositon;
	public BaseProp(GameHandle handle, Vector3 position, String name) {
		super(handle);
		this.name = name;
		this.position.set(position.x, position.y);
		data = JsonLoader.load("data/props/" + name + ".json");
		// The z component of the vector carries the angle passed to load.
		load(this.position, position.z);
	}
	public BaseProp(GameHandle handle, Body body, String name) {
		super(handle);
		this.name = name;
		this.position.set(body.getPosition());
		data = JsonLoader.load("data/props/" + name + ".json");

		// body angle in radians converted to degrees
		load(position, (float) (body.getAngle() * 180f / Math.PI));
		breakRaio=3;
		body.setActive(false);
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		stateTime += delta;
		if (!active) {
			handle.postRunnable(activeRunnable);
			active=true;
		}
	}
	Runnable activeRunnable=new Runnable(){

		@Override
		public void run() {
			for (Body body:bodies){
				body.setActive(true);
			}
		}
	};
	/**
	 * Empty hook. MagneticCoil overrides it to forget the bodies it tracks.
	 */
	public void reset(){}
}
