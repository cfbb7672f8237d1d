/*
 * Wraps a BitmapFont loaded from the path in name. load() builds the font directly from an
 * internal file, while loading and finished go through an AssetManager. dispose frees whichever
 * font is held.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class BitmapFontAsset extends Asset {
    BitmapFont font;

    public BitmapFontAsset(String fontName) {
        this.name = fontName;
    }

    public BitmapFont getFont() {
        return font;
    }

    public String getName() {
        // Drops the first five characters of the path: "font/title.fnt" becomes "title.fnt".
        return name.substring(5, name.length());
    }

    public void load() {
        // false means the font's glyphs are not flipped vertically.
        font = new BitmapFont(Gdx.files.internal(name), false);
    }

    @Override
    public void loading(AssetManager assetManager) {
        if (!assetManager.isLoaded(name, BitmapFont.class)) {
            assetManager.load(name, BitmapFont.class);
        }
    }

    @Override
    public void finished(AssetManager assetManager) {
        // Takes the font only once the manager reports the path as loaded; otherwise font keeps
        // its previous value.
        if (assetManager.isLoaded(name)) {
            font = assetManager.get(name, BitmapFont.class);
        }
    }

    @Override
    public void dispose(AssetManager assetManager) {
        // Resetting to null makes a second dispose a no-op.
        if (font != null) {
            font.dispose();
            font = null;
        }
    }

}
