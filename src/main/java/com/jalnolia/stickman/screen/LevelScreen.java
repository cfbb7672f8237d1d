/*
 * Shows the level-select screen: six pages of up to eight level buttons on one strip that slides
 * 800 units per page. The arrow buttons and a horizontal drag both go through leftMove/rightMove,
 * which animate the strip, refresh the page dots and keep only the current page and the page being
 * moved to visible. Choosing an unlocked level stores its index in Config.levelId and leaves with
 * status 1, which sends jump() to the garage; back leaves with status 0 for the menu. Each frame,
 * update() refreshes every level's lock overlay, and the free-coin button follows the rewarded-ad
 * state.
 */
package com.jalnolia.stickman.screen;

import com.jalnolia.utils.CocosUtil;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.UIButtonListener;

public class LevelScreen extends BaseScreen{
    Array<LevelGroup> groups = new Array<>();
    PageNum pageNums;
    int currentGroup,groupNum;
    Actor leftMove,rightMove;
    /**
     * True while a page slide runs. Further moves are ignored until the slide's final runnable
     * clears it.
     */
    private boolean levelGroupMove = false;
    /**
     * Set when a drag or page slide happens during the current touch, so the level button's
     * touchUp does not treat a swipe as a tap.
     */
    boolean levelGroupPaned;
    /**
     * Read by jump(): 1 opens GarageScreen and any other value opens MenuScreen.
     */
    private int status;

    public LevelScreen(StickManGame game) {
        super(game);
        TAG = "level";
    }

    @Override
    public void show() {
        super.show();
        // Must be set before init(), because LevelGroup and PageNum loop over groupNum.
        groupNum = 6;
        stage = new Stage(new StretchViewport(Config.WIDTH, Config.HEIGHT), game.getBatch());
        stage.addActor(scene);

        Setting.getMaxLevel();

        init();

        // Logs the first entry to this screen once, then stores a flag so it is not logged again.
        if(!Setting.isEnter_game()){
            FlurryUtils.newbie("1-enter_game");
            Setting.setEnter_game(true);
        }
        unityAdReady(game.launcherListener.isAdReadyToDisplay());
    }

    @Override
    protected void start() {
        super.start();
        // Paired with out(), which closes the feature view when the screen is left.
        game.showFeatureView();
    }

    private void init(){
        initGroups();
        addCoinLabel();
        addAchieveLabel();
        initBtns();

        // Points the level-select tutorial hand at the first level of page 0.
        game.getTutorial().addTutorialHand(Constant.TUTORIAL_LEVELSELECT,groups.get(0).levels.get(0).group,stage,null,100,30);
    }

    private void initGroups(){
        groups = new Array<>();
        for (int i = 0;i<groupNum;i++){
            groups.add(new LevelGroup((Group) findActor("levelGroup_"+i, Touchable.childrenOnly),i));
        }
        pageNums = new PageNum((Group) findActor("page_num_0"));
        // Eight levels per page. For example, levelId 19 gives page 2, and the strip moves to x =
        // -1600 so that page 2, placed at 1604, shows at x 4.
        currentGroup = Config.levelId / 8;
        findActor("levelGroups0").setX(-800 * currentGroup);
        pageNums.update();
        // Only the starting page is made visible here. Other pages become visible only while a
        // slide brings them in.
        groups.get(currentGroup).group.setVisible(true);
    }

