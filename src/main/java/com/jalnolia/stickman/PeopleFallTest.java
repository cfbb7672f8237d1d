/*
 * Loads a RUBE physics scene from test.json into a Box2D world with downward gravity and builds
 * one textured sprite per scene image, grouped by the body it is attached to. Each frame it steps
 * the world by a fixed 1/60 s, draws the debug outlines, and draws every sprite through a
 * SpriteBatch with the stage camera. create must run before render, because render relies on the
 * world, camera, batches and sprite map that create sets up. All input callbacks return false, so
 * no event is consumed.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.fphoenix.rube.ImageSourceImpl;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

import java.util.HashMap;
import java.util.Iterator;

public class PeopleFallTest extends Game implements InputProcessor {
    PolygonSpriteBatch polygonSpriteBatch;
    PolygonRegion polygonRegion;
    Stage stage;
    Box2DDebugRenderer renderer;
    World world;
    SpriteBatch batch;
    /**
     * Shared scratch vector that carries each image's width and height into the SimpleSpatial
     * constructor; it is overwritten on every pass of the image loop.
     */
    private static final Vector2 tmpVectorA = new Vector2();
    private static final Vector2 tmpVectorB = new Vector2();
    OrthographicCamera camera;
    /**
     * Images grouped by the body they are attached to. This stays empty when the scene has no
     * images.
     */
    private HashMap<Body, Array<SimpleSpatial>> mSpatials = new HashMap<Body, Array<SimpleSpatial>>();

    @Override
    public void create() {
        Gdx.input.setInputProcessor(this);
        batch = new SpriteBatch();
        polygonSpriteBatch = new PolygonSpriteBatch();
        renderer = new Box2DDebugRenderer();
        // The world view is 20 by 12 units, stretched to fill the screen whatever its aspect
        // ratio.
        stage = new Stage(new StretchViewport(20, 12));
        // The cast holds because a viewport built from a world size creates an OrthographicCamera.
        camera = (OrthographicCamera) stage.getCamera();
        camera.update();
        float gravity = -10;
        // The second argument turns off sleeping, so bodies keep being simulated even when at
        // rest.
        world = new World(new Vector2(0, gravity), false);
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        Array<Joint> joints = new Array<Joint>();
        world.getJoints(joints);
        // The loader adds the scene's bodies and joints to the world passed in and returns the
        // scene, which also carries the image list.
        RubeScene rubeScene = new RubeSceneLoader(world).loadScene(Gdx.files.internal("test.json"));

        // This must come after loading, since the images and their bodies exist only once the
        // scene is in the world.
        createSpatialsFromRubeImages(rubeScene);
        polygonSpriteBatch.setColor(0.5f, 0.5f, 0.5f, 1);
        ImageSourceImpl.AtlasMap atlasMap = new ImageSourceImpl.AtlasMap(new TextureAtlas() {
            @Override
            public AtlasRegion findRegion(String name) {
                System.out.println(name);
                // Each lookup loads a whole PNG as a new Texture and returns a region covering the
                // full image.
                Texture texture = new Texture(Gdx.files.internal("pic/" + name + ".png"));
                return new AtlasRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
            }
        });
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {

            }

            @Override
            public void endContact(Contact contact) {

            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                // The first normal impulse belongs to the first contact point of the manifold; abs
                // makes its magnitude independent of direction.
                float impulseValue = Math.abs(impulse.getNormalImpulses()[0]);
            }
        });

    }

    /**
     * Returns early when there are no images, which leaves mSpatials as the empty map it was given
     * at construction. Otherwise it replaces the map and adds one SimpleSpatial per image to the
     * group for that image's body.
     */
    private void createSpatialsFromRubeImages(RubeScene rubeScene) {
        Array<RubeImage> rubeImages = rubeScene.getImages();
        if (rubeImages == null || rubeImages.size <= 0) {
            return;
        }
        mSpatials = new HashMap();
        for (int i = 0; i < rubeImages.size; i++) {
            RubeImage rubeImage = rubeImages.get(i);
            tmpVectorA.set(rubeImage.width, rubeImage.height);
            SimpleSpatial simpleSpatial = null;
            // Only the last path segment is kept, so "images/a/BCHP.png" becomes "BCHP.png" and is
            // loaded from "pic/BCHP.png". The folder stored in the scene is ignored.
            String[] pathParts = rubeImage.file.split("/");
            String fileName = pathParts[pathParts.length - 1];
            Texture texture = new Texture(Gdx.files.internal("pic/" + fileName));
            // the image angle is converted from radians to degrees
            simpleSpatial = new SimpleSpatial(new TextureRegion(texture), rubeImage.flip, rubeImage.body,
                    rubeImage.color, tmpVectorA, rubeImage.center, MathUtils.radiansToDegrees * rubeImage.angleInRads);
            // Exact, case-sensitive match on the file name.
            if (fileName.equals("BCHP.png")) {
                simpleSpatial.setFudong();
            }
            // A body's first image creates its group; later images for the same body are appended
            // in scene order.
            Array<SimpleSpatial> simpleSpatials = mSpatials.get(rubeImage.body);
            if (simpleSpatials == null) {
                simpleSpatials = new Array<SimpleSpatial>();
                simpleSpatials.add(simpleSpatial);
                mSpatials.put(rubeImage.body, simpleSpatials);
            }else {
                simpleSpatials.add(simpleSpatial);
            }
        }
    }

    @Override
    public void render() {
        super.render();
        stage.act();
        stage.draw();
        Gdx.gl.glClearColor( 0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Fixed time step with 10 velocity and 10 position iterations, not tied to the real frame
        // time.
        world.step(1F / 60, 10, 10);
        renderer.render(world, camera.combined);
        polygonSpriteBatch.begin();
        polygonSpriteBatch.setProjectionMatrix(camera.combined);
        polygonSpriteBatch.end();

        // The projection must be set before begin so the sprites use world units.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.setColor(1, 1, 1, 1);
        // HashMap order is unspecified, so the draw order between different bodies is not defined.
        // Within one body, sprites follow the scene's image order.
        Iterator<Array<SimpleSpatial>> iterator = mSpatials.values().iterator();
        while (iterator.hasNext()) {
            Array<SimpleSpatial> spatials = iterator.next();
            for (int i = 0; i < spatials.size; i++) {
                SimpleSpatial spatial = spatials.get(i);
                spatial.render(batch, 1);
            }

        }
        batch.end();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
