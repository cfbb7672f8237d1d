/*
 * Wraps one libGDX Music track named by an internal file path. The track is either passed in,
 * opened directly by load(), or queued on an AssetManager by loading() and then read back in
 * finished(). The load flag marks that a track is held, so load() returns early instead of opening
 * a second track. dispose() releases the track and clears the flag, so the asset can be loaded
 * again.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

/**
 * 
 * <Description>Music类处理<br> 
 */
public class MusicAsset extends Asset {
	/**
	 * Set once a Music is held: passed to the constructor, fetched in finished() or made by load().
	 */
	Music music;
	boolean load = false;

	public MusicAsset(Music music, String name) {
		this.music = music;
		this.name = name;
		// A null Music leaves the asset unloaded, so a later load() still opens the file.
		load = music != null;
	}

	public MusicAsset(String name) {
		this.name = name;
	}

	public void playMusicLoop() {
		// Plays only when a track is held and marked loaded, at a fixed volume of 0.4.
		if (music!= null&&load) {
			if (music.isLooping() == false)
				music.setLooping(true);
			music.setVolume(0.4f);
			music.play();
		}
	}

	public void pauseMusic() {
		try {
			if (null != music) {
				music.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeMusic() {
		if (null != music)
			music.play();
	}

	public void stopMusic() {
		if (null != music)
			music.stop();
	}

	@Override
	public void load() {
		if(load){
			return;
		}
		try {
			music = Gdx.audio.newMusic(Gdx.files.internal(name));
			load = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loading(AssetManager manager) {
		// If the manager already holds this name, it is unloaded first so that a fresh copy is
		// queued.
		if (manager.isLoaded(name, Music.class)) {
			manager.unload(name);
			manager.load(name, Music.class);
		} else {
			manager.load(name, Music.class);
		}
	}

	@Override
	public void finished(AssetManager manager) {
		if (manager.isLoaded(name)) {
			music = manager.get(name, Music.class);
			load = true;
		}

	}

	@Override
	public void dispose(AssetManager manager) {
		if (music != null) {
			music.dispose();
			music = null;
			load = false;
		}
	}
}