    private void initBtns(){
        leftMove = findActor("level_select_left",Touchable.enabled);
        // The left arrow calls rightMove, which steps back a page; the names follow the strip's
        // direction of travel, not the arrow's.
        leftMove.addListener(new UIButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(isTouched){
                    rightMove();
                }
            }
        });
        rightMove = findActor("level_select_right",Touchable.enabled);
        rightMove.addListener(new UIButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(isTouched){
                    leftMove();
                }
            }
        });
        // Must run after both arrows are found, since it changes the visibility of each.
        updateSelectBtns();

        findActor("screen_title").setTouchable(Touchable.enabled);
        ActorGestureListener actorGestureListener = new ActorGestureListener(){
            // Limits each drag to one page change: it is cleared on touchDown and set once a move
            // fires.
            boolean paned;
            float startX,startY;
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                paned = false;
                levelGroupPaned = false;
                startX = x;
                startY = y;
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                if(paned){
                    return;
                }
                float offsetX = x - startX;
                // A drag more than 40 units left of the touch point goes to the next page. For
                // example, a touch at x 300 dragged to x 250 gives -50.
                if(offsetX < -40){
                    leftMove();
                    paned = true;
                } else if(offsetX > 40){
                    rightMove();
                    paned = true;
                }
                // Any frame moving more than 10 units sideways marks the touch as a pan, even
                // below the 40-unit page threshold.
                if(deltaX<-10||deltaX>10){
                    levelGroupPaned = true;
                }
            }
        };
        findActor("levelGroups0").addListener(actorGestureListener);


        findActor("btn_back",Touchable.enabled).addListener(new ButtonListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
                status = 0;
                out();
            }
        });

        findActor("btn_free200", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
                game.launcherListener.playRewarded();
                pendingAction = PendingAction.ADD_COIN;
            }
        });
    }

    private void updateSelectBtns(){
        // At the last page the right arrow is hidden, and at page 0 the left one; any other page
        // shows both.
        if(currentGroup == groups.size-1){
            rightMove.setVisible(false);
        }else if(currentGroup == 0){
            leftMove.setVisible(false);
        }else {
            leftMove.setVisible(true);
            rightMove.setVisible(true);
        }
    }

    private void leftMove(){
        if(levelGroupMove){
            return;
        }
        // The last page is groupNum - 1 (5), so at that page a next-page request only refreshes
        // the arrows.
        if(currentGroup<groupNum - 1){
            levelGroupMove = true;
            currentGroup++;
            groups.get(currentGroup).group.setVisible(true);
            // The newly visible page slides in over 0.2 s. The runnable then hides the page that
            // was left and frees the lock.
            findActor("levelGroups0").addAction(Actions.sequence(
                    Actions.moveBy(-800f,0,0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pageNums.update();
                            groups.get(currentGroup-1).group.setVisible(false);
                            levelGroupMove = false;
                        }
                    })
            ));
            // Stops a touch that triggered this slide from also selecting a level on release.
            levelGroupPaned = true;
        }
        updateSelectBtns();
    }

    private void rightMove(){
        if(levelGroupMove){
            return;
        }
        if(currentGroup>0){
            levelGroupMove = true;
            currentGroup--;
            groups.get(currentGroup).group.setVisible(true);
            findActor("levelGroups0").addAction(Actions.sequence(
                    Actions.moveBy(800f,0,0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pageNums.update();
                            groups.get(currentGroup+1).group.setVisible(false);
                            levelGroupMove = false;
                        }
                    })
            ));
            levelGroupPaned = true;
        }
        updateSelectBtns();
    }

    @Override
    public void update() {
        super.update();
        // Runs every frame so that levels unlocked elsewhere lose their lock overlay at once.
        for (int i = 0;i<groups.size;i++){
            groups.get(i).update();
        }
    }

    @Override
    protected boolean back() {
        if(super.back()){
            // The tutorial is stopped only if one is running, so leaving mid-tutorial does not
            // carry it to the menu.
            if(Config.tutorialing){
                game.getTutorial().interruptTutorial();
            }
            status = 0;
            out();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void out() {
        super.out();
        game.closeFeatureView();
    }

    @Override
    protected void jump() {
        super.jump();
        if(status == 1) {
            // Reached after a level is chosen, whose index is already in Config.levelId.
            game.setScreen(new GarageScreen(game));
        } else {
            game.setScreen(new MenuScreen(game));
        }
        // The screen disposes itself after switching, so nothing may use it afterwards.
        dispose();
    }

    @Override
    protected void disableTransform() {
        super.disableTransform();
        ((Group)findActor("light")).setTransform(false);
        ((Group)findActor("levelGroupClip")).setTransform(false);
        ((Group)findActor("levelGroups0")).setTransform(false);
        ((Group)findActor("screen_title")).setTransform(false);
    }


    @Override
    public void unityAdReady(boolean ready) {
        super.unityAdReady(ready);
        Actor free200Btn = findActor("btn_free200");
        Actor free200GrayBtn = findActor("btn_free200_gray");
        if(Config.API_LEVEL < 9) {
            free200Btn.setVisible(false);
            free200GrayBtn.setVisible(false);
            return;
        }
        if(ready) {
            free200Btn.setVisible(true);
            free200GrayBtn.setVisible(false);
            free200Btn.setScale(1f);
            // Old actions are cleared and the scale reset before the pulse is added, so repeated
            // ready calls never stack pulses or leave the button half-scaled.
            free200Btn.getActions().clear();
            free200Btn.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)
            )));
        } else {
            free200Btn.setVisible(false);
            free200GrayBtn.setVisible(true);
        }
    }

    /**
     * One page of up to eight level buttons. The page sits at groupId × 800 + 4 on the shared
     * strip, so page 3 starts at x 2404.
     */
    class LevelGroup{
        Group group;
        Array<BaseLevelObject> levels = new Array<>();
        int groupId;
        int startLevelId;

        public LevelGroup(Group group,int id){
            this.group = group;
            groupId = id;
            group.setTransform(false);
            startLevelId = groupId * 8;
            group.setX(this.groupId * 800 + 4);
            initLevels();
        }

        private void initLevels(){
            // The last page may hold fewer than eight levels. The cap keeps indexes below
            // Constant.LEVEL_NUMS, and the loop below hides the empty slots.
            int end = Math.min(startLevelId+8, Constant.LEVEL_NUMS);
            LevelObjectAnni objectAnni;
            for (int i = startLevelId;i<end;i++){
                objectAnni = new LevelObjectAnni((Group) CocosUtil.findActor(group, "levelObject_"+(i-startLevelId),
                        Touchable.enabled),i);
                levels.add(objectAnni);
            }

            // hide the unused slots of the last page
            if(end==Constant.LEVEL_NUMS){
                for (int i = end;i<startLevelId + 8;i++){
                    group.findActor("levelObject_"+(i-startLevelId)).setVisible(false);
                }
            }
        }

        public void update(){
            for (int i = 0;i<levels.size;i++){
                levels.get(i).update();
            }
        }
    }

    /**
     * The row of page dots. It reads the screen's currentGroup and groupNum instead of keeping its
     * own state.
     */
    class PageNum{
        Group group;

        public PageNum(Group group){
            this.group = group;
            group.setTransform(false);
            for (int i = 0; i< groupNum; i++){
                group.findActor("point_"+i).setVisible(true);
            }
            update();
        }

        public void update(){
            for (int i = 0; i< groupNum; i++){
                // The current page's dot gets the "fanyel" region at scale 1.1; every other dot
                // gets "fanyed" at scale 1.
                if(i==currentGroup){
                    ((TextureRegionDrawable) ((Image) (group.findActor("point_"+i))).getDrawable()).setRegion(
                            Asset.instance.ui.findRegion("fanyel"));
                    group.findActor("point_"+i).setScale(1.1f,1.1f);
                } else {
                    ((TextureRegionDrawable) ((Image) (group.findActor("point_"+i))).getDrawable()).setRegion(
                            Asset.instance.ui.findRegion("fanyed"));
                    group.findActor("point_"+i).setScale(1,1);
                }
            }
        }
    }

    /**
     * One level button. It labels itself with id + 1, optionally sets a per-level mask image, and
     * shows the "layer" cover while the level is locked.
     */
    class BaseLevelObject{
        int id;
        Group group;

        public BaseLevelObject(Group group,int id){
            this.group = group;
            this.id = id;
            group.setOrigin(96,76);
            group.setTouchable(Touchable.enabled);
            ((Label)this.group.findActor("level_Id")).setText(""+(id+1));
            group.addListener(new UIButtonListener(){

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Both checks stop a swipe, or a tap on a locked level, from starting a level;
                    // only a plain tap on an unlocked level goes on.
                    if(levelGroupPaned){
                        return;
                    }
                    if(!Setting.isLevelUnlocked(BaseLevelObject.this.id)){
                        return;
                    }
                    Config.levelId = BaseLevelObject.this.id;
                    status = 1;
                    out();
                }
            });

            TextureAtlas.AtlasRegion region = Asset.instance.ui.findRegion("anni" +id);
            // The "anni" region is optional; if it is missing, the mask keeps its default look.
            if(region!=null) {
                ((TextureRegionDrawable) ((Image) group.findActor("level_mask")).getDrawable()).setRegion(
                        region);
            }

            update();
        }

        public void update(){
            if(Setting.isLevelUnlocked(id)){
                group.findActor("layer").setVisible(false);
            } else {
                group.findActor("layer").setVisible(true);
            }
        }
    }

    class LevelObjectAnni extends BaseLevelObject{
        int star;
        public LevelObjectAnni(Group group,int id){
            super(group,id);
            // Reaching 100% progress on this level unlocks the next one while the screen is built.
            // The last level has no next one, so the bounds check skips it.
            int unlockId = id + 1;
            if(unlockId < Constant.LEVEL_NUMS) {
                if (Setting.getPrograss(id) >= 100 && !Setting.isLevelUnlocked(unlockId)) {
                    Setting.unLockLevel(unlockId);
                    update();
                }
            }
            star = Setting.getStar(id);
            // Stars are shown from index 0 up, so a saved count of 2 shows star_0 and star_1.
            for (int i = 0;i<star;i++){
                group.findActor("star_"+i).setVisible(true);
            }
            float prograss = Setting.getPrograss(id) / 100f;
            // The label is capped at 100%. For example, progress 45 shows "45%".
            if(prograss>1){
                prograss = 1f;
            }
            ((Label) group.findActor("label_percent")).setText((int)(100*prograss)+"%");
            ((Group) group.findActor("prograss")).setTransform(false);
            // The bar has a minimum fill of 10%. Progress 3 still shows "3%" but draws a bar 14.3
            // wide, while progress 45 draws one 64.35 wide.
            if(prograss < 0.1f){
                prograss = 0.1f;
            }
            group.findActor("level_prograss").setWidth(143*prograss);
        }

    }
}
