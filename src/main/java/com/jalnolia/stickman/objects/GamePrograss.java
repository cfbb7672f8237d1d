/*
 * Turns the camera's horizontal travel between a start and an end point into a 0 to 100 percent
 * progress, shown by moving a cursor actor and a label in the given group and pushed into Score as
 * progress and as a share of the level's distance score. setStart must run before setEnd, since
 * setEnd derives the distance from start. Reaching 100 while gaming ends the level with success.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.LevelDataLoader;

public class GamePrograss {
	GameHandle handle;
	OrthographicCamera camera;
	Vector2 start = new Vector2();
	Vector2 end = new Vector2();
	float distance;
	Group group;
	Actor cursor;
	Label percentLabel;
	int MaxScore;
	int prograss;

	public GamePrograss(GameHandle handle, OrthographicCamera camera, Group group) {
		this.handle = handle;
		this.camera = camera;
		this.group = group;
		this.group.setTransform(false);
		cursor = group.findActor("prograss_cursor");
		percentLabel = (Label) group.findActor("prograss");
		MaxScore = LevelDataLoader.getLevelData(Config.levelId + 1).distanceScore;
		prograss = 0;
	}

	public void setStart(Vector2 start) {
		this.start.set(start);
	}

	public void setEnd(Vector2 end) {
		this.end.set(end);
		// Example: start.x 0 and end.x 101 give a distance of 100.
		distance = end.x - start.x - 1f;
	}

	public void update() {
		if (handle.getState() == GameHandle.GameState.gaming) {
			// With that distance, a camera 50 units past start plus the car's offset gives 50.
			// getPrograss clamps the field itself, so by the Score calls prograss lies in 0 to 100
			// and the cursor sits 0 to 200 units along.
			prograss = MathUtils
					.floorPositive(100 * (camera.position.x - Constant.CAMERAOFFSETX[VehicleConfig.CARID] - start.x)
							/ distance);
			cursor.setX(getPrograss() * 2);
			percentLabel.setText(getPrograss() + "%");
			Score.setDistanceScore(MaxScore * prograss / 100);
			Score.setPrograss(prograss);
		}
		if (handle.getState() == GameHandle.GameState.gaming) {
			if (prograss >= 100) {
				handle.end(GameHandle.EndState.success);
			}
		}
	}

	public int getPrograss() {
		if (prograss < 0) {
			prograss = 0;
		}
		if (prograss > 100) {
			prograss = 100;
		}
		return prograss;
	}
}
