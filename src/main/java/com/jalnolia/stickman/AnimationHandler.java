/*
 * A scene2d actor that reads a Spine skeleton from a JSON file, plays its animations and draws it.
 * Callers set the file name and optionally an atlas, renderer and polygon batch, then must call
 * init() before any method that touches the skeleton or animation state, because those objects
 * exist only afterwards. Each draw advances the state by the frame's delta time, poses the
 * skeleton and renders it. When no atlas is supplied, init() loads one through the shared asset
 * manager and dispose() unloads it.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnolia.stickman.asset.Asset;

public class AnimationHandler extends Actor implements Pool.Poolable {

    private SkeletonJson skeletonJson;
    private SkeletonRenderer render;

    AnimationStateData animationStateData;
    private SkeletonData sData;
    private AnimationState state;
    private Skeleton skeleton;
    String fileName;
    TextureAtlas atlas;
    boolean end = false;
    private String atlasName;
    PolygonSpriteBatch polygonSpriteBatch;

    public void setPolygonSpriteBatch(PolygonSpriteBatch polygonSpriteBatch) {
        this.polygonSpriteBatch = polygonSpriteBatch;
    }

    /**
     * Rotates the skeleton's root bone, so the whole pose turns about the root; the actor's own
     * rotation is left unchanged.
     */
    @Override
    public void setRotation(float degrees) {
        skeleton.getRootBone().setRotation(degrees);
    }

    boolean init = false;

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        skeleton.setPosition(x, y);
    }

    public AnimationHandler() {

    }


    public void setFileName(String file) {
        fileName = file;
    }

    public AnimationHandler(String fileName) {


        this.fileName = fileName;

    }

    /**
     * Returning to the setup pose first keeps bones and slots set by the previous animation from
     * carrying into the new one on track 0.
     */
    public void setAnimation(String name, boolean loop) {

        skeleton.setToSetupPose();
        state.setAnimation(0, name, loop);
    }

    public void setRender(SkeletonRenderer render) {
        this.render = render;
    }

    public void setTextureAtlas(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /**
     * The JSON scale skeleton data is read at: half size unless setScale gives another.
     */
    private float jsonScale = 0.5f;

    /**
     * Before init() the scale is kept for it; after init() the skeleton is read again at the new
     * scale.
     */
    public void setScale(float scale) {
        super.setScale(scale);
        jsonScale = scale;
        if (init) {
            skeletonJson.setScale(scale);
            sData = skeletonJson.readSkeletonData(Gdx.files.internal(fileName));
            skeleton = new Skeleton(sData);
            skeleton.setPosition(getX(), getY());
        }
    }

    public void init() {


        if (atlas == null) {
            // the atlas shares the skeleton file's name, with ".json" replaced by ".atlas"
            atlasName = fileName.substring(0, fileName.length() - 5) + ".atlas";
            // finishLoading blocks until the manager's whole queue has loaded, so the get below
            // finds the atlas. Example: "hero.json" has length 9, minus 5 leaves "hero", giving
            // "hero.atlas"; fileName must end in a five-character extension.
            Asset.instance.getManager().load(atlasName, TextureAtlas.class);
            Asset.instance.getManager().finishLoading();
            atlas = Asset.instance.getManager().get(fileName.substring(0, fileName.length() - 5) + ".atlas");
        }

        skeletonJson = new SkeletonJson(atlas);

        // Skeleton data is read at half size, or at the scale setScale gave.
        skeletonJson.setScale(jsonScale);

        sData = skeletonJson.readSkeletonData(Gdx.files.internal(fileName));
        animationStateData = new AnimationStateData(sData);
        state = new AnimationState(animationStateData);

        skeleton = new Skeleton(sData);

        // From here on, draw() renders and setScale() rebuilds the skeleton; before it, draw
        // returns without drawing.
        init = true;

    }

    public void addAnimationStateListener(AnimationState.AnimationStateListener listener) {
        state.addListener(listener);

    }

    public void removeAnimationStateListener(AnimationState.AnimationStateListener listener) {
        state.removeListener(listener);
    }

    @Override
    public void reset() {

    }

    public boolean isEnd() {
        return end;
    }

    /**
     * Draws into a polygon batch the caller has already begun, then restores standard alpha
     * blending because the Spine renderer may change the blend function per slot.
     */
    public void draw(PolygonSpriteBatch batch, float parentAlpha) {
        if (!init) return;

        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();

        render.draw(batch, skeleton);

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!init) return;

        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        // Ending the stage batch flushes what it holds so draw order is kept. The polygon batch
        // borrows its projection and transform so the skeleton lands in the same place, and the
        // stage batch is restarted for the actors drawn after this one.
        if (polygonSpriteBatch != null) {
            batch.end();
            polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
            polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());
            polygonSpriteBatch.begin();
            render.draw(polygonSpriteBatch, skeleton);

            polygonSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            polygonSpriteBatch.end();
            batch.begin();
        } else {
            render.draw(batch, skeleton);
        }

        // Restores standard alpha blending on the stage batch for the actors drawn next.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    }

    /**
     * Unloads only an atlas that init() loaded itself; one passed to setTextureAtlas leaves
     * atlasName null and is left alone. Clearing the name makes a repeat call do nothing.
     */
    public void dispose() {
        if (atlasName != null) {
            Asset.instance.getManager().unload(atlasName);
            atlasName = null;
        }
    }

}
