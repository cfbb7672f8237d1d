/*
 * Pause menu whose buttons forward to a PausedialogListener. Menu and retry notify the listener,
 * and every close calls resume. setPausedialogListener must be called before any button press or
 * close, since none of these paths checks for null, and it calls showFeatureView right away.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.utils.UIButtonListener;

public class PauseDialog extends BaseDialog {

    private PausedialogListener pausedialogListener;

    public PauseDialog() {
        TAG = "pause";
        load();
    }

    /**
     * Menu and retry notify the listener without closing. Continue closes, which resumes.
     */
    protected void initBtns() {
        super.initBtns();
        findActor("btn_menu", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The listener runs before the base touchUp handling.
                pausedialogListener.backToGarage();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        findActor("btn_continue", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                close();
            }
        });
        findActor("btn_retry", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pausedialogListener.retry();
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }


    public void setPausedialogListener(PausedialogListener pausedialogListener) {
        this.pausedialogListener = pausedialogListener;
        pausedialogListener.showFeatureView();
    }

    /**
     * Overriding close makes resume fire on any close path, not only from the continue button.
     */
    public void close() {
        super.close();
        pausedialogListener.resume();
    }


    public interface PausedialogListener {
        public void resume();

        public void backToGarage();

        public void retry();

        public void showFeatureView();
    }

}
