/*
 * Wraps one loaded physics scene. load hands WorldData to the Box2D loader at a position and
 * scale, keeps the created bodies, joints and custom properties, builds an image per ImageData,
 * then calls the initBodys and initJoints hooks. Callers then run checkJoint on joints; a joint
 * that fails the force or anchor-distance test on seven checks in a row goes to breakJoint, which
 * detaches it from this object and from the GameHandle. Images are drawn with the shared Drawer,
 * and clear destroys the bodies before the next load.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.fphoenix.rube.Box2dLoader;
import com.fphoenix.rube.CustomProperties;
import com.fphoenix.rube.Drawer;
import com.fphoenix.rube.ImageData;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.box2d.BodyImageUtil;
import com.jalnolia.utils.box2d.ImageUtils;

import java.util.HashSet;

public class GameObject {
	protected GameHandle handle;
	protected WorldData data;
	protected World world;
	protected Box2dLoader loader;
	protected Drawer drawer;
	/**
	 * Joints still owned by this object; remove and breakJoint take joints out of it, and getJoint
	 * searches it by the Name property.
	 */
	protected DelayedRemovalArray<Joint> joints;
	protected DelayedRemovalArray<Body> bodies;
	protected ArrayMap<Object, CustomProperties> customProperties;
	protected Array<ImageUtils> images = new Array<>();
	/**
	 * Scales every break limit: the force window in checkJointThreshold and both anchor gaps in
	 * checkJointDistance.
	 */
	protected float breakRaio = 1f;
	protected Vector2 tmpVector = new Vector2();
	/**
	 * Joints already given to breakJoint; the result of add makes a second break of the same joint
	 * do nothing.
	 */
	HashSet<Joint> brokenJoints = new HashSet<>();
	OrthographicCamera camera;
	/**
	 * Number of consecutive checkJoint calls in which each joint failed a test; a passing check
	 * resets it to 0.
	 */
	protected ArrayMap<Joint, Integer> overLimitCounts = new ArrayMap<>();

	public GameObject(GameHandle handle) {
		this.handle = handle;
		this.world = handle.getWorld();
		loader = StickManGame.getBox2dLoader();
		drawer = StickManGame.getDrawer();
		joints = new DelayedRemovalArray<>();
		bodies = new DelayedRemovalArray<>();
		customProperties = new ArrayMap<>();
		camera = handle.getCamera();
	}

	/**
	 * Does nothing when no bodies are held, so images and properties stay until a body exists.
	 * Destroying a Box2D body also destroys its joints; overLimitCounts is reset later by initJoints.
	 */
	public void clear() {
		if (bodies != null && bodies.size > 0) {
			for (Body body : bodies) {
				world.destroyBody(body);
			}
			brokenJoints.clear();
			bodies.clear();
			joints.clear();
			for (int i = 0; i < images.size; i++) {
				images.get(i).setVisiable(false);
			}
			images.clear();
			customProperties.clear();
		}
	}

	public void loadData(WorldData data) {
		this.data = data;
	}

	public void load(Vector2 position, float scale) {
		if (data == null) {
			return;
		}
		clear();
		// Order matters here: images look up bodies by index, so bodies must be copied in before
		// loadImages, and initJoints then seeds a counter for each copied joint.
		loader.load(world, data, position, scale);
		joints.addAll(loader.getJoints());
		bodies.addAll(loader.getBodies());
		customProperties.putAll(loader.getCustomProperties());
		loadImages();
		initBodys();
		initJoints();
	}

	protected void initJoints() {
		overLimitCounts.clear();
		for (Joint j : joints) {
			overLimitCounts.put(j, 0);
		}
	}

	public String getName(Body body) {
		return (String) customProperties.get(body).get("Name");
	}

	protected void loadImages() {
		for (int i = 0; i < data.getImageList().size; i++) {
			ImageData imageData = data.getImageList().get(i);
			// An image with body index -1 is attached to no body; otherwise the index selects from
			// bodies in loader order. Relo instances get BodyImageUtil images marked with
			// setChangeRed, all others plain ImageUtils.
			if (this instanceof Relo) {
				if (imageData.getBodyIndex() != -1) {
					images.add(new BodyImageUtil(bodies.get(imageData.getBodyIndex()), imageData));
				} else {
					images.add(new BodyImageUtil(null, imageData));
				}
			} else {
				if (imageData.getBodyIndex() != -1) {
					images.add(new ImageUtils(bodies.get(imageData.getBodyIndex()), imageData));
				} else {
					images.add(new ImageUtils(null, imageData));
				}
			}
		}
		if (this instanceof Relo) {
			for (int n = 0; n < images.size; n++) {
				((BodyImageUtil) images.get(n)).setChangeRed(true);
			}
		}
	}

	protected void initBodys() {

	}

	public void start() {

	}

	public void update(float delta) {

	}

	/**
	 * The force test runs first and the distance test only if it passes. Example: a joint failing
	 * on seven calls in a row stores 1 to 6, then 7 > 6 drops its counter and breaks it; one
	 * passing call in between resets the count to 0. Returns false on every call that does not
	 * break.
	 */
	public boolean checkJoint(Joint joint, Body broken) {
		boolean breaked = checkJointThreshold(joint, broken);
		if (!breaked) {
			breaked = checkJointDistance(joint.getAnchorA(), joint.getAnchorB(), joint);
		}
		if (breaked) {
			Integer previous = overLimitCounts.get(joint);
			// A joint missing from overLimitCounts counts as starting from 0.
			int count = (previous != null ? previous : 0) + 1;
			if (count > 6) {
				overLimitCounts.removeKey(joint);
				breakJoint(joint);
				return true;
			} else {
				overLimitCounts.put(joint, count);
			}
		} else {
			overLimitCounts.put(joint, 0);
		}

		return false;
	}

	/**
	 * 关节移动距离
	 */
	protected boolean checkJointDistance(Vector2 anchorA, Vector2 anchorB, Joint joint) {
		// Measures the gap between the two anchor points; a WheelJoint gets its own allowed gap,
		// all other joint types share JOINT_MAX_DIS.
		tmpVector.set(anchorA);
		tmpVector.sub(anchorB);
		if (joint instanceof WheelJoint) {
			if (tmpVector.len() > (breakRaio * Constant.WHEELJOINT_MAX_DIS)) {
				return true;
			}
		} else {
			if (tmpVector.len() > (breakRaio * Constant.JOINT_MAX_DIS)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 碰撞阈值
	 */
	protected boolean checkJointThreshold(Joint joint, Body broken) {
		// The reaction force is taken at the inverse of the fixed step time. Only a window counts
		// as a failure: with breakRaio 1 and a body mass of 2, a force between 2000 and 6000
		// fails, while a larger one does not.
		float len = joint.getReactionForce(1f / WorldConfig.WORLD_STEPTIME).len();
		float mass = broken.getMass();
		return (len > (breakRaio * mass * 1000)) && (len < (breakRaio * mass * 3000)) ? true : false;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		for (ImageUtils image : images) {
			image.draw(drawer, batch);
		}
	}

	protected void remove(Body body) {
		bodies.removeValue(body, false);
		handle.remove(body);
		// The body's joints leave joints but stay in overLimitCounts and brokenJoints.
		for (JointEdge edge : body.getJointList()) {
			Joint joint = edge.joint;
			joints.removeValue(joint, true);
		}
	}

	protected void remove(Joint joint) {
		joints.removeValue(joint, true);
		handle.remove(joint);
		overLimitCounts.removeKey(joint);
	}

	/**
	 * Breaks each joint at most once; this base version only detaches it through remove.
	 */
	public void breakJoint(Joint joint) {
		if (brokenJoints.add(joint)) {
			remove(joint);
		}
	}

	public boolean contains(Body body) {
		return bodies.contains(body, false);
	}

	public CustomProperties getProperties(Object key) {
		return customProperties.get(key);
	}

	public Body getBody(String name) {
		for (Body b : bodies) {
			if (customProperties.get(b).get("Name").equals(name)) {
				return b;
			}
		}
		return null;
	}

	public Joint getJoint(String name) {
		for (Joint j : joints) {
			if (customProperties.get(j).get("Name").equals(name)) {
				return j;
			}
		}
		return null;
	}

	public void setBreakRaio(float breakRaio) {
		this.breakRaio = breakRaio;
	}

	public Array<ImageUtils> getImages() {
		return images;
	}

	public float getBreakRaio() {
		return breakRaio;
	}
}
