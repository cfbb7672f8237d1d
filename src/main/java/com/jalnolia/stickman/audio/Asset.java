/*
 * Base type for named resources with two loading routes: load() builds the resource directly,
 * while loading() queues it in an AssetManager and finished() takes it from the manager once
 * loaded. dispose releases it. The static register methods only construct a subclass for a path;
 * nothing is loaded until one of these routes runs.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.assets.AssetManager;

/**
 * 资源管理
 */

public abstract class Asset {
    /**
     * Resource path, set by each subclass constructor.
     */
    String name;

    public String getName() {
        return name;
    }
    /**区分不同类型的资源管理方式*/
    public static TextureAtlasAsset registerTextureAtlasAsset(String assetName) {
        return new TextureAtlasAsset(assetName);
    }

    public static BitmapFontAsset registerBitmapFontAsset(String assetName) {
        return new BitmapFontAsset(assetName);
    }
    public static LabelStyleAsset registerLabelStyleAsset(String assetName) {
        return new LabelStyleAsset(assetName);
    }
    public static SoundAsset registerSoundAsset(String assetName) {
        return new SoundAsset(assetName);
    }
    public static MusicAsset registerMusicAsset(String assetName) {
        return new MusicAsset(assetName);
    }

    public abstract void loading(AssetManager assetManager);

    public abstract void finished(AssetManager assetManager);

    public abstract void load();

    public abstract void dispose(AssetManager assetManager);
}
