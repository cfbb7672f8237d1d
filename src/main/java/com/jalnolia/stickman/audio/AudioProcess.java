/*
 * Static audio service for the game. perpare reads data/audio.csv into name-to-path maps,
 * registers a SoundAsset for each .ogg file under sfx and a MusicAsset for each file under music,
 * keyed by path, then loads every sound on a background thread that sets prepared at the end.
 * One-shot sounds go through a two-slot queue that update drains, one sound per 100 ms at most.
 * Looping sounds are tracked by name in currSoundLoop, and music by name in currMusic, where ""
 * means none. Most sound calls do nothing until prepared is true.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.utils.CsvReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 音频资源处理
 */

public class AudioProcess {

    public static HashMap<String, SoundAsset> soundAssets = new HashMap<>();
    public static HashMap<String, MusicAsset> musicAssets = new HashMap<>();
    /**
     * CSV name to "music/"+file path, which matches the keys of musicAssets.
     */
    public static HashMap<String, String> musics = new HashMap<>();
    public static HashMap<String, String> sound = new HashMap<>();
    /**
     * "" means no track; playMusicLoop compares new names against this.
     */
    private static String currMusic = "";
    /**
     * Names, not paths, of loops that are running; add returning false keeps one name from
     * starting twice.
     */
    private static HashSet<String> currSoundLoop = new HashSet<String>();
    private static boolean onFocus = true;
    private static boolean prepared = false;
    private static long soundStartTime = 0L;

    /**
     * Loads sounds off the caller's thread; prepared turns true only after the last one loads.
     */
    static class SoundThead extends Thread {
        @Override
        public void run() {
            super.run();
            loadSound();
        }
    }

    /**
     * Bounded to two entries; offer drops a new sound when the queue is full instead of blocking.
     */
    public static Queue<String> soundQueue;
    /**
     * Minimum milliseconds between two queued sounds played by update.
     */
    private static final long soundTimeSpan = 100;


    /**
     * 1.清除资源
     * 2.从配置写入音乐数据字典（音乐key，音乐名）、音效数据字典（音效key，音效名）
     * 3.从音频资源文件夹读取所有音效名写入音效资源字典（音效名，音效）
     * 4.从音频资源文件夹读取所有音乐名写入音乐资源字典（音乐名，音乐）
     * 5.建立声音队列
     * 6.新建SoundThead(加载音频线程)
     */
    public static void perpare() {
        // clear returns at once when nothing is prepared, so the first call clears nothing; the
        // CSV maps are not emptied, and reading the file again overwrites the same keys.
        clear();
        loadAudioFromData();
        for (FileHandle name : getAllSoundName()) {
            // Only .ogg files are registered, keyed by path such as "sfx/x.ogg". This matches the
            // "sfx/" prefix added in loadAudioFromData.
            if (name.name().endsWith("ogg"))
                soundAssets.put(name.path(), Asset.registerSoundAsset(name.path()));
        }
        for (FileHandle name : getAllMusciName()) {
            musicAssets.put(name.path(), Asset.registerMusicAsset(name.path()));
        }
        // Created here before the thread starts; update reads soundQueue without a null check, so
        // perpare must run before update.
        soundQueue = new ArrayBlockingQueue<String>(2);
        new SoundThead().start();
    }

    public static boolean isPrepared() {
        return prepared;
    }

    /**
     * 应用获得或失去焦点时
     */
    public static void setOnFocus(boolean focus) {
        onFocus = focus;
        // Before preparation only the focus flag is recorded.
        if (!prepared) return;
        if (onFocus) {
            resumeMucis();
        } else {
            // Loops are stopped but stay in currSoundLoop, so playAllSound can restart them later.
            pauseAllSound();
            pauseMucis();
        }
    }

    /**
     * 加载所有音效
     */
    public static void loadSound() {
        for (SoundAsset asset : soundAssets.values()) {
            asset.load();
        }
        prepared = true;
    }

