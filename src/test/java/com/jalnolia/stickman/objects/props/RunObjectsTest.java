/*
 * Starts a fresh level-0 run for each test and does the work on the render thread, where an
 * exception fails the test through onGl. One test maps each world body to its prop to find the
 * rolling rock and the bow. It then feeds the rock's own fixture to both props' area callbacks,
 * which must return true so a Box2D query goes on. The others build ground from one flat segment
 * and an animation scaled before and after init. Those two pass as long as nothing throws.
 */
package com.jalnolia.stickman.objects.props;

import static com.jalnolia.stickman.screen.GameHarness.*;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.AnimationHandler;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.objects.RoadSurfaceHandler;
import com.jalnolia.stickman.objects.Scene;
import com.jalnolia.stickman.screen.GameHarness;
import com.jalnolia.utils.Point;

import org.junit.Test;

/** The objects of a level-0 run (Map1) on plain input: the props' area queries, ground and effects. */
public class RunObjectsTest extends GameHarness {
	@Test
	public void areaQueriesGoOnPastAFixtureThatIsNoTarget() throws Exception {
		newRun(false);
		assertTrue(onGl(() -> {
			RollingRock rock = null;
			Bow bow = null;
			Fixture rockFixture = null;
			Array<Body> bodies = new Array<Body>();
			handle().getWorld().getBodies(bodies);
			for (Body b : bodies) {
				BaseProp prop = handle().getPropsHandle().contains(b);
				if (prop instanceof RollingRock) {
					rock = (RollingRock) prop;
					// The first fixture of the rock's body is the one passed to both callbacks
					// below.
					rockFixture = b.getFixtureList().first();
				} else if (prop instanceof Bow)
					bow = (Bow) prop;
			}
			// the rock's own fixture lies in both query boxes and is neither enemy nor car
			return rock.callback.reportFixture(rockFixture) && bow.callback.reportFixture(rockFixture);
		}));
	}

	@Test
	public void groundWithNoSteepSegmentUpdatesAndDraws() throws Exception {
		newRun(false);
		run(() -> {
			RoadSurfaceHandler ground = new RoadSurfaceHandler();
			Array<Array<Scene.Line>> lines = new Array<Array<Scene.Line>>();
			lines.add(new Array<Scene.Line>());
			// One 30-unit horizontal line, so the ground has no steep segment at all.
			lines.first().add(new Scene.Line(new Point(0, 0), new Point(30, 0)));
			ground.createRoadSurface(lines);
			ground.update();
			SpriteBatch batch = game().getBatch();
			// Both draw calls sit between begin and end, as the batch needs.
			batch.begin();
			ground.drawSurfaces(batch);
			ground.drawTrees(batch);
			batch.end();
		});
	}

	@Test
	public void bloodEffectTakesAScaleBeforeAndAfterInit() throws Exception {
		newRun(false);
		run(() -> {
			AnimationHandler blood = new AnimationHandler("animation/deathtx.json");
			blood.setTextureAtlas(Asset.instance.smoke);
			blood.setRender(StickManGame.getRenderer());
			// Scale is set once before init and once after it. The atlas and renderer are set
			// before init.
			blood.setScale(1f);
			blood.init();
			blood.setScale(0.25f);
			blood.setAnimation("animation", false);
		});
	}
}
