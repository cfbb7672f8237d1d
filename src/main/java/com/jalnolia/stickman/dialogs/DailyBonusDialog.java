/*
 * Builds the seven-day login reward panel. The dialog reads the current bonus day and the last
 * claimed day from PlatformUtil, folds both into a 0–6 week, then wraps each "day_i" group in a
 * DayObject. Each DayObject works out a status from those two shared counters (claimed, claimable
 * or not yet reachable), skins its group to match, and grays its reward art through one shared
 * shader while the day is claimed. Tapping the claimable day pays out a car, a character or coins,
 * and PlatformUtil.SetBonusDay records the claim. setScreen must be called before a day-6 claim
 * that converts items into coins, because that path opens a ConfirmDialog on the screen.
 */
package com.jalnolia.stickman.dialogs;

import com.jalnolia.utils.CocosUtil;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.screen.MenuScreen;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.PlatformUtil;
import com.jalnolia.utils.ShaderUtil;
import com.jalnolia.utils.UIButtonListener;

public class DailyBonusDialog extends BaseDialog {
    Group scene;
    /**
     * Current bonus day index from server time. A negative value stays negative through the
     * modulo, and while it is negative no day is claimable.
     */
    int dayNum = 0;
    /**
     * Index of the last claimed day, or -1 when none is claimed this week. Days 0 through this
     * index are shown as claimed.
     */
    int dayNumAlready = -1;
    DayObject[] objects = new DayObject[7];
    private int Day2CarId = 3;
    private int Day6CarId = 5;
    private int Day6ReloId = 2;
    /**
     * Shader from ShaderUtil.createWhiteBlackShader, shared by every day's wrapper group and
     * applied only while that day is claimed.
     */
    ShaderProgram shaderProgram;
    MenuScreen screen;


    public DailyBonusDialog() {
        TAG = "daily";
        load();
        shaderProgram = ShaderUtil.createWhiteBlackShader();
        init();

    }

    private void init() {
        dayNum = PlatformUtil.GetBonusDayCount(PlatformUtil.getServerTime());
        dayNumAlready = PlatformUtil.GetBonusAlreadyGet();
        // A full week claimed (index 6) with a valid current day adds one to Setting's daily-times
        // counter before the values are folded. The first-cycle car and character rewards are
        // granted only while that counter is 0.
        if (dayNumAlready == 6 && dayNum >= 0) {
            Setting.addDailyTimes();
        }

        // Folding keeps both values comparable with day ids 0–6; for example, 13 becomes 6 and 9
        // becomes 2. Java's % keeps the sign, so a negative dayNum stays negative.
        dayNumAlready %= 7;
        dayNumAlready %= 7;
        dayNum %= 7;
        // After a completed week the claimed marker goes back to -1, so day 0 becomes claimable
        // again.
        if (dayNum >= 0 && dayNumAlready == 6) {
            dayNumAlready = -1;
        }

        // Each group is looked up by its "day_i" name, and its index becomes the DayObject id.
        for (int i = 0; i < 7; i++) {
            new DayObject((Group) findActor("day_" + i, Touchable.enabled), i);
        }
    }

    public void setScreen(MenuScreen screen) {
        this.screen = screen;
    }

    public class DayObject {
        Group group;
        int status = -1;
        int id;

        public DayObject(Group group, int id) {
            this.id = id;
            this.group = group;
            // Day 6 holds two alternative layouts. The special one is used only in the first cycle
            // while the Day6 character or car is still locked, and the other one is hidden, so
            // this.group points at whichever layout is shown.
            if (id == 6) {
                if (Setting.getDailyTimes() == 0 && (!Setting.isCharacterUnlocked(Day6ReloId) || !Setting.isCarUnLocked(Day6CarId))) {
                    this.group = (Group) CocosUtil.findActor(group, "day_special", Touchable.enabled);
                    CocosUtil.findActor(group, "day_normal", Touchable.enabled).setVisible(false);
                } else {
                    CocosUtil.findActor(group, "day_special", Touchable.enabled).setVisible(false);
                    this.group = (Group) CocosUtil.findActor(group, "day_normal", Touchable.enabled);
                }
            }
            // Day 1 shows its "special" art under the same first-cycle rule that getBonus uses to
            // grant the Day2CarId car.
            if (id == 1 && Setting.getDailyTimes() == 0 && !Setting.isCarUnLocked(Day2CarId)) {
                this.group.findActor("normal").setVisible(false);
                this.group.findActor("special").setVisible(true);
            }
            Actor actor = this.group.findActor("coin_value");
            // The coin label, if the layout has one, shows this id's entry in DALIY_REWARD. The
            // day label uses id + 1, so day 0 displays as 1.
            if (actor != null) {
                ((Label) actor).setText("×" + MathUtil.toString(Constant.DALIY_REWARD[id]));
            }
            this.group.setOrigin(this.group.getWidth() / 2, this.group.getHeight() / 2);
            ((Label) this.group.findActor("dayNum")).setText("第" + (id + 1) + "天");


            // Draws its children with shaderProgram while the day is claimed (status 1), then
            // restores the default shader so later actors draw normally.
            Group wrapper = new Group() {

                @Override
                public void draw(Batch batch, float parentAlpha) {

                    if (status == 1) {
                        batch.setShader(shaderProgram);
                    }
                    super.draw(batch, parentAlpha);
                    if (status == 1) {
                        batch.setShader(null);
                    }
                }
            };
            // Moving "object" into the wrapper at its former z-index keeps the draw order, and
            // only the reward art gets shaded, not the background or the labels.
            int zIndex = this.group.findActor("object").getZIndex();
            this.group.addActor(wrapper);
            wrapper.setZIndex(zIndex);
            wrapper.addActor(this.group.findActor("object"));
            // Runs for every day with the same inputs. It shifts the "days456" group whenever day
            // 6 shows its normal layout.
            if (Setting.getDailyTimes() != 0 || (Setting.isCharacterUnlocked(Day6ReloId) && Setting.isCarUnLocked(Day6CarId))) {
                DailyBonusDialog.this.findActor("days456").setX(193.47f);
            }

            reset();

        }


