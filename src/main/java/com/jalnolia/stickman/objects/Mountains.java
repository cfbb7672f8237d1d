/*
 * Draws a two-layer parallax mountain backdrop with pooled clouds drifting between the layers.
 * Each layer region is drawn twice, 800 apart, offset by camera x times its ratio (20 back, 40
 * front). Clouds come from libGDX Pools, drift left and go back to the pool off screen, with a new
 * one added every 801 draws. All movement happens inside draw, so on poor devices nothing is drawn
 * or advanced.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.MyRandom;

import java.util.Iterator;

public class Mountains {

	public static class Cloud implements Pool.Poolable {
		float x, y;
		TextureRegion region;
		float velocity = 1;

		public Cloud() {
			reset();
		}

		/**
		 * Moves left by velocity per call; past x -200 the cloud frees itself to the pool and
		 * returns false so the caller removes it.
		 */
		public boolean update() {
			x -= velocity;
			if (x < -200) {
				Pools.free(this);
				return false;
			}
			return true;
		}

		public void draw(SpriteBatch batch) {
			batch.draw(region, x, y);
		}

		@Override
		public void reset() {
			x = 805;
			y = 320 + MyRandom.getInstance().nextInt(100);
			int cloudId = MyRandom.getInstance().nextInt(4) + 1;
			region = Asset.instance.bg.findRegion("yun" + cloudId);
			velocity = 0.2f + MyRandom.getInstance().nextInt(5) / 10.0f;
		}

	}

	public Mountains(OrthographicCamera camera) {
		this.camera = camera;
		regionFront = Asset.getBgRetion("mountain_front");
		regionBack = Asset.getBgRetion("mountain_back");
		for (int i = 0; i < 4; i++) {
			cloudRegions[i] = Asset.instance.bg.findRegion("yun" + (i + 1));
		}
		clouds.add(Pools.obtain(Cloud.class));
		clouds.add(Pools.obtain(Cloud.class));
		clouds.add(Pools.obtain(Cloud.class));
		clouds.add(Pools.obtain(Cloud.class));
		// Staggers the first four clouds so they do not all start at x 805.
		clouds.get(0).x -= 600;
		clouds.get(1).x -= 300;
		clouds.get(2).x -= 400;
		clouds.get(3).x -= 100;

	}

	private void update() {
		distanceBack = camera.position.x * backRatio;
		distance = camera.position.x * frontRatio;
		time++;
		if (time > 800) {
			time = 0;
			clouds.add(Pools.obtain(Cloud.class));
		}
		for (Iterator<Cloud> it = clouds.iterator(); it.hasNext();) {
			if (!it.next().update()) {
				it.remove();
			}
		}
	}

	public void draw(SpriteBatch batch) {
		if(DeviceUtil.state==DeviceUtil.DeviceState.Poor){
			return;
		}
		update();
		// Keeps start - distance within -800..0, one 800 step per frame; e.g. distance 1000 with
		// start -200 gives -400, so start becomes 600 and the copies draw at -400 and 400.
		if (start - distance + 800 < 0) {
			start += 800;
		} else if (start - distance > 0) {
			start -= 800;
		}
		if (startBack - distanceBack + 800 < 0) {
			startBack += 800;
		} else if (startBack - distanceBack > 0) {
			startBack -= 800;
		}
		batch.draw(regionBack, startBack - distanceBack, -1);
		batch.draw(regionBack, startBack - distanceBack + 800, -1);
		for (Cloud c : clouds) {
			c.draw(batch);
		}
		batch.draw(regionFront, start - distance, -1);
		batch.draw(regionFront, start - distance + 800, -1);
	}

	float distanceBack;
	float distance;
	Array<Cloud> clouds = new Array<Cloud>();
	int time;
	TextureRegion[] cloudRegions = new TextureRegion[4];
	TextureRegion regionFront;
	TextureRegion regionBack;
	OrthographicCamera camera;
	float backRatio = 20;
	float frontRatio = 40;

	float start = -200;
	float startBack = -200;

}
