/*
 * Scene reads the level's bodies, routing each by its "Name" property to enemies, checkpoints, the
 * start and end, props or ground, and turns each ground body into a left-to-right chain of Line
 * segments plus a filled polygon for drawing. update tracks, per chain, which segment the
 * vehicle's x lies on. getMaxHeight and getHeight start from that tracked index to find the ground
 * height at an x, and both record the segment they pick in currentGroundLine, which getAngle
 * reads. draw layers trees, back props, ground polygons, dirt mounds, road surfaces and middle
 * props, swapping batches for the ground. Until initBodys has filled lines, the height queries
 * find no ground.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.fphoenix.rube.Drawer;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.PolySpatial;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.objects.props.PropsHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.Comparator;
import java.util.Iterator;

/**
 * 场景里面包括了场景中所有会渲染的物体。
 * 主要有:地面、树木、草丛、道具等
 * */
public class Scene extends GameObject {

	/** 存放多边形地面 */
	Array<PolySpatial> ground;
	/** 所有DIRT区域 */
	Array<TextureRegion> dirtRegions;
	/** 地面里面的树 */
	ArrayMap<Point, TextureRegion> trees;
	/** 地面里的土堆 */
	ArrayMap<Point, TextureRegion> dirts;
	/** 土堆之间的间距 */
	final float DIRT_OFFSET;
	/** 地面的重复纹理 */
	TextureRegion groundRegioin;
	
	TextureRegion tempRegion;
	
	/**
	 * Scratch vector for reading chain vertices in createGround; its value only matters within one
	 * loop pass.
	 */
	Vector2 tmpVectorA;
	/** 地面的线 */
	Array<Array<Line>> lines;
	/** 每条地面线上车辆当前所在线段的索引 */
	ArrayMap<Array<Line>, Integer> currentLines;
	/** 当前线段 */
	Line currentGroundLine;
	
	/**
	 * Created only when an "end" body is found; draw skips it while null.
	 */
	End end;
	/** 结束点的位置 */
	Vector2 endPosition;

	float originX;
	float originY;
	
	/** 已生成土堆的最左位置 */
	float dirtLeft;
	/** 已生成土堆的最右位置 */
	float dirtRight;
	
	/** 道具简单命名 */
	public final Array<String> PROP_NAME;
	
	/** 地图边界 */
	private Array<Point> boundary;
	
	/** 路面处理 */
	RoadSurfaceHandler roadSurfaceHandler;
	/** 道具处理 */
	PropsHandle propsHandle;
	/** 辅助多边形的顶点 */
	Vector2[] vectors;
	/** 上一次树木的id */
	private int oldTreeId;
	/** 临时点 */
	Point temp;
	
	/**
	 * Taken from the handle; drawGround projects with its combined matrix and getHeight uses its y
	 * as the reference height.
	 */
	OrthographicCamera camera;
	
	/**
	 * Builds the empty containers and the four reusable polygon vertices, loads the dirt art and
	 * fixes the prop names; no ground exists until initBodys runs.
	 */
	public Scene(final GameHandle handle) {
		super(handle);
		ground = new Array<PolySpatial>();
		dirtRegions = new Array<TextureRegion>();
		DIRT_OFFSET = 0.15f;
		trees = new ArrayMap<Point, TextureRegion>();
		dirts = new ArrayMap<Point, TextureRegion>();
		tempRegion = new TextureRegion();
		tmpVectorA = new Vector2();
		lines = new Array<Array<Line>>();
		currentLines = new ArrayMap<Array<Line>, Integer>();
		endPosition = new Vector2();
		
		PROP_NAME = new Array<String>();
		boundary = new Array<Point>();
		roadSurfaceHandler = new RoadSurfaceHandler();
		vectors = new Vector2[4];
		for(int i = 0; i < vectors.length; i++) {
			vectors[i] = new Vector2();
		}
		oldTreeId = -1;
		temp = new Point();
		drawer = new Drawer();
		
		//随机地面背景
		for(int i = 1; i <= 5; i++) {
			// Loads ground_tu1 through ground_tu5; createDirt picks an index with nextInt(5), so
			// these five entries cover exactly its range 0 to 4.
			dirtRegions.add(Asset.getBgRetion("ground_tu"+i));
		}
		
		// Until an "end" body is found, the end x stays at Integer.MAX_VALUE, beyond any ground.
		endPosition.set(Integer.MAX_VALUE, 0);
		
		propsHandle = handle.getPropsHandle();
		camera = handle.getCamera();
		
		// initBodys compares body names against these with equals, so a match must be exact,
		// including case.
		PROP_NAME.add("Pendulum");
		PROP_NAME.add("Thorns");
		PROP_NAME.add("Magnetic_Coil");
		PROP_NAME.add("Saw");
		PROP_NAME.add("Bow");
		PROP_NAME.add("Rolling_Rock");
		PROP_NAME.add("Accelerate_Zone");
		PROP_NAME.add("TNT");
		PROP_NAME.add("Board");	
		PROP_NAME.add("Chest_Small");
		PROP_NAME.add("Chest_Big");
		PROP_NAME.add("platform");
	}
	