    /**
     * 播放单个音效
     */
    public static void playSound(String sound_name, float volume) {
        if (!prepared) {
            return;
        }
        if (!Setting.isSoundOn()) return;
        // The name is mapped to a path; names missing from the CSV are ignored silently.
        String sound_key = sound.get(sound_name);
        if (sound_key != null)
            playsound(sound_key, volume, false);
    }
  private static void playsound(String sound_key, float volume, boolean isLoop) {


        // For one-shot sounds the volume is set now, but playback waits for update to take the key
        // from the queue; loops start immediately.
        if (soundQueue == null) return;
        SoundAsset asset = getSoundAsset(sound_key);
        if (asset != null)
            asset.setVolume(volume);
        if (!isLoop) soundQueue.offer(sound_key);
        else if (asset != null) asset.loop();
    }

  public static boolean playSoundLoop(String sound_name) {
        if (!prepared) {
            return false;
        }
        if (!Setting.isSoundOn()) return false;
        if (currSoundLoop.equals(sound_name)) return false;
        String sound_key = sound.get(sound_name);
        // A second call for a loop already in the set fails add and returns false.
        if (sound_key != null && currSoundLoop.add(sound_name)) {

            // Paths containing these words play at volume 2; all others at 1.
            if(sound_key.contains("motobike")||sound_key.contains("scooter")||sound_key.contains("shopping")) {
                playsound(sound_key, 2, true);
            }
            else{
                playsound(sound_key, 1, true);
            }
            return true;
        }
        return false;
    }

    public static void stopSoundLoop(String sound_name) {
        if (!prepared) return;
        if (!currSoundLoop.contains(sound_name)) return;
        currSoundLoop.remove(sound_name);
        String sound_key = sound.get(sound_name);
        if (sound_key != null && soundAssets.get(sound_key) != null)
            soundAssets.get(sound_key).stop();
    }

    /**
     * Unlike pauseAllSound, this also empties currSoundLoop, so playAllSound has nothing left to
     * restart.
     */
    public static void stopAllSound() {
        if (!prepared) return;
        for (String sound_name : currSoundLoop) {
            String sound_key = sound.get(sound_name);
            if (sound_key != null && soundAssets.get(sound_key) != null)
                soundAssets.get(sound_key).stop();
        }
        currSoundLoop.clear();
    }

