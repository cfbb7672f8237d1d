package com.jalnolia.stickman.asset;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fphoenix.rube.ImageSourceImpl;
import com.jalnolia.stickman.audio.BitmapFontAsset;
import com.jalnolia.stickman.audio.TextureAtlasAsset;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.AchieveDataLoader;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.stickman.loader.PoseLoader;

/**
 * The game's textures and fonts, loaded through one AssetManager: first the loading page, then
 * the base resources (UI atlas, fonts) and the scene atlases while the loading screen shows.
 */
public class Asset {
	/**
	 * Names of the fonts, by index of fonts; the UI layouts name their font by these.
	 */
	public static String[] FONT_NAME = {"font1.fnt", "font2.fnt", "font3.fnt"};
	/**
	 * Made after FONT_NAME, which its constructor reads.
	 */
	public static Asset instance = new Asset();

	public TextureAtlas ui, vehicle, bg, game, smoke;
	public BitmapFont[] fonts;

	private final AssetManager manager = new AssetManager();
	private final TextureAtlasAsset uiAsset = register("image/ui.atlas");
	private final TextureAtlasAsset vehicleAsset = register("image/vehicle.atlas");
	private final TextureAtlasAsset bgAsset = register("image/bg.atlas");
	private final TextureAtlasAsset gameAsset = register("image/game.atlas");
	private final TextureAtlasAsset smokeAsset = register("image/smoke.atlas");
	private final BitmapFontAsset[] fontAssets = new BitmapFontAsset[FONT_NAME.length];

	private Asset() {
		for (int i = 0; i < FONT_NAME.length; i++) {
			fontAssets[i] = com.jalnolia.stickman.audio.Asset.registerBitmapFontAsset("font/" + FONT_NAME[i]);
		}
	}

	private static TextureAtlasAsset register(String path) {
		return com.jalnolia.stickman.audio.Asset.registerTextureAtlasAsset(path);
	}

	public AssetManager getManager() {
		return manager;
	}

	/**
	 * Queues the loading page's atlas, under "desktop/", or "image/" on Android, as LoadScreen
	 * reads it.
	 */
	public void loadLoadScreenRes() {
		String prefix = Gdx.app.getType() == Application.ApplicationType.Android ? "image/" : "desktop/";
		manager.load(prefix + "load.atlas", TextureAtlas.class);
	}

	public void loadBaseRes() {
		uiAsset.loading(manager);
		for (BitmapFontAsset font : fontAssets) {
			font.loading(manager);
		}
	}

	/**
	 * Queues the scene atlases; the bg atlas holds all four background themes.
	 */
	public void loadScene() {
		vehicleAsset.loading(manager);
		bgAsset.loading(manager);
		gameAsset.loading(manager);
		smokeAsset.loading(manager);
	}

	/**
	 * Loads a bit more; true once everything queued is loaded.
	 */
	public boolean update() {
		return manager.update();
	}

	/**
	 * Takes the loaded resources into the fields, registers the vehicle and game atlases as
	 * image sources of the R.U.B.E. drawer, and loads the car, pose and achievement tables.
	 */
	public void loadSceneFinish() {
		uiAsset.finished(manager);
		vehicleAsset.finished(manager);
		bgAsset.finished(manager);
		gameAsset.finished(manager);
		smokeAsset.finished(manager);
		ui = uiAsset.getTextureAtlas();
		vehicle = vehicleAsset.getTextureAtlas();
		bg = bgAsset.getTextureAtlas();
		game = gameAsset.getTextureAtlas();
		smoke = smokeAsset.getTextureAtlas();
		fonts = new BitmapFont[fontAssets.length];
		for (int i = 0; i < fontAssets.length; i++) {
			fontAssets[i].finished(manager);
			fonts[i] = fontAssets[i].getFont();
		}
		new ImageSourceImpl.AtlasMap(vehicle);
		new ImageSourceImpl.AtlasMap(game);
		CarDataLoader.loadData();
		PoseLoader.loadPoses();
		AchieveDataLoader.loadData();
	}

	/**
	 * The region of that name for the current background theme ("forest_ground" for "ground"
	 * in theme 0); null when the theme has none.
	 */
	public static TextureRegion getBgRetion(String name) {
		return instance.bg.findRegion(Constant.BG[Config.BG_ID] + "_" + name);
	}
}