	@Override
	protected void initBodys() {
		bodies.begin();
		for(Body b: bodies) {
			// Tests run in order and the first match wins: exact "enemy", any name containing
			// "Ground", exact "start", any containing "checkpoint", exact "end", then a prop name;
			// a name matching none is ignored. "start" both registers a checkpoint and sets the
			// start position.
			String name = (String) customProperties.get(b).get("Name");
			//普通怪物
			if(name.equals("enemy")) {
				String pose = (String) customProperties.get(b).get("pose");
				handle.getEnemyHandle().addEnemy(b, pose);
			}
			//地面
			else if(name.contains("Ground")) {
				createGround(b);
			} 
			//起始点
			else if(name.equals("start")) {
				handle.addCheckPoint(b.getPosition());
				handle.setStartPosition(b.getPosition());
			} 
			//check point
			else if(name.contains("checkpoint")) {
				handle.addCheckPoint(b.getPosition());
			} 
			//结束点
			else if(name.equals("end")) {
				endPosition.set(b.getPosition());
				handle.setEndPosition(endPosition);
				end = new End(handle);
			}
			//道具
			else if(PROP_NAME.contains(name, false)) {
				createProps(name, b);
			}
		}
		bodies.end();
		
		//重复纹理的地面背景
		groundRegioin = Asset.getBgRetion("ground");
		// Chains are ordered by the x of their first segment's start, so later consumers see
		// ground left to right; the comparator reads element 0, which createGround always
		// supplies.
		lines.sort(new Comparator<Array<Line>>() {
			@Override
			public int compare(Array<Line> chainA, Array<Line> chainB) {
				if(chainA.get(0).pointA.x < chainB.get(0).pointA.x) {
					return -1;
				}
				if(chainA.get(0).pointA.x > chainB.get(0).pointA.x) {
					return 1;
				}
				return 0;
			}
		});
		
		// The road surface handler receives the chains only after sorting.
		roadSurfaceHandler.createRoadSurface(lines);
	}
	
	private void createProps(String name, Body b) {
		handle.getPropsHandle().createProps(name, b);
	}
	
