/*
 * Holds one TextureAtlas from an internal pack file, loaded directly by load() or through
 * loading() and finished() on an AssetManager. dispose(manager) and release(manager) unload the
 * atlas from the manager by name, while release() disposes the held atlas object itself.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextureAtlasAsset extends Asset {
	TextureAtlas tAtlas;


	public TextureAtlasAsset(String name) {
		this.name = name;
	}

	public TextureAtlas getTextureAtlas() {
		return tAtlas;
	}

	@Override
	public void load() {
		// Builds a new atlas only when none is held, so repeated calls reuse the first one.
		if (tAtlas == null)
			tAtlas = new TextureAtlas(Gdx.files.internal(name));
	}	
	
	@Override
	public void loading(AssetManager manager) {
		// An atlas already in the manager is kept as it is rather than reloaded.
		if(!manager.isLoaded(name,TextureAtlas.class)){
			manager.load(name,TextureAtlas.class);
		}
		
	}

	@Override
	public void finished(AssetManager manager) {
		if(manager.isLoaded(name)){
			tAtlas = manager.get(name,TextureAtlas.class);
		}
		
	}	
	
	@Override
	public void dispose(AssetManager manager) {
		if(tAtlas!=null){
			manager.unload(name);
			tAtlas = null;
		}
	}
	public void release(AssetManager manager){
		manager.unload(name);
	}
	public void release(){
		tAtlas.dispose();
		tAtlas = null;
	}

}
