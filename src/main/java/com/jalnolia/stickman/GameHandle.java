/*
 * Runs one play session as a scene2d Actor: it owns the Box2D world, camera, vehicle, scene,
 * enemies and props, advances them on a fixed physics step from act(), and draws them in world
 * space from draw(). Setup goes constructor, then loadGame() (vehicle, scene, driver, contact
 * listener), then start(), and the GameState field gates input, sound, stepping and drawing. Box2D
 * contacts are forwarded to any body whose user data is a BodyContactListener. Body and joint
 * removal and resets are queued and applied just before the next step. Ending a run either goes to
 * the screen's end through gameover() or first offers a save-me dialog.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.AnimationState;
import com.fphoenix.rube.JsonLoader;
import com.fphoenix.rube.WorldData;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.objects.Bike;
import com.jalnolia.stickman.objects.CheckPointUtil;
import com.jalnolia.stickman.objects.EnemyHandle;
import com.jalnolia.stickman.objects.MotoBike;
import com.jalnolia.stickman.objects.Mountains;
import com.jalnolia.stickman.objects.PickUp;
import com.jalnolia.stickman.objects.Relo;
import com.jalnolia.stickman.objects.Scene;
import com.jalnolia.stickman.objects.Scooter;
import com.jalnolia.stickman.objects.Tank;
import com.jalnolia.stickman.objects.Vehicle;
import com.jalnolia.stickman.objects.props.PropsHandle;
import com.jalnolia.stickman.screen.BaseScreen;
import com.jalnolia.stickman.screen.GameScreen;
import com.jalnolia.stickman.screen.GameScreenAnni;
import com.jalnolia.stickman.screen.LevelHandle;
import com.jalnolia.utils.ADUtil;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.BodyContactListener;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 游戏逻辑的处理
 *
 */
public class GameHandle extends Actor implements ContactListener {
    StickManGame game;
    public Vehicle vehicle;
    private Vector2 tmpVector = new Vector2();
    /**
     * Lifecycle gate: loading until loadComplete(), loadfinish until start(), then gaming; pause,
     * saveme and end are entered from pauseGame(), saveme() and gameover(). Input, sound, stepping
     * and drawing check it.
     */
    protected GameState state = GameState.loading;

    /**
     * Work posted with postRunnable(); it runs and is cleared on the next fixed step in update(),
     * after queued bodies and joints are destroyed.
     */
    LinkedList<Runnable> runnables = new LinkedList<Runnable>();
    private OrthographicCamera camera;
    /**
     * removeJoints and removeBodies hold what waits to be destroyed on the next step; jointRemoved
     * keeps every joint ever queued, so the same joint is not queued twice.
     */
    HashSet<Joint> removeJoints;
    HashSet<Body> removeBodies;
    HashSet<Joint> jointRemoved;
    private Matrix4 batchMatrix4;
    Relo relo;
    float bullettime = 1f;
    boolean isBulletTime = false;
    /**
     * Static, so it survives across GameHandle instances; counts consecutive non-success ends and
     * is reset by a success or by the tutorial redirect in end().
     */
    public static int failureTimes;
    /**
     * The camera viewport is the screen size divided by WorldConfig.RAITO, so camera units match
     * Box2D units. initConfig() runs before the world is built. The world has gravity 8 downward
     * with sleeping allowed, and a velocity threshold of 0.2, below which Box2D resolves
     * collisions without restitution.
     */
    public GameHandle(StickManGame game) {
        camera = new OrthographicCamera(Config.WIDTH / WorldConfig.RAITO, Config.HEIGHT / WorldConfig.RAITO);

        removeJoints = new HashSet<Joint>();
        removeBodies = new HashSet<Body>();
        jointRemoved = new HashSet<Joint>();
        batchMatrix4 = new Matrix4();
        this.game = game;
        initConfig();

        world = new World(tmpVector.set(0, -8), true);
        world.setVelocityThreshold(0.2f);
        renderer = new Box2DDebugRenderer();
        propsHandle = new PropsHandle(this);
        levelHandle = new LevelHandle(this);

        checkPointUtil = new CheckPointUtil(this);

        // Reset the shared camera Y offset; the menu subclass sets its own value later, in
        // loadGame().
        Constant.CAMERAOFFSETY = 0f;
    }