	/**
	 * Each ChainShape fixture contributes one segment from its first two vertices, offset by the
	 * body position into world space; body rotation is not applied. Segments wider than 0.1 in x
	 * get a thick polygon fixture that replaces the chain fixture. The segments are then linked
	 * end to start into one chain, which gets a drawable polygon and a tracker entry of -1.
	 */
	private void createGround(Body body) {
		// tmpVector holds the body position for the whole call; createGroundPolygonFixture
		// subtracts it to get back to body-local coordinates.
		tmpVector.set(body.getPosition());
		Array<Fixture> replaced = new Array<Fixture>();
		Iterator<Fixture> iter = body.getFixtureList().iterator();
		Array<Line> segments = new Array<Line>();
		Array<Line> chain = new Array<Line>();
		while(iter.hasNext()) {
			Fixture next = iter.next();
			//封闭线
			if(next.getShape() instanceof ChainShape) {
				ChainShape chainShape = (ChainShape)next.getShape();
				chainShape.getVertex(0, tmpVectorA);
				tmpVectorA.add(tmpVector);
				Point pointA = Pools.obtain(Point.class);
				pointA.x = tmpVectorA.x;
				pointA.y = tmpVectorA.y;
				chainShape.getVertex(1, tmpVectorA);
				tmpVectorA.add(tmpVector);
				Point pointB = Pools.obtain(Point.class);
				pointB.x = tmpVectorA.x;
				pointB.y = tmpVectorA.y;
				Line line = new Line(pointA, pointB);
				segments.add(line);
				if(createGroundPolygonFixture(pointA, pointB, body, next)) {
					replaced.add(next);
				}
			}
		}
		// Destruction waits until the fixture iteration is over, so the list being iterated is not
		// changed under it.
		for(int i = 0; i < replaced.size; i++) {
			body.destroyFixture(replaced.get(i));
		}
		
		//线段由左到右排序
		segments.sort(new Comparator<Line>() {
			@Override
			public int compare(Line o1, Line o2) {
				if(o1.pointA.x < o2.pointA.x) {
					return -1;
				}
				if(o1.pointA.x > o2.pointA.x) {
					return 1;
				}
				return 0;
			}
		});
		
		//从最左边的线段开始，把首尾相连的线段依次串起来
		Line current = segments.get(0);
		// boundary gets the leftmost start and the end of the segment with the greatest start x,
		// which after sorting is the last one.
		boundary.add(segments.get(0).pointA);
		boundary.add(segments.get(segments.size-1).pointB);
		segments.removeValue(current, true);
		for(int i = 0; i < segments.size; i++) {
			if(segments.get(i).pointA.x < current.pointA.x) {
				current = segments.get(i);
			}
		}
		chain.add(current);
		boolean done = false;
		// The walk takes the next segment whose start or end lies within 0.1 of the current end on
		// both axes. A segment matched by its end has its points swapped so the walk keeps one
		// direction. Segments left over when no match is found are reported and left out of chain.
		while(!done) {
			float endX = current.pointB.x;
			float endY = current.pointB.y;
			Line nextLine = current;
			for(int i = 0; i < segments.size; i++) {
				Line segment = segments.get(i);
				if(segment.pointA.x > endX - 0.1f && segment.pointA.x < endX + 0.1f
						&& segment.pointA.y > endY - 0.1f && segment.pointA.y < endY + 0.1f) {
					nextLine = segment;
					break;
				} else {
					if(segment.pointB.x > endX - 0.1f && segment.pointB.x < endX + 0.1f
							&& segment.pointB.y > endY - 0.1f && segment.pointB.y < endY + 0.1f) {
						Point p = segment.pointA;
						segment.pointA = segment.pointB;
						segment.pointB = p;
						nextLine = segment;
						break;
					}
				}
			}
			// nextLine still equal to current means no segment joins the current end, which ends
			// the walk.
			if(current == nextLine) {
				if(segments.size > 0) {
					System.out.println("Scene : Create line error....");
				}
				done = true;
			} else {
				segments.removeValue(nextLine, true);
				chain.add(nextLine);
				current = nextLine;
			}
		}
		
		//创建表面多边形
		float[] vertices = new float[(chain.size + 3) * 2];
		for(int i = 0; i < chain.size; i++) {
			vertices[i * 2] = chain.get(i).pointA.x;
			vertices[i * 2 + 1] = chain.get(i).pointA.y;
		}
		vertices[vertices.length - 6] = chain.get(chain.size - 1).pointB.x;
		vertices[vertices.length - 5] = chain.get(chain.size - 1).pointB.y;
		vertices[vertices.length - 4] = vertices[vertices.length - 6];
		vertices[vertices.length - 3] = vertices[vertices.length - 5] - 200f;
		vertices[vertices.length - 2] = vertices[0];
		vertices[vertices.length - 1] = vertices[1] - 200f;
		
		for(int i = 0; i < chain.size; i++) {
			Point p1 = chain.get(i).pointA;
			Point p2 = chain.get(i).pointB;
			
			float angle = MathUtil.angle(p1.x, p1.y, p2.x, p2.y);
			while(angle < -180) {
				angle += 360;
			}
			while(angle > 180) {
				angle -= 360;
			}
			if (!(angle < -20 || angle > 20)) {
				float distance = (float) MathUtil.distance(p1.x, p1.y, p2.x, p2.y);
				float count = distance / 1;
				if(count < 1) {
					count = 1;
				}
				count = Math.round(count);
			}
		}
		
		TextureRegion region = new TextureRegion(Asset.instance.ui.findRegion("white"));
		// Shrinks the white region by one pixel on each side.
		region.setRegion(region, 1, 1, region.getRegionWidth() - 2, region.getRegionHeight() - 2);
		PolygonRegion polygonRegion = new PolygonRegion(region, vertices, MathUtil.computeTriangles(vertices).toArray());
		float[] textureCords = polygonRegion.getTextureCoords();
		float minU = region.getU();
		float minV = region.getV();
		float maxU = region.getU2();
		float maxV = region.getV2();
		// Texture coordinates are clamped into the inset region's U and V range, so every vertex
		// samples inside it.
		for(int i = 0; i < textureCords.length; i += 2) {
			textureCords[i] = MathUtils.clamp(textureCords[i], minU, maxU);
			textureCords[i + 1] = MathUtils.clamp(textureCords[i + 1], minV, maxV);
		}
		PolySpatial polySpatial = new PolySpatial(polygonRegion, body);
		ground.add(polySpatial);
		
		lines.add(chain);
		// -1 marks the vehicle as not yet past the chain's start; update moves the index from
		// there.
		currentLines.put(chain, -1);
	}
	
