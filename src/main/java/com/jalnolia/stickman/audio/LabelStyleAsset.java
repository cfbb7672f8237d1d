/*
 * Holds a Label.LabelStyle whose font comes from the path in name. The style object is made once
 * and kept; load and finished only replace its font field, and dispose clears it. Loading can be
 * direct through load(), or through an AssetManager with loading followed by finished.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelStyleAsset extends Asset {
    Label.LabelStyle style;

    public LabelStyleAsset(String styleName) {
        this.name = styleName;
        // Created up front so getStyle never returns null, though style.font stays null until load
        // or finished runs.
        style = new Label.LabelStyle();
    }

    public Label.LabelStyle getStyle() {
        return style;
    }

    public void load() {
        style.font = new BitmapFont(Gdx.files.internal(name), false);
    }

    public void loading(AssetManager assetManager) {
        // Skips queueing when the manager already holds this font, so one path is never requested
        // twice.
        if (!assetManager.isLoaded(name, BitmapFont.class)) {
            assetManager.load(name, BitmapFont.class);
        }
    }

    public void finished(AssetManager assetManager) {
        if (assetManager.isLoaded(name)) {
            style.font = assetManager.get(name, BitmapFont.class);
        }
    }

    public void dispose(AssetManager assetManager) {
        // Clearing the field makes a repeated dispose a no-op and leaves the style without a font.
        if (style.font != null) {
            style.font.dispose();
            style.font = null;
        }
    }

}