    /**
     * Menu games use reloId 0, other games read the saved choice from Setting. Because this runs
     * from the constructor, the instanceof check already sees the subclass even though the
     * subclass constructor has not run yet.
     */
    private void initConfig() {
        if(this instanceof GameHandleMenu) {
            Config.reloId = 0;
        } else {
            Config.reloId = Setting.getReloId();
        }
        ADUtil.levelBegion();
    }

    /**
     * Picks the Vehicle subclass by matching the name at VehicleConfig.CARID; unknown names get a
     * plain Vehicle. It then loads that vehicle's data file and falls back to the file of
     * VEHICLE_NAME[0] if loading throws, e.g. a failing data/vehicle/tank.json leaves a Tank
     * loaded with the first vehicle's data.
     */
    public void loadVehicle() {
        if (Constant.VEHICLE_NAME[VehicleConfig.CARID].equals("bike")) {
            vehicle = new Bike(this);
        } else if (Constant.VEHICLE_NAME[VehicleConfig.CARID].equals("motobike")) {
            vehicle = new MotoBike(this);
        } else if (Constant.VEHICLE_NAME[VehicleConfig.CARID].equals("tank")) {
            vehicle = new Tank(this);
        } else if (Constant.VEHICLE_NAME[VehicleConfig.CARID].equals("pickup")) {
            vehicle = new PickUp(this);
        } else if (Constant.VEHICLE_NAME[VehicleConfig.CARID].equals("scooter")) {
            vehicle = new Scooter(this);
        } else {
            vehicle = new Vehicle(this);
        }

        WorldData worldData;
        try {
            worldData = JsonLoader.load("data/vehicle/" + Constant.VEHICLE_NAME[VehicleConfig.CARID] + ".json");
        } catch (Exception e) {
            e.printStackTrace();
            worldData = JsonLoader.load("data/vehicle/" + Constant.VEHICLE_NAME[0] + ".json");
        }
        vehicle.loadData(worldData);
    }