	/**
	 * create temp fixture
	 * 创建一个辅助的检测碰撞的多边形
	 * @param startP 线段起点
	 * @param endP 线段终点
	 * @param body 地面刚体
	 * @param chainFixture 原来的链形Fixture
	 * @return 是否创建了多边形
	 */
	private boolean createGroundPolygonFixture(Point startP, Point endP, Body body, Fixture chainFixture) {
		if(endP.x > startP.x + 0.1f || endP.x + 0.1f < startP.x) {
			vectors[0].set(startP.x, startP.y);
			vectors[1].set(endP.x, endP.y);
			vectors[2].set(endP.x, endP.y - 0.5f);
			vectors[3].set(startP.x, startP.y - 0.5f);
			for(int i = 0; i < vectors.length; i++) {
				vectors[i].sub(tmpVector);
			}
			PolygonShape shape = new PolygonShape();
			shape.set(vectors);
			Fixture f = body.createFixture(shape, 1);
			// The shape can be disposed right after createFixture, which copies it into the
			// fixture.
			shape.dispose();
			f.setDensity(100);
			f.setFilterData(chainFixture.getFilterData());
			f.setFriction(chainFixture.getFriction() + 0.5f);
			f.setRestitution(chainFixture.getRestitution());
			f.setSensor(chainFixture.isSensor());
			return true;
		}
		return false;
	}
	
	/**
	 * 更新土堆
	 * */
	private void updateDirts() {
		
		while (dirtRight + DIRT_OFFSET < CameraUtil.RIGHT) {
			createDirt(dirtRight + MyRandom.getInstance().nextInt(100) / 1000.0f);
			dirtRight += DIRT_OFFSET;
		}
		
		while (dirtLeft - DIRT_OFFSET > CameraUtil.LEFT) {
			createDirt(dirtLeft - MyRandom.getInstance().nextInt(100) / 1000.0f);
			dirtLeft -= DIRT_OFFSET;
		}
		
		while(dirtRight - DIRT_OFFSET > CameraUtil.RIGHT) {
			dirtRight -= DIRT_OFFSET;
		}
		
		while(dirtLeft + DIRT_OFFSET < CameraUtil.LEFT) {
			dirtLeft += DIRT_OFFSET;
		}
	}
	
