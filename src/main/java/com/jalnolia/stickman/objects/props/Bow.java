/*
 * An automatic bow turret. While the game is in the gaming state and the bow is within the
 * camera's horizontal bounds, it counts updates. After more than 20 it queries a 10 by 10 box
 * around itself for an enemy body; it aims at the first one found, fires a fresh Arrow at it, and
 * restarts the count. The bow keeps its arrows in a list and updates and draws them even outside
 * gaming. An arrow's listener removes it from the list when it leaves the screen.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Enemy;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MathUtil;

public class Bow extends BaseProp {
	Body bow, aim;
	Array<Arrow> arrows = new Array<Arrow>();
	public Bow(GameHandle handle, Body body, String name) {
		super(handle, body, name);
	}
	@Override
	protected void initBodys() {
		bodies.begin();
		for (Body body : bodies) {
			// Each body's custom Name property picks out the body that rotates to aim. Every body
			// gets a gravity scale of 0.6.
			String name = (String) customProperties.get(body).get("Name");
			body.setGravityScale(0.6f);
			if (name.contains("Bow")) {
				bow = body;
			}
		}
		bodies.end();
	}
	int time = 0;
	@Override
	public void update(float delta) {
		for (Arrow arrow : arrows) {
			arrow.update(delta);
		}
		if (handle.getState() != GameHandle.GameState.gaming) {
			return;
		}
		if (position.x>CameraUtil.RIGHT||position.x<CameraUtil.LEFT){
			return;
		}
		// Counts update calls, not seconds.
		time++;
		if (aim == null && time>20) {
			handle.getWorld().QueryAABB(callback, position.x - 5, position.y - 5, position.x + 5, position.y + 5);
		}
	}
	private void shoot() {
		time=0;

		if (aim != null) {
			tmpVector.set(aim.getPosition());
			// degrees to radians
			float angle = (float) ((MathUtil.angle(tmpVector.x, tmpVector.y, position.x, position.y) - 360) / 180f * Math.PI);
			bow.setTransform( position.x,  position.y+0.34f,  angle);
			// tmpVector now holds the offset from the bow to the target, which Arrow.fire
			// rescales.
			tmpVector.sub(position.x, position.y);
			getArrow().fire(tmpVector, angle);
			aim=null;
		}
	}
	QueryCallback callback = new QueryCallback() {
		@Override
		public boolean reportFixture(Fixture fixture) {
			Body body = fixture.getBody();
			Enemy enemy = handle.getEnemyHandle().contains(body);
			if (enemy!=null){
				aim = body;
				shoot();
			}
			// the query goes on until an enemy is found
			return enemy == null;
		}
	};
	private Arrow getArrow() {
		Arrow arrow = new Arrow(handle, position);
		arrows.add(arrow);
		arrow.setListener(arrowListener);
		return arrow;
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (Arrow arrow : arrows) {
			arrow.draw(batch, 1);
		}
		super.draw(batch, parentAlpha);
	}
	Arrow.ArrowListener arrowListener = new Arrow.ArrowListener() {
		@Override
		public void reset(Arrow arrow) {
			arrows.removeValue(arrow, false);
		}
	};
}