    /**
     * Skipped on devices rated Poor. The pooled handler is added to animations and removes itself
     * when its one-shot animation completes; draw() advances and renders it in stage coordinates.
     */
    public void addBloodEffect(Body body, float dir) {
        if(DeviceUtil.state == DeviceUtil.DeviceState.Poor) {
            return;
        }
        final AnimationHandler handler = Pools.obtain(AnimationHandler.class);
        handler.setFileName("animation/deathtx.json");
        handler.setTextureAtlas(Asset.instance.smoke);
        handler.setRender(StickManGame.getRenderer());
        handler.init();
        animations.add(handler);
        handler.addAnimationStateListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(String animationName, int trackIndex, int loopCount) {
                animations.removeValue(handler, false);
            }
        });
        // Convert the body's world position to stage coordinates: camera.project gives window
        // pixels with y up, screenToStageCoordinates treats its input as y-down, and the result is
        // mirrored against Config.HEIGHT before a 20-unit downward offset.
        Vector2 position = body.getPosition();
        tmpVector3.set(position.x, position.y, 0);
        camera.project(tmpVector3);
        tmpVector.set(tmpVector3.x, tmpVector3.y);
        this.getStage().screenToStageCoordinates(tmpVector);
        tmpVector.y = Config.HEIGHT - tmpVector.y;
        handler.setPosition(tmpVector.x, tmpVector.y - 20);
        handler.setAnimation("animation", false);
        // Silent unless the game is in the gaming state; see playSound().
        playSound("Blood0" + (MyRandom.getInstance().nextInt(2) + 1), 1);
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Only moves loading to loadfinish; a repeat call, or a call in any other state, does nothing.
     */
    public void loadComplete() {
        if (state == GameState.loading) {
            state = GameState.loadfinish;
        }
    }

    public void setState(GameState state) {
        this.state = state;
    }

    /**
     * Pauses only from gaming or loadfinish, saving that state in oldState for resumeGame().
     * Returns true if the game is paused afterwards, and a second pause keeps the first oldState;
     * loading, saveme and end refuse and return false.
     */
    public boolean pauseGame() {
        if(state == GameState.gaming || state == GameState.loadfinish) {
            oldState = state;
            state = GameState.pause;
            AudioProcess.pauseAllSound();
            return true;
        } else if(state == GameState.pause) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the state saved by pauseGame() and restarts sounds; returns false and changes
     * nothing unless paused.
     */
    public boolean resumeGame() {
        if(state == GameState.pause) {
            state = oldState;
            AudioProcess.playAllSound();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs loadVehicle() to have created the vehicle. The position is copied into start, so later
     * changes to the argument do not move it.
     */
    public void setStartPosition(Vector2 position) {
        vehicle.setStartPosition(position);
        start.set(position);
    }

    public void setEndPosition(Vector2 position) {
        endPosition.set(position);
    }

    public Vector2 getStartPosition() {
        return start;
    }

    public Vector2 getendPosition() {
        return endPosition;
    }

    /**
     * Default map; subclasses override this to choose the map file. The scene is placed at the
     * origin with no rotation.
     */
    protected void loadScene() {
        scene = new Scene(this);
        WorldData worldData = JsonLoader.load("Map1.json");
        scene.loadData(worldData);
        scene.load(new Vector2(0, 0), 0);
    }

    /**
     * Needs loadGame() first, since it uses vehicle and levelHandle. Entering gaming is what lets
     * accelerate(), brake(), playSound() and per-step scoring run.
     */
    public void start() {
        state = GameState.gaming;
        vehicle.start();
        levelHandle.start();
    }

    public void addDamage(int damage) {

    }

    /**
     * Projects a world point to window pixels and hands it to the screen; does nothing when the
     * current screen is not a GameScreen.
     */
    public void addDamageScore(float x, float y, int score) {
        if (game.getScreen() instanceof GameScreen) {
            tmpVector3.set(x, y, 0);
            camera.project(tmpVector3);
            ((GameScreen) game.getScreen()).addDamageScore(tmpVector3.x, tmpVector3.y, score);
        }
    }

    /**
     * Order matters: the vehicle loads before the scene and its driver after it, and relo is read
     * from the vehicle only after loadDriver(). The contact listener is set before any step runs,
     * and camera following starts here; end() turns it off and reset() back on.
     */
    public void loadGame() {
        mountains = new Mountains(camera);
        enemyHandle = new EnemyHandle(this);
        loadVehicle();
        loadScene();
        vehicle.loadDriver();
        world.setContactListener(this);
        relo = vehicle.getRelo();
        relo.setUpdateCamera(true);
    }

    /**
     * Queued bodies and joints are destroyed first, then posted runnables run in order and the
     * list is cleared. It is called from update() outside world.step, where Box2D allows bodies
     * and joints to be destroyed.
     */
    private void processRunnables() {
        removeRunnable.run();
        if(runnables.size() == 0){
            return;
        }

        for(Runnable runnable: runnables){
            runnable.run();
        }
        runnables.clear();
    }

    public void postRunnable( Runnable runnable){
        runnables.add(runnable);
    }

    /**
     * 处理输入等交互
     */
    @Override
    public void act(float delta) {
        // super.act runs first so queued Actions, such as the delayed save-me and game-over steps,
        // still advance while paused; only the game update is skipped.
        super.act(delta);
        if(state == GameState.pause) return;
        update(delta);
    }

    /**
     * Ignored once the run has ended or is offering save-me. If the tutorial is already passed,
     * the third failure in a row with getSettleTutorialTimes() below 3 is sent to the tutorial
     * ending: failures one and two go to saveme(), the third goes to gameover() with tutorial true
     * and resets the counter.
     */
    public void end(EndState endState) {
        if(state == GameState.end || state == GameState.saveme) return;
        this.endState = endState;
        AudioProcess.stopAllSound();
        relo.setUpdateCamera(false);
        Score.end();

        if(endState != EndState.success) {
            failureTimes++;
        } else {
            failureTimes = 0;
        }
        boolean notpassTutorial = Setting.checkTutorial_notpassTutorial();
        if(!notpassTutorial && failureTimes == 3 && Setting.getSettleTutorialTimes() < 3) {
            notpassTutorial = true;
            failureTimes = 0;
        }

        // Same as success or notpassTutorial: successes and tutorial redirects end after 2
        // seconds, other failures get a save-me offer.
        if(endState == EndState.success || (endState != EndState.success && notpassTutorial)) {
            gameover(endState, 2f, notpassTutorial);
        } else {
            saveme( endState);
        }
        ((GameScreenAnni)game.getScreen()).endOilRemind();

    }

    /**
     * Counts save-me offers made by this handle; passed to the dialog each time.
     */
    int saveTimes = 0;
    /**
     * Enters saveme at once and shows the dialog after a 1-second action delay; if the screen
     * returns no dialog, the run ends after 0.5 seconds without tutorial. The listener maps
     * choices: sameme resets the run, saveMeFree asks the launcher for a rewarded ad, gameover
     * ends the run, and showStoreDialog opens the store on top.
     */
    private void saveme(final EndState endState) {
        if(state == GameState.saveme) {
            return;
        }
        state = GameState.saveme;
        saveTimes++;
        addAction(Actions.sequence(Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        savemeDialog = (SavemeDialog) (((GameScreen)(game.getScreen())).showDialog(SavemeDialog.class));
                        if(savemeDialog == null) {
                            gameover(endState, 0.5f, false);
                            return;
                        }
                        savemeDialog.setSavemeTimes(saveTimes);
                        savemeDialog.setSavemeDialogListener(new SavemeDialog.SavemeDialogListener() {
                            @Override
                            public void sameme() {
                                reset();
                            }

                            @Override
                            public void saveMeFree() {

                                game.launcherListener.playRewarded();

                            }

                            @Override
                            public void gameover() {
                                GameHandle.this.gameover(endState, 0.5f ,false);
                            }

                            @Override
                            public void showStoreDialog() {
                                final StoreDialog storeDialog = (StoreDialog) ((GameScreen) game.getScreen()).showDialog(StoreDialog.class);
                                // Purchases and ads go through the game and launcher; a rewarded
                                // ad from the store also sets the screen's pending action to
                                // ADD_COIN.
                                storeDialog.setStoreDialogListener(new StoreDialog.StoreDialogListener() {
                                    @Override
                                    public void buy(int productId) {
                                        game.buy(productId);
                                    }

                                    @Override
                                    public void showLimitSale() {
                                        ((GameScreen) game.getScreen()).showLimitSaleDialog();
                                    }

                                    @Override
                                    public void showVideoAd() {

                                        game.launcherListener.playRewarded();

                                        ((BaseScreen)(game.getScreen())).pendingAction = BaseScreen.PendingAction.ADD_COIN;

                                    }
                                });
                                // When the store closes or updates, the save-me dialog underneath
                                // is resumed or refreshed.
                                storeDialog.addListener(new BaseDialog.DialogAdapter() {
                                    @Override
                                    public void close() {
                                        super.close();
                                        savemeDialog.resume();
                                    }

                                    @Override
                                    public void update(boolean anim) {
                                        super.update(anim);
                                        savemeDialog.update();
                                    }
                                });
                            }
                        });
                    }
                })));
    }

    /**
     * Runs once; calls while already ended are ignored, but a call from saveme proceeds. The first
     * success on level 0 is recorded once in Setting and logged. levelHandle ends immediately,
     * while the screen's end() runs after the given delay.
     */
    private void gameover(final EndState endState, float delay, final boolean tutorial) {
        if(state == GameState.end) return;
        state = GameState.end;
        if(endState == EndState.success && Config.levelId == 0) {
            if(!Setting.isFinish_level()) {
                FlurryUtils.newbie("3-finish_level_1");
                Setting.setFinish_level(true);


            }
        }
        levelHandle.end();
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                ((GameScreen)game.getScreen()).end(endState, tutorial);
            }
        })));
    }

    float worldTime;
    float stateTime;
    /**
     * 处理游戏中的刷新显示等事情 不包括输入事件的处理
     */
    protected void update(float delta) {
        // Fixed-step accumulator: at most one physics step runs per call and the remainder stays
        // in worldTime, e.g. a frame delta of 1.5 steps runs one step and carries 0.5 step into
        // the next frame.
        worldTime += delta;
        // stateTime grows only while bullet time is on; once it exceeds bullettime the flag
        // clears.
        if(isBulletTime) {
            stateTime += delta;
        }
        if(stateTime > bullettime) {
            isBulletTime = false;
        }
        if (worldTime > WorldConfig.WORLD_STEPTIME) {
            // Removals and runnables are applied even while loading; nothing else updates until
            // loading finishes.
            processRunnables();
            if(state == GameState.loading) {
                return;
            }
            // Score and checkpoints advance only while gaming; objects and physics still step in
            // loadfinish, saveme and end.
            if(state == GameState.gaming){
                Score.update();
                checkPointUtil.update(camera.position.x);
            }
            scene.update(delta);
            vehicle.update(delta);
            enemyHandle.update(delta);
            propsHandle.update(delta);
            // 10 velocity and 10 position iterations per step.
            world.step(WorldConfig.WORLD_STEPTIME, 10, 10);
            worldTime -= WorldConfig.WORLD_STEPTIME;
            Score.update();
        }
        // Runs every call, even on frames without a physics step.
        updateCamera(delta);
    }

    protected void updateCamera(float delta) {
        CameraUtil.update(camera);
    }

    public float getSceneHeight(float x) {
        return scene.getHeight(x);
    }

    public float getSceneAngle() {
        return scene.getAngle();
    }

    public World getWorld() {
        return world;
    }
    Mountains mountains;
    /**
     * Casts the stage batch to SpriteBatch, so the stage must use one. Nothing is drawn while
     * loading. Mountains use the stage projection, the scene, vehicle and enemies use
     * camera.combined, and the stage projection is then restored for the animations, whose
     * positions are in stage coordinates.
     */
    @Override
    public void draw(Batch parentBatch, float parentAlpha) { SpriteBatch batch = (SpriteBatch) parentBatch;
        super.draw(batch, parentAlpha);
        if(state == GameState.loading) return;
        camera.update();
        mountains.draw(batch);
        batchMatrix4.set(batch.getProjectionMatrix());
        batch.setProjectionMatrix(camera.combined);
        scene.draw(batch, StickManGame.getPolygonSpriteBatch());
        vehicle.draw(batch, 1.0f);
        if(enemyHandle != null){
            enemyHandle.draw(batch);
        }
        batch.setProjectionMatrix(batchMatrix4);
        // begin() and end() defer removals, so a handler that finishes during act() and removes
        // itself does not disturb this loop. Animations advance with the frame delta here, so they
        // keep playing while paused.
        animations.begin();
        for (AnimationHandler handler : animations) {
            handler.act(Gdx.graphics.getDeltaTime());
            handler.draw(batch, parentAlpha);
        }
        animations.end();
    }

    private void debugRender() {
        game.getBatch().end();
        renderer.render(world, camera.combined);
        game.getBatch().begin();
    }

    public EnemyHandle getEnemyHandle() {
        return enemyHandle;
    }

    /**
     * Input is ignored outside gaming, including during pause and save-me.
     */
    public void accelerate() {
        if (state == GameState.gaming) {
            vehicle.accelerate();
        }
    }

    public void brake() {
        if (state == GameState.gaming) {
            vehicle.brake();
        }
    }

    /**
     * Deferred with postRunnable so the vehicle and props are reset between physics steps. A reset
     * before start() keeps loadfinish; from other states, e.g. saveme after the offer is taken,
     * play resumes as gaming with camera following back on.
     */
    public void reset() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                vehicle.reset();
                propsHandle.reset();
                Score.restart();
                if(state != GameState.loadfinish) {
                    state = GameState.gaming;
                }
                relo.setUpdateCamera(true);
            }
        });
    }

    public void prePose() {
        vehicle.prePose();
    }

    public void nextPose() {
        vehicle.nextPose();
    }

    public void coast() {
        vehicle.coast();
    }

    public GameState getState() {
        return state;
    }

    /** Called when two fixtures begin to touch. */
    @Override
    public void beginContact(Contact contact) {
        // Each body whose user data is a BodyContactListener is told of the contact, with true for
        // fixture A and false for fixture B.
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();
        if (bodyA.getUserData() instanceof BodyContactListener) ((BodyContactListener) bodyA.getUserData()).beginContact(contact, true);
        if (bodyB.getUserData() instanceof BodyContactListener) ((BodyContactListener) bodyB.getUserData()).beginContact(contact, false);
    }

    /** Called when two fixtures cease to touch. */
    @Override
    public void endContact(Contact contact) {
        // Fixtures are null-checked before their bodies are read.
        Fixture fixtureA = contact.getFixtureA();
        if (fixtureA != null) {
            if (fixtureA.getBody().getUserData() instanceof BodyContactListener) ((BodyContactListener) fixtureA.getBody().getUserData()).endContact(contact, true);
        }
        Fixture fixtureB = contact.getFixtureB();
        if (fixtureB != null) {
            if (fixtureB.getBody().getUserData() instanceof BodyContactListener) ((BodyContactListener) fixtureB.getBody().getUserData()).endContact(contact, false);
        }

    }

    /** Called after a contact is updated, before it goes to the solver. */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    /** This lets you inspect a contact after the solver has finished. This is
     * useful for inspecting impulses. Note: the contact manifold does not
     * include time of impact impulses, which can be arbitrarily large if the
     * sub-step is small. Hence the impulse is provided explicitly in a
     * separate data structure. The contact filter is not called for this
     * callback. */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        // Impulses are not forwarded while the game waits in loadfinish before start().
        if(state == GameState.loadfinish){
            return ;
        }
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();
        if (bodyA.getUserData() instanceof BodyContactListener) ((BodyContactListener) bodyA.getUserData()).postSolve(contact, impulse, true);
        if (bodyB.getUserData() instanceof BodyContactListener) ((BodyContactListener) bodyB.getUserData()).postSolve(contact, impulse, false);
    }

    /**
     * Damage for the selected vehicle, indexed by VehicleConfig.CARID.
     */
    public int getDamage() {
        return Constant.CAR_DEMAGE[VehicleConfig.CARID];
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    protected Vector2 start = new Vector2();
    protected Vector2 endPosition = new Vector2();

    Scene scene;
    EnemyHandle enemyHandle;
    protected LevelHandle levelHandle;

    EndState endState = EndState.success;
    public boolean playSound = true;

    /**
     * Plays only while gaming and while playSound is on; the menu subclass turns it off.
     */
    public void playSound(String fileName, float volume) {
        if(state != GameState.gaming) return;
        if(playSound) {
            AudioProcess.playSound(fileName, volume);
        }
    }

    /**
     * Returns whether a loop was started; false when not gaming or sound is off. Stopping a loop
     * is not gated by state.
     */
    public boolean playSoundLoop(String fileName) {
        if(state != GameState.gaming) return false;
        if(playSound) {
            return AudioProcess.playSoundLoop(fileName);
        }
        return false;
    }

    public void stopSoundLoop(String fileName) {
        AudioProcess.stopSoundLoop(fileName);
    }

    /**
     * the box2d world
     */
    private World world;
    Box2DDebugRenderer renderer;

    PropsHandle propsHandle;

    /**
     * Usual order is loading, loadfinish, gaming, then saveme or end; pause returns to the state
     * it interrupted.
     */
    public enum GameState {
        loading, loadfinish, gaming, pause, saveme, end
    }

    public enum EndState {
        oilOff, carBroken, reloDie, success
    }

    public PropsHandle getPropsHandle() {
        return propsHandle;
    }

    public LevelHandle getLevelHandle() {
        return levelHandle;
    }

    public EndState getEndState() {
        return endState;
    }

    int effectNum = 50;

    Vector3 tmpVector3 = new Vector3();
    /**
     * Stage-space effects, kept in a DelayedRemovalArray because handlers remove themselves while
     * draw() iterates it.
     */
    public DelayedRemovalArray<AnimationHandler> animations = new DelayedRemovalArray<AnimationHandler>();


    public void addCheckPoint(Vector2 position) {
        checkPointUtil.addCheckPoint(position);
    }

    public Point getCheckPoint() {
        return checkPointUtil.getCheckPoint();
    }

    CheckPointUtil checkPointUtil;

    public float getOil() {
        return checkPointUtil.getOil();
    }

    /**
     * Setting world to null makes a second call do nothing.
     */
    public void dispose() {
        if(world != null) {
            world.dispose();
            renderer.dispose();
            world = null;
        }
    }

    /**
     * State to return to when resumeGame() ends a pause; written only by pauseGame().
     */
    private GameState oldState;

    /**
     * Joints are destroyed before bodies, since destroying a Box2D body also destroys its joints;
     * both sets are cleared afterwards.
     */
    Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            if(removeJoints.size() == 0 && removeBodies.size() == 0){

                return ;
            }
            Iterator<Joint> jointIterator = removeJoints.iterator();
            while(jointIterator.hasNext()) {
                world.destroyJoint(jointIterator.next());
            }
            removeJoints.clear();

            Iterator<Body> bodyIterator = removeBodies.iterator();
            while(bodyIterator.hasNext()) {
                world.destroyBody(bodyIterator.next());
            }
            removeBodies.clear();
        }
    };
    /**
     * Queues a joint for destruction on the next step. jointRemoved is never cleared, so a joint
     * queued once is ignored on later calls, even after it is destroyed.
     */
    public void remove(Joint joint) {
        if (jointRemoved.add(joint)) {
            removeJoints.add(joint);
        }
    }

    /**
     * Queues a body; the set drops repeats until the next step destroys and clears it.
     */
    public void remove(Body body) {
        removeBodies.add(body);
    }

    /**
     * Save-me dialog currently shown, kept so store callbacks can resume and refresh it.
     */
    SavemeDialog savemeDialog;
}