	/**
	 * y sits 0.5 to about 20.5 below the highest ground at x; with no chain covering x,
	 * getMaxHeight returns -2000 and the mound goes below that.
	 */
	private void createDirt(float x) {
		//Y轴向下偏移，形成填充部分
		float y = getMaxHeight(x) - MyRandom.getInstance().nextInt(20000) / 1000.0f - 0.5f;
		int type = MyRandom.getInstance().nextInt(5);
		TextureRegion region = dirtRegions.get(type);
		if(region == null) {
			System.out.println("..............");
		}
		Point point = Pools.obtain(Point.class);
		point.x = x;
		point.y = y;
		dirts.put(point, region);
	}
	
	/**
	 * For each chain the tracked index moves at most one segment per frame toward the vehicle's x;
	 * -1 means x is left of the chain and Integer.MAX_VALUE means past its last segment. Example
	 * with segments [0,2] and [2,5]: from -1, px 1 gives 0; px 3 next frame gives 1; px 6 gives 2,
	 * which becomes MAX_VALUE; px 4 then returns it to 1.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		float px = handle.vehicle.getRelo().getPosition().x;
		for(int i = 0; i < lines.size; i++) {
			Array<Line> tempLines = lines.get(i);
			int id = currentLines.get(tempLines);
			if(id == -1) {
				if(px > tempLines.get(0).pointA.x) {
					id = 0;
				}
			} else {
				if(id == Integer.MAX_VALUE) {
					if(px < tempLines.get(tempLines.size-1).pointB.x) {
						id = tempLines.size-1;
					}
				} else {
					Line line = tempLines.get(id);
					if(px > line.pointB.x) {
						id++;
					} else {
						if(px < line.pointA.x) {
							id--;
						}
					}
					if(id >= tempLines.size) {
						id = Integer.MAX_VALUE;
					}
				}
			}
			currentLines.put(tempLines, id);
		}
	}
	
	/**
	 * Later calls draw on top, so the order sets depth. With polygonBatch null, ground and end are
	 * skipped; trees and dirt mounds appear only in the Well device state.
	 */
	public void draw(SpriteBatch batch, PolygonSpriteBatch polygonBatch) {
		//绘制树
		roadSurfaceHandler.update();
		if(DeviceUtil.state == DeviceUtil.DeviceState.Well) {
			roadSurfaceHandler.drawTrees(batch);
		}
		
		//绘制背后的道具
		propsHandle.drawBack(batch, 1);
		
		//绘制地面
		if(polygonBatch != null) {
			// The SpriteBatch is ended before the polygon batch begins and restarted after, so one
			// batch is active at a time and the caller gets an open batch back.
			batch.end();
			
			polygonBatch.begin();
			drawGround(polygonBatch);
			if(end != null) {
				end.draw(polygonBatch);
			}
			polygonBatch.end();
			
			batch.begin();
		}
		
		//绘制土堆
		if(DeviceUtil.state == DeviceUtil.DeviceState.Well) {
			// updateDirts runs right before drawing, so mounds exist for the current camera span.
			updateDirts();
			drawDirts(batch);
		}
		
		//绘制草丛
		roadSurfaceHandler.drawSurfaces(batch);
		
		//绘制中间的道具
		propsHandle.drawMiddle(batch, 1);
		
		super.draw(batch, 1);
	}
	
	private void drawGround(PolygonSpriteBatch polygonBatch) {
		// The projection is reset from camera.combined on every call, so the ground follows the
		// camera.
		polygonBatch.setProjectionMatrix(camera.combined);
		for(int i = 0; i < ground.size; i++) {
			ground.get(i).render(polygonBatch);
		}
	}
	