    public static void pauseAllSound() {
        if (!prepared) return;
        try {
            for (String sound_name : currSoundLoop) {
                String sound_key = sound.get(sound_name);
                if (sound_key != null && soundAssets.get(sound_key) != null)
                    soundAssets.get(sound_key).stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restarts each loop still listed in currSoundLoop; pairs with pauseAllSound.
     */
    public static void playAllSound() {
        if (!prepared) return;
        if (!Setting.isSoundOn()) return;
        for (String sound_name : currSoundLoop) {
            String sound_key = sound.get(sound_name);
            if (sound_key != null) {
                if(sound_key.contains("motobike")||sound_key.contains("scooter")||sound_key.contains("shopping")) {
                    playsound(sound_key, 2, true);
                }
                else{
                    playsound(sound_key, 1, true);
                }
            }
        }
    }


    /**
     * 按时间间隔从声音队列取出音效并播放
     */
    public static void update(StickManGame game) {
        // At most one sound per call. For example, with two keys queued, the first plays once 100
        // ms have passed since the last one; the second waits for a later call. A third key
        // offered meanwhile is dropped.
        if(soundQueue.isEmpty()) return;
        if (System.currentTimeMillis() - soundStartTime > soundTimeSpan) {
            SoundAsset asset = getSoundAsset(soundQueue.poll());
            if (asset != null)
                asset.play();
            soundStartTime = System.currentTimeMillis();
        }
    }


    /**
     * Returns null before preparation, so callers skip the asset.
     */
    private static SoundAsset getSoundAsset(String sound_key) {
        if (!prepared) {
            return null;
        }
        return soundAssets.get(sound_key);
    }

    public static void reset() {
        if(soundQueue!=null)
        soundQueue.clear();
    }

    /**
     * Only acts after preparation. Resetting prepared silences the sound methods until loadSound
     * finishes again; assets are removed from the maps, not disposed.
     */
    public static void clear() {
        if (!prepared)
            return;
        if (soundQueue != null)
            soundQueue.clear();

        soundAssets.clear();
        musicAssets.clear();
        prepared = false;
    }


    /**
     * The same name again is a no-op; otherwise the old track is stopped and disposed before the
     * new one starts.
     */
    public static void playMusicLoop(String music_name) {
        if (currMusic.equals(music_name))
            return;
        stopMusic(currMusic);
        currMusic = music_name;
        String key = musics.get(currMusic);
        if (key != null)
            playmusicLoop(key);
    }

    /**
     * load() runs on every start because stopmusic disposes the track. With music off, currMusic
     * is reset to "" so a later call with the same name tries again.
     */
    private static void playmusicLoop(String key) {
        if (musicAssets.get(key) != null) {
            musicAssets.get(key).load();
            if (Setting.isMusicOn())
                musicAssets.get(key).playMusicLoop();
            else currMusic = "";
        } else {
            System.out.println("can not find music: " + key);
        }
    }

    public static void resumeMucis() {
        if (currMusic == null || currMusic.equals(""))
            return;
        String key = musics.get(currMusic);
        if (key != null)
            resumemusic(key);
    }


    private static void resumemusic(String musicKey) {
        if (musicAssets.get(musicKey) != null)
            musicAssets.get(musicKey).resumeMusic();
    }

    public static void pauseMucis() {
        if (currMusic == null || currMusic.equals(""))
            return;
        String key = musics.get(currMusic);
        if (key != null)
            pausemusic(key);
    }

    private static void pausemusic(String musicKey) {
        if (musicAssets.get(musicKey) != null)
            musicAssets.get(musicKey).pauseMusic();

    }

    /**
     * Clears currMusic, while stopMusic(name) leaves it set; playMusicLoop overwrites it right
     * after that call.
     */
    public static void stopMusic() {
        String key = musics.get(currMusic);
        if (key != null) {
            stopmusic(key);
            currMusic = "";
        }
    }

    public static void stopMusic(String music_name) {
        if (!currMusic.equals(music_name)) return;
        String key = musics.get(music_name);
        if (key != null)
            stopmusic(key);
    }

    /**
     * Stops the track, then disposes it through the manager of the asset package's shared Asset
     * instance.
     */
    private static void stopmusic(String musicKey) {
        if (musicAssets.get(musicKey) != null) {
            musicAssets.get(musicKey).stopMusic();
            musicAssets.get(musicKey).dispose(com.jalnolia.stickman.asset.Asset.instance.getManager());
        }
    }

    public static void pauseAllMusic() {
        if (!prepared) return;
        try {
            for (MusicAsset music : musicAssets.values()) {
                music.pauseMusic();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops every track without disposing any of them.
     */
    public static void stopAllMusic() {
        if (!prepared) return;
        try {
            for (MusicAsset music : musicAssets.values()) {
                music.stopMusic();
            }
            currMusic = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static FileHandle[] getAllSoundName() {
        return Gdx.files.internal("sfx").list();
    }

    public static FileHandle[] getAllMusciName() {
        return Gdx.files.internal("music").list();
    }


    /**
     * 释放音频资源
     */
    public static void destory() {
        for (MusicAsset asset : musicAssets.values()) {
            if (asset.music != null)
                asset.music.dispose();
        }
        for (SoundAsset asset : soundAssets.values()) {
            if (asset.sound != null)
                asset.sound.dispose();
        }
    }



    /**
     * 从配置读取音频
     *
     */


    private static void loadAudioFromData() {

        CsvReader csvReader = new CsvReader(Gdx.files.internal("data/audio.csv").reader());
        try {
            csvReader.readHeaders();
            while (csvReader.readRecord()) {
                int type = Integer.parseInt(csvReader.get("type"));
                String key = csvReader.get("key");
                String audio = csvReader.get("audio");
                if(key!=null&&!key.equals(""))
                {
                    if(audio!=null&&!audio.equals("")){

                    }

                }
                // Type 0 goes to music; any other number goes to sound.
                if(type==0)
                    musics.put(key,"music/"+audio);
                else
                    sound.put(key,"sfx/"+audio);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the reader is released even after an IOException.
            csvReader.close();
        }
    }

}
