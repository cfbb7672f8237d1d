// Replacement written for this project: builds a R.U.B.E. scene (b2dJson) into a Box2D World,
// written from the callers in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Each load turns the scene about its origin by the angle, moves that origin to the offset, and
 * keeps only this load's bodies (file order), joints and custom properties (one entry for every
 * body and joint). Shapes: circle, polygon, chain. Joints: revolute, wheel, weld.
 */
public class Box2dLoader {
	private Array<Body> bodies = new Array<Body>();
	private Array<Joint> joints = new Array<Joint>();
	private ArrayMap<Object, CustomProperties> customProperties = new ArrayMap<Object, CustomProperties>();

	public void load(World world, WorldData data, Vector2 offset) {
		load(world, data, offset, 0);
	}

	public void load(World world, WorldData data, Vector2 offset, float angleDeg) {
		bodies = new Array<Body>();
		joints = new Array<Joint>();
		customProperties = new ArrayMap<Object, CustomProperties>();
		for (BodyData bodyData : data.bodies) {
			Body body = createBody(world, bodyData.json, offset, angleDeg);
			bodies.add(body);
			customProperties.put(body, bodyData.properties);
		}
		for (int i = 0; i < data.joints.size; i++) {
			Joint joint = world.createJoint(jointDef(data.joints.get(i)));
			joints.add(joint);
			customProperties.put(joint, data.jointProperties.get(i));
		}
	}

	private Body createBody(World world, JsonValue json, Vector2 offset, float angleDeg) {
		BodyDef def = new BodyDef();
		int type = json.getInt("type", 0);
		def.type = type == 2 ? BodyDef.BodyType.DynamicBody
				: type == 1 ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.StaticBody;
		def.position.set(JsonLoader.vec(json.get("position"))).rotateDeg(angleDeg).add(offset);
		def.angle = json.getFloat("angle", 0) + angleDeg * MathUtils.degreesToRadians;
		def.linearVelocity.set(JsonLoader.vec(json.get("linearVelocity"))).rotateDeg(angleDeg);
		def.angularVelocity = json.getFloat("angularVelocity", 0);
		def.linearDamping = json.getFloat("linearDamping", 0);
		def.angularDamping = json.getFloat("angularDamping", 0);
		def.gravityScale = json.getFloat("gravityScale", 1);
		def.bullet = json.getBoolean("bullet", false);
		def.fixedRotation = json.getBoolean("fixedRotation", false);
		def.awake = json.getBoolean("awake", true);
		def.allowSleep = json.getBoolean("allowSleep", true);
		def.active = json.getBoolean("active", true);
		Body body = world.createBody(def);
		// Mass comes only from the fixture densities, which Box2D applies as each fixture is
		// created; the massData-mass, massData-center and massData-I values that a b2dJson body
		// can carry are not read here.
		JsonValue fixtures = json.get("fixture");
		for (JsonValue f = fixtures == null ? null : fixtures.child; f != null; f = f.next) {
			FixtureDef fd = new FixtureDef();
			fd.friction = f.getFloat("friction", 0.2f);
			fd.density = f.getFloat("density", 0);
			fd.restitution = f.getFloat("restitution", 0);
			fd.isSensor = f.getBoolean("sensor", false);
			fd.filter.categoryBits = (short) f.getInt("filter-categoryBits", 1);
			fd.filter.maskBits = (short) f.getInt("filter-maskBits", 0xffff);
			fd.filter.groupIndex = (short) f.getInt("filter-groupIndex", 0);
			fd.shape = shape(f);
			body.createFixture(fd);
			fd.shape.dispose();
		}
		return body;
	}

	private Shape shape(JsonValue fixture) {
		JsonValue v;
		if ((v = fixture.get("circle")) != null) {
			CircleShape circle = new CircleShape();
			circle.setPosition(JsonLoader.vec(v.get("center")));
			circle.setRadius(v.getFloat("radius"));
			return circle;
		}
		if ((v = fixture.get("polygon")) != null) {
			PolygonShape polygon = new PolygonShape();
			polygon.set(vertices(v));
			return polygon;
		}
		if ((v = fixture.get("chain")) != null) {
			// Two vertices make a single segment (a R.U.B.E. line).
			ChainShape chain = new ChainShape();
			// The b2dJson chain fields hasPrevVertex, prevVertex, hasNextVertex and nextVertex are
			// not read, so every chain is built open with no ghost vertices.
			chain.createChain(vertices(v));
			return chain;
		}
		throw new GdxRuntimeException("Unsupported fixture shape: " + fixture);
	}

	private float[] vertices(JsonValue shape) {
		JsonValue v = shape.get("vertices");
		float[] x = v.get("x").asFloatArray(), y = v.get("y").asFloatArray();
		float[] xy = new float[x.length * 2];
		for (int i = 0; i < x.length; i++) {
			xy[i * 2] = x[i];
			xy[i * 2 + 1] = y[i];
		}
		return xy;
	}

	private JointDef jointDef(JsonValue json) {
		String type = json.getString("type");
		Vector2 anchorA = JsonLoader.vec(json.get("anchorA"));
		Vector2 anchorB = JsonLoader.vec(json.get("anchorB"));
		JointDef def;
		if (type.equals("revolute")) {
			RevoluteJointDef d = new RevoluteJointDef();
			d.localAnchorA.set(anchorA);
			d.localAnchorB.set(anchorB);
			d.referenceAngle = json.getFloat("refAngle", 0);
			d.enableLimit = json.getBoolean("enableLimit", false);
			d.lowerAngle = json.getFloat("lowerLimit", 0);
			d.upperAngle = json.getFloat("upperLimit", 0);
			d.enableMotor = json.getBoolean("enableMotor", false);
			d.motorSpeed = json.getFloat("motorSpeed", 0);
			d.maxMotorTorque = json.getFloat("maxMotorTorque", 0);
			def = d;
		} else if (type.equals("wheel")) {
			WheelJointDef d = new WheelJointDef();
			d.localAnchorA.set(anchorA);
			d.localAnchorB.set(anchorB);
			d.localAxisA.set(JsonLoader.vec(json.get("localAxisA"))).nor();
			d.enableMotor = json.getBoolean("enableMotor", false);
			d.motorSpeed = json.getFloat("motorSpeed", 0);
			d.maxMotorTorque = json.getFloat("maxMotorTorque", 0);
			d.frequencyHz = json.getFloat("springFrequency", 0);
			d.dampingRatio = json.getFloat("springDampingRatio", 0);
			def = d;
		} else if (type.equals("weld")) {
			WeldJointDef d = new WeldJointDef();
			d.localAnchorA.set(anchorA);
			d.localAnchorB.set(anchorB);
			d.referenceAngle = json.getFloat("refAngle", 0);
			d.frequencyHz = json.getFloat("frequency", 0);
			d.dampingRatio = json.getFloat("dampingRatio", 0);
			def = d;
		} else {
			// Only revolute, wheel and weld joints are built here. Any other joint type that
			// b2dJson defines, such as prismatic, distance, rope or motor, ends the load with this
			// exception, and by then all bodies and the earlier joints are already in the world.
			throw new GdxRuntimeException("Unsupported joint type: " + type);
		}
		def.bodyA = bodies.get(json.getInt("bodyA"));
		def.bodyB = bodies.get(json.getInt("bodyB"));
		def.collideConnected = json.getBoolean("collideConnected", false);
		return def;
	}

	public Array<Body> getBodies() {
		return bodies;
	}

	public Array<Joint> getJoints() {
		return joints;
	}

	public ArrayMap<Object, CustomProperties> getCustomProperties() {
		return customProperties;
	}
}