        /**
         * Status 1 means claimed, 0 claimable and -1 not yet reachable. With dayNum >= 0 and
         * dayNumAlready 2, days 0–2 get 1, day 3 gets 0 and days 4–6 get -1. With a negative
         * dayNum, no day gets 0.
         */
        public void reset() {
            status = -1;
            if (dayNum >= 0) {
                if (id <= dayNumAlready) {
                    status = 1;
                } else if (id == dayNumAlready + 1) {
                    status = 0;
                } else {
                    status = -1;
                }
            } else {
                if (id <= dayNumAlready) {
                    status = 1;
                } else {
                    status = -1;
                }
            }
            if (status == 0) {
                // Listeners are cleared first, so repeated resets never stack claim handlers on
                // the same group.
                group.getListeners().clear();
                group.addListener(new UIButtonListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        super.touchUp(event, x, y, pointer, button);
                        getBonus();
                    }
                });
            }
            updateUI();
        }

        /**
         * Marks the day claimed and disables touch before paying out, so a second tap cannot claim
         * it twice.
         */
        private void getBonus() {
            status = 1;
            FlurryUtils.daily_bonus(id);
            group.setTouchable(Touchable.disabled);
            updateUI();

            PlatformUtil.SetBonusDay();
            // In the first cycle, day 1 grants the Day2CarId car instead of coins.
            if (id == 1 && Setting.getDailyTimes() == 0 && !Setting.isCarUnLocked(Day2CarId)) {
                Setting.unLockCar(Day2CarId);
            } else {
                // In the first cycle, day 6 unlocks both items if both are locked. If only one is
                // locked, it unlocks that one, adds a fixed coin amount (50000 on the character
                // path, 30000 on the car path) and shows a notice dialog.
                if (id == 6 && Setting.getDailyTimes() == 0 && (!Setting.isCharacterUnlocked(Day6ReloId) || !Setting.isCarUnLocked(Day6CarId))) {
                    if (!Setting.isCharacterUnlocked(Day6ReloId) && !Setting.isCarUnLocked(Day6CarId)) {
                        Setting.unLockCar(Day6CarId);
                        Setting.unLockCharacter(Day6ReloId);
                    } else {
                        if (!Setting.isCharacterUnlocked(Day6ReloId)) {
                            Setting.unLockCharacter(Day6ReloId);
                            Setting.addCoins(50000);
                            ((ConfirmDialog) screen.showDialog(ConfirmDialog.class)).setContont("你收集的物品已经转换成了金币");
                        } else if (!Setting.isCarUnLocked(Day6CarId)) {
                            Setting.unLockCar(Day6CarId);
                            Setting.addCoins(30000);
                            ((ConfirmDialog) screen.showDialog(ConfirmDialog.class)).setContont("你收集的物品已经转换成了金币");
                        }
                    }

                } else {
                    // Every other case pays the day's coin amount from DALIY_REWARD.
                    Setting.addCoins(Constant.DALIY_REWARD[id]);
                }
            }


        }

        private void updateUI() {
            // The claimable day uses the "daliy_bg0" nine-patch and other days use "daliy_bg1",
            // both with 30-pixel fixed borders. Day 6 keeps its layout background unless it is
            // claimable.
            if (status == 0) {
                ((NinePatchDrawable) ((Image) group.findActor("daily_bg")).getDrawable()).setPatch(new NinePatch(Asset.instance.ui.findRegion("daliy_bg0"), 30, 30, 30, 30));
            } else {
                if (id != 6)
                    ((NinePatchDrawable) ((Image) group.findActor("daily_bg")).getDrawable()).setPatch(new NinePatch(Asset.instance.ui.findRegion("daliy_bg1"), 30, 30, 30, 30));
            }
            // The "mask_get" overlay is visible only on claimed days.
            if (status == 1) {
                group.findActor("mask_get").setVisible(true);
            } else {
                group.findActor("mask_get").setVisible(false);
            }
        }

    }
}