	/**
	 * 绘制土堆
	 * */
	private void drawDirts(SpriteBatch batch) {
		Iterator<ObjectMap.Entry<Point, TextureRegion>> iter = dirts.entries();
		while(iter.hasNext()) {
			ObjectMap.Entry<Point, TextureRegion> next = iter.next();
			TextureRegion region = next.value;
			Point point = next.key;
			if(point.x < CameraUtil.LEFT || point.x > CameraUtil.RIGHT) {
				Pools.free(point);
				iter.remove();
				continue;
			}
			batch.draw(region, point.x - 1.0f/WorldConfig.RAITO * region.getRegionWidth() / 2.0f, point.y, 
				0, 0, region.getRegionWidth(), region.getRegionHeight(), 1.0f/WorldConfig.RAITO, 1.0f/WorldConfig.RAITO, 0);
		}
	}
	
	/**
	 * pointA and pointB are reassignable because createGround swaps them to keep a chain running
	 * one way.
	 */
	public static class Line {
		Point pointA;
		Point pointB;
		public Line(Point a, Point b) {
			this.pointA = a;
			this.pointB = b;
		}
	}
	
	/**
	 * 当前的X轴值对应的地图高度
	 * */
	public float getMaxHeight(float x) {
		Array<Line> reLines = null;
		float max = -2000;
		for(int i = 0; i < lines.size; i++) {
			Array<Line> tempLines = lines.get(i);
			int id = currentLines.get(tempLines);
			
			if(id == -1) {
				if(x > tempLines.get(0).pointA.x) {
					id = 0;
				} else {
					continue;
				}
			}
			if(id == Integer.MAX_VALUE) {
				id = tempLines.size - 1;
				if(x < tempLines.get(id).pointB.x) {
				} else {
					continue;
				}
			}
			boolean found = false;
			for(int j = id; j < tempLines.size; j++) {
				if(x > tempLines.get(j).pointB.x) {
					id++;
				} else {
					found = true;
					break;
				}
				if(id >= tempLines.size) {
					id = Integer.MAX_VALUE;
					found = false;
					break;
				}
			}
			if(found) {
				for(int j = id; j >= 0; j--) {
					if(x < lines.get(i).get(id).pointA.x) {
						id--;
					} else {
						found = true;
						break;
					}
					if(id == -1) {
						found = false;
						break;
					}
				}
				if(!found) {
					continue;
				}
			} else {
				continue;
			}
			reLines = lines.get(i);
			Point pointA = reLines.get(id).pointA;
			Point pointB = reLines.get(id).pointB;
			float y =  ((x - pointA.x) / (pointB.x - pointA.x)) * (pointB.y - pointA.y) + pointA.y;
			if(max < y) {
				currentGroundLine = reLines.get(id);
				max = y;
			}
		}
		return max;
	}
	
	/**
	 * Uses each chain's tracked index as is, extending that segment's line to x even outside its
	 * span, and skips chains at -1 or MAX_VALUE. A height counts only while the camera y exceeds
	 * it minus 1; if the best is more than 10 below the camera y, including when none counted,
	 * camera y plus 1 is returned. With camera y 5: 7 is rejected, 5.5 accepted, and no candidates
	 * give 6.
	 */
	public float getHeight(float x) {
		float max = -2000;
		float cameraY = camera.position.y;
		for(int i = 0; i < lines.size; i++) {
			Array<Line> tempLines = lines.get(i);
			int id = currentLines.get(tempLines);
			
			if(id == -1 || id == Integer.MAX_VALUE) {
				continue;
			}
			Point pointA = lines.get(i).get(id).pointA;
			Point pointB = lines.get(i).get(id).pointB;
			float y =  ((x - pointA.x) / (pointB.x - pointA.x)) * (pointB.y - pointA.y) + pointA.y;
			if(max < y && cameraY > y - 1) {
				currentGroundLine = lines.get(i).get(id);
				max = y;
			}
		}
		if(max < cameraY - 10) {
			max = cameraY + 1;
		}
		return max;
	}
	
	/**
	 * Angle of the segment last chosen by getMaxHeight or getHeight, or 0 before either has found
	 * one.
	 */
	public float getAngle() {
		if(currentGroundLine != null) {
			Point pointA = currentGroundLine.pointA;
			Point pointB = currentGroundLine.pointB;
			return MathUtil.angle(pointA.x, pointA.y, pointB.x, pointB.y);
		}
		return 0;
	}
	
}
