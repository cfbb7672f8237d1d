/*
 * Wraps one libGDX Sound effect named by an internal path. It is loaded either directly by load(),
 * or queued on an AssetManager by loading() and read back in finished(). Every play or loop call
 * multiplies the chosen volume by factor, so the default volume of 1 plays at 0.5.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public class SoundAsset extends Asset {
	Sound sound;
	float volume=1;
	boolean load = false;

	public SoundAsset(Sound sound, String name) {
		this.sound = sound;
		this.name = name;
	}


	/**
	 * Multiplier applied to every playback volume: setVolume(0.8f) gives 0.8 * 0.5 = 0.4.
	 */
	float factor = 0.5f;

	public SoundAsset(String name) {
		this.name = name;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
	

	public void play() {
		if (sound != null) {
			sound.play(volume * factor);
		}
	}

	public void stop() {
		if (sound != null) {
			sound.stop();
		}
	}

	public void loop() {
		if(sound!=null)
			sound.loop(volume*factor);
	}
	/**
	 * Uses the given volume instead of the stored one, but still scales it by factor.
	 */
	public void play(float volume){
		
		sound.play(volume*factor);
	}
	

	@Override
	public void load() {
		if(load){
			return;
		}
		sound = Gdx.audio.newSound(Gdx.files.internal(name));
		load = true;

	}

	@Override
	public void loading(AssetManager manager) {
		if (manager.isLoaded(name, Sound.class)) {
			manager.unload(name);
			manager.load(name, Sound.class);
		} else {
			manager.load(name, Sound.class);
		}
	}

	@Override
	public void finished(AssetManager manager) {
		if (manager.isLoaded(name)) {
			sound = manager.get(name, Sound.class);
		}

	}

	@Override
	public void dispose(AssetManager manager) {
		if (sound != null) {
			sound.dispose();
			sound = null;
			load = false;
		}
	}
}
