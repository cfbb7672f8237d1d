/*
 * Builds the ground strip, the steep boundary lines and the trees for a scene's line segments,
 * then draws only what lies inside the camera's horizontal span. createRoadSurface must run first.
 * It walks each segment once: steep segments go to one boundary list, other segments are cut into
 * fixed tiles plus an end tile and a join piece, and near-flat segments also get trees. update
 * then shifts each list's left/right window against CameraUtil.LEFT and RIGHT, and the two draw
 * methods loop only over those windows.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.Comparator;

public class RoadSurfaceHandler {
    private TextureRegion drawRegion;
    private TextureRegion endSurfaceRegion;
    TextureRegion surfaceRegion;
    TextureRegion whiteRegion;
    Point temp = new Point();
    /**
     * Step between tiles in world units: 497 texture pixels divided by RAITO. Common tiles are
     * drawn 513 pixels wide, so neighbouring tiles overlap by 16 pixels.
     */
    float groundLength = 497f / WorldConfig.RAITO;
    /**
     * One unit per input line, in line order; unlike boundary and trees, these units are not
     * re-sorted by x.
     */
    Array<RoadSurfaceUnit> surfaces = new Array<>();
    RoadSurfaceUnit boundary = new RoadSurfaceUnit();
    RoadSurfaceUnit trees = new RoadSurfaceUnit();
    TextureRegion tempRegion = new TextureRegion();
    Array<TextureRegion> treeRegions = new Array<>();
    final float TREE_OFFSET = 3;
    /**
     * Type of the last tree placed; it carries across makeTrees calls, so the no-repeat rule also
     * spans segment boundaries.
     */
    int oldTreeId = 0;
    public RoadSurfaceHandler(){
        // Loads tree1 to tree7 and stops at the first missing name, so tree ids are always
        // contiguous indices from 0.
        for(int i = 1;i<=7;i++){
            TextureRegion region = Asset.getBgRetion("tree"+i);
            if(region==null){
                break;
            }
            treeRegions.add(region);
        }
    }
    /**
     * x and y of every entry are world coordinates, while distance is in texture pixels and is
     * scaled back by 1/RAITO when drawn.
     */
    public void createRoadSurface(Array<Array<Scene.Line>> lines){
        surfaceRegion = Asset.getBgRetion("ground");
        whiteRegion = Asset.instance.bg.findRegion("white");
        // off1 (6 px) is measured along the segment and off2 (30 px) across it, both converted to
        // world units.
        float off1 = 6f/WorldConfig.RAITO;
        float off2 = 30f/WorldConfig.RAITO;
        for(int i = 0;i<lines.size;i++){
            Array<Scene.Line> line = lines.get(i);
            RoadSurfaceUnit list = new RoadSurfaceUnit();
            for(int j = 0;j<line.size;j++){
                Point p1 = line.get(j).pointA;
                Point p2 = line.get(j).pointB;
                float length = (float) MathUtil.distance(p1.x,p1.y,p2.x,p2.y);
                float angle = MathUtil.angle(p1.x,p1.y,p2.x,p2.y);
                makeTrees(p1,p2,angle);
                // Segments steeper than 60 degrees either way become single boundary strips as
                // long as the whole segment; they get no tiles.
                if((angle>60f&&angle<120f)||(angle>240f&&angle<300f)){
                    RoadSurface surface = new RoadSurface();
                    surface.x = p1.x;
                    surface.y = p1.y;
                    surface.distance = length*WorldConfig.RAITO;
                    surface.rotation = angle;
                    boundary.surfaces.add(surface);
                }else{
                    // Rotates (off1, off2) by the segment angle. At 0 degrees offx equals off1 and
                    // offy equals off2, so a tile starts 6 px behind and 30 px below its point on
                    // the line.
                    float offx = (float) (Math.cos(angle/180f*Math.PI)*off1)-(float)(Math.sin(angle/180f*Math.PI)*off2);
                    float offy = (float) (Math.sin(angle/180f*Math.PI)*off1)+(float)(Math.cos(angle/180f*Math.PI)*off2);
                    temp.x = p1.x;
                    temp.y = p1.y;
                    // Emits full tiles while more than one step remains. A length of 2.5 steps
                    // gives two common tiles and leaves 0.5 steps for the end tile.
                    while (length>groundLength){
                        RoadSurface surface = new RoadSurface();
                        surface.x = temp.x-offx;
                        surface.y = temp.y-offy;
                        surface.distance = 513;
                        surface.rotation = angle;
                        surface.state = RoadSurface.STATE_COMMON;
                        temp.x+=(groundLength*Math.cos(angle*Math.PI/180));
                        temp.y+=(groundLength*Math.sin(angle*Math.PI/180));
                        length-=groundLength;
                        list.surfaces.add(surface);
                    }
                    // The end tile starts off1 behind temp, so adding off1 makes it reach the
                    // segment end. Because temp then advances by this enlarged length, the join
                    // piece starts exactly at the segment end.
                    length+=off1;
                    RoadSurface surface = new RoadSurface();
                    surface.x = temp.x-offx;
                    surface.y = temp.y-offy;
                    surface.distance = length*WorldConfig.RAITO;
                    surface.rotation = angle;
                    surface.state = RoadSurface.STATE_END;
                    list.surfaces.add(surface);
                    temp.x+=(length*Math.cos(angle*Math.PI/180));
                    temp.y+=(length*Math.sin(angle*Math.PI/180));
                    //添加线段间的防空隙对象
                    RoadSurface join = new RoadSurface();
                    join.x = temp.x-offx;
                    join.y = temp.y-offy;
                    // 8 pixels wide; drawSurfaces fills it with the 8-pixel slice at x 504 of the
                    // ground texture.
                    join.distance = 8f;
                    join.rotation = angle;
                    join.state = RoadSurface.STATE_JOIN;
                    list.surfaces.add(join);
                }
            }
            surfaces.add(list);
        }
        // update's window scan walks entries in index order and compares x, so these lists are
        // ordered by x here.
        boundary.sort(new Comparator<RoadSurface>() {
            @Override
            public int compare(RoadSurface o1, RoadSurface o2) {
                return o1.x<o2.x?-1:o1.x>o2.x?1:0;
            }
        });
        trees.sort(new Comparator<RoadSurface>() {
            @Override
            public int compare(RoadSurface o1, RoadSurface o2) {
                return o1.x<o2.x?-1:o1.x>o2.x?1:0;
            }
        });
    }
    private void makeTrees(Point p1, Point p2, float angle) {
        // Folds the angle into [-90, 90], so 185 degrees becomes 5; only segments within 8 degrees
        // of horizontal get trees.
        while (angle>90){
            angle-=180;
        }
        while (angle<-90){
            angle+=180;
        }
        if(angle>8||angle<-8) return;
        float x = p1.x;
        int type;
        // x steps by TREE_OFFSET from p1.x while more than TREE_OFFSET+1 remains before p2.x. With
        // p1.x 0 and p2.x 10, trees start at 0 and 3; no trees appear when p2 lies left of p1.
        while (x+TREE_OFFSET+1<p2.x){
            // random jitter applies only to this tree, not to the stepping position
            float treeX = x+MyRandom.getInstance().nextInt(100)/(float)100;
            // Interpolates the segment's height at treeX, then sinks the base by 0.15 plus 2.5
            // times |sin angle|, deeper on slopes.
            float y = (float) (((treeX-p1.x)/(p2.x-p1.x)*(p2.y-p1.y)+p1.y) - 0.15f - Math.abs(MathUtils.sinDeg(angle)) * 2.5);
            int typeTemp = MyRandom.getInstance().nextInt(100);
            // typeTemp 31 to 99 picks types 3 to 5; 0 to 30 picks types 0 to 2.
            if(typeTemp>30){
                if(angle>-10&& angle<10){
                    type = 3+typeTemp%3;
                }else{
                    x+=TREE_OFFSET;
                    continue;
                }
            }else{
                type = typeTemp%3;
            }
            // A type equal to the previous tree's drops by one, and 0 wraps to the last loaded
            // index.
            if(type == oldTreeId){
                type = oldTreeId-1;
                if(type==-1){
                    type = treeRegions.size-1;
                }
            }
            // Clamps to the loaded regions; with only four regions, types 4 and 5 both become 3.
            while (type>=treeRegions.size){
                type--;
            }
            oldTreeId = type;
            RoadSurface tree = new RoadSurface();
            tree.x = treeX;
            tree.y = y;
            tree.id = type;
            trees.surfaces.add(tree);
            x+=TREE_OFFSET;
        }
    }
    /**
     * Call after the camera moves and before the draw methods, which trust left and right.
     */
    public void update(){
        updateSurface();
        boundary.update();
        trees.update();
    }
    private void updateSurface(){
        for(int i = 0;i<surfaces.size;i++){
            RoadSurfaceUnit list = surfaces.get(i);
            list.update();
        }
    }
    public void drawSurfaces(SpriteBatch batch){
        // Boundary strips are the white region tinted dark grey, 3 pixels tall; the tint is reset
        // to white before the tiles are drawn.
        batch.setColor(0.3f,0.3f,0.3f,1f);
        for(int i = boundary.left;i<=boundary.right;i++){
            RoadSurface rs = boundary.surfaces.get(i);
            batch.draw(whiteRegion,rs.x,rs.y,0f,0f,rs.distance,3f,
                    1/WorldConfig.RAITO,1/WorldConfig.RAITO,rs.rotation);
        }
        batch.setColor(1f,1f,1f,1f);
        for(int i = 0;i<surfaces.size;i++){
            RoadSurfaceUnit rsl = surfaces.get(i);
            for (int j = rsl.left;j<=rsl.right;j++){
                RoadSurface rs = rsl.surfaces.get(j);
                if(rs.state == RoadSurface.STATE_COMMON){
                    drawRegion = surfaceRegion;
                }else if(rs.state == RoadSurface.STATE_END){
                    // Takes the leftmost distance pixels of the 32-pixel-high ground texture, so a
                    // short end tile is cropped, not stretched.
                    tempRegion.setRegion(surfaceRegion,0,0,(int)rs.distance,32);
                    drawRegion = tempRegion;
                }else {
                    // Built once on first use and reused every frame.
                    if(endSurfaceRegion == null) {
                        endSurfaceRegion = new TextureRegion();
                        endSurfaceRegion.setRegion(surfaceRegion,504,0,8,32);
                    }
                    drawRegion = endSurfaceRegion;
                }
                batch.draw(drawRegion,rs.x,rs.y,0f,0f,rs.distance,32f,
                        1/WorldConfig.RAITO,1/ WorldConfig.RAITO,rs.rotation);
            }
        }
    }
    public void drawTrees(SpriteBatch batch){
        // Each tree is drawn at its native pixel size scaled by 1/RAITO, anchored at its
        // bottom-left corner with no rotation.
        for(int i =trees.left;i<=trees.right;i++){
            RoadSurface tree = trees.surfaces.get(i);
            TextureRegion treeRegion = treeRegions.get(tree.id);
            if(treeRegion!=null)
            batch.draw(treeRegions.get(tree.id),tree.x,tree.y,0,0,
                    treeRegion.getRegionWidth(),treeRegion.getRegionHeight(),
                    1/WorldConfig.RAITO,1/WorldConfig.RAITO,0);
        }
    }
    /**
     * Holds one list plus an inclusive window [left, right] of indices to draw; the window is
     * moved step by step from its last position rather than searched again each frame.
     */
    static class RoadSurfaceUnit{
        Array<RoadSurface> surfaces = new Array<>();
        int left;
        int right;
        public void sort(Comparator<RoadSurface> cmp){
            surfaces.sort(cmp);
        }
        /**
         * left moves to the first surface at or right of CameraUtil.LEFT, and moves back when the
         * camera moves left. With no surfaces, right stays below left so nothing is drawn.
         */
        public void update(){
            if(surfaces.size==0){
                right = -1;
                return;
            }
            RoadSurface rs = surfaces.get(left);
            while (rs.x<CameraUtil.LEFT&&left<surfaces.size-1){
                left++;
                rs = surfaces.get(left);
            }
            if(left>0){
                RoadSurface rsl = surfaces.get(left-1);
                while (rsl.x>CameraUtil.LEFT){
                    if(left<=0) break;
                    left--;
                    rsl = surfaces.get(left);
                }
            }
            if(right>=surfaces.size) return;
            RoadSurface rr = surfaces.get(right);
            // Advances to the first entry at or past RIGHT. The next loop then steps back to the
            // last entry whose x does not exceed RIGHT, or to 0.
            while (rr.x<CameraUtil.RIGHT&&right<surfaces.size-1){
                right++;
                rr = surfaces.get(right);
            }
            rr = surfaces.get(right);
            while (rr.x>CameraUtil.RIGHT){
                if(right<=0) break;
                right--;
                rr = surfaces.get(right);
            }
        }
    }
    /**
     * state selects the texture for ground pieces, and id is set only for trees, as an index into
     * treeRegions. rotation is in degrees about the bottom-left corner.
     */
    class RoadSurface{
        public static final int STATE_COMMON = 0;
        public static final int STATE_END = -1;
        public static final int STATE_JOIN = 1;
        float x;
        float y;
        float distance;
        float rotation;
        int state = STATE_COMMON;
        int id;
    }
}
