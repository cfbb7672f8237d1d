/*
 * Draws a body's image like ImageUtils, but culls it outside the camera's horizontal range and
 * adds a timed hit effect. blood() starts the effect and each draw steps it through update. While
 * changeRed is also set, the body is drawn with a color shader and a 60%-sized bone image on top.
 * The shared ImageData's corners are swapped for the bone draw and put back before draw returns.
 */
package com.jalnolia.utils.box2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.fphoenix.rube.Drawer;
import com.fphoenix.rube.ImageData;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.ShaderUtil;

public class BodyImageUtil extends ImageUtils{
    boolean changeRed=false;
    boolean  blood=false;
    float r,g,b;
    float rOffset,gOffset,bOffset;
    float alpha=1;
    float time=20;
    float[] cornerX,cornerY,boneCornerX,boneCornerY;
    TextureRegion boneRegion;
    public BodyImageUtil(Body body, ImageData data) {
        super(body, data);
        // The bone region name is the second '_'-separated part of the file name plus "_bone"; a
        // name without '_' makes nameParts[1] throw.
        String[] nameParts=data.getFilename().split("_");
        cornerX=data.getCornerX();
        cornerY=data.getCornerY();
        boneCornerX=new float[cornerX.length];
        boneCornerY=new float[cornerY.length];
        for(int i=0;i<boneCornerX.length;i++) boneCornerX[i]=cornerX[i]*0.6f;
        for(int i=0;i<boneCornerY.length;i++) boneCornerY[i]=cornerY[i]*0.6f;
        boneRegion= Asset.instance.vehicle.findRegion(nameParts[1]+"_bone");
    }

    @Override
    public void draw(Drawer drawer, SpriteBatch batch) {
        if (!visiable){
            return;
        }

        update(batch);
        if (changeRed&&blood){
            batch.setShader(ShaderUtil.getColorShader());
            ShaderUtil.getColorShader().setUniformf("r",r);
            ShaderUtil.getColorShader().setUniformf("g",g);
            ShaderUtil.getColorShader().setUniformf("b",b);
        }
        if (body != null) {
            if (body.isAwake()) {
                position.set(body.getPosition());
            }
            // Skips bodies more than 2 units beyond the camera's left or right edge.
            if (position.x> CameraUtil.LEFT-2&&position.x< CameraUtil.RIGHT+2) {
                data.setCornerX(cornerX);
                data.setCornerY(cornerY);
                drawer.draw(batch,body,data,region,position.x,position.y);
            }
        }
        if (changeRed&&blood){
            batch.setShader(null);
            if (boneRegion!=null) {
                data.setCornerX(boneCornerX);
                data.setCornerY(boneCornerY);
                drawer.draw(batch,body,data,boneRegion,position.x,position.y);
            }
        }
        data.setCornerX(cornerX);
        data.setCornerY(cornerY);
    }

    private void update(SpriteBatch batch){

        // Steps are fixed per draw, not scaled by frame time. Starting from blood(), r=8 drops by
        // 7*0.0167/1.6 ≈ 0.073 and g and b rise by about 0.0104 per draw, so all three reach about
        // 1 as time runs out after roughly 96 draws.
        if (blood) {
                if (r>1) {
                    r-=rOffset;
                }

                if (g<1)  {
                    g+=gOffset;
                }

                if (b<1) {
                    b+=bOffset;
                }
            time-=0.0167f;
            if (time<=0) {
                blood=false;
            }
        }
    }

    public void blood(){
        // A call while the effect is running is ignored, so repeated hits do not restart it.
        if (blood) {
            return;
        }
        time=1.6f;
        blood=true;
        alpha=1;
        r=8;
        g=0;
        b=0;
        gOffset=0.0167f/time;
        bOffset=0.0167f/time;
        rOffset=(r-1)*0.0167f/time;
    }

    public void setChangeRed(boolean changeRed) {
        this.changeRed = changeRed;
    }
}
