/*
 * Holds one Texture loaded from an internal path, either directly by load() or through loading()
 * and finished() on an AssetManager. Both paths set linear min and mag filtering. getTexture()
 * returns null until one of them has run.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public class TextureAsset extends Asset {
	Texture tex;
	/**
	 * Passed to the Texture constructor in load() to request mipmaps; the AssetManager path does
	 * not read it.
	 */
	boolean useMipMap = false;



	public TextureAsset(String name,boolean useMipMap) {
		this.name = name;
		this.useMipMap = useMipMap;
	}
	public Texture getTexture(){
		return tex;
	}

	@Override
	public void loading(AssetManager manager) {
		// A texture the manager already holds is unloaded first so that a fresh copy is queued.
		if (manager.isLoaded(name, Texture.class)) {
			manager.unload(name);
			manager.load(name, Texture.class);
		} else {
			manager.load(name, Texture.class);
		}
	}

	@Override
	public void finished(AssetManager manager) {
		if (manager.isLoaded(name)) {
			tex =  manager.get(name, Texture.class);
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}

	@Override
	public void dispose(AssetManager manager) {
		if(tex!=null){
			tex.dispose();
			tex = null;
		}
	}

	@Override
	public void load() {
		tex = new Texture(Gdx.files.internal(name), useMipMap);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
	}

}
