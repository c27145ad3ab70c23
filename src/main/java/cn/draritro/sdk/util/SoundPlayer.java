/*
 * Plays short sound effects through one shared SoundPool on the system stream, at most two at
 * once. The first playSound for a resource only loads it. onLoadComplete plays each sound as soon
 * as its load finishes, so the first request still sounds, just after loading.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays in-app sound effect.
 */
public class SoundPlayer implements SoundPool.OnLoadCompleteListener {

    private static SoundPlayer instance = null;

    private SoundPool soundPool;

    private Context appContext;

    /**
     * Maps resource id to SoundPool sound id. An entry is added when loading starts, so isLoaded
     * is true before the load has finished.
     */
    private HashMap loadedSounds = new HashMap();

    private SoundPlayer(Context ctx) {
        appContext = ctx.getApplicationContext();
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        soundPool.setOnLoadCompleteListener(this);
    }

    public static SoundPlayer getInstance(Context ctx) {
        if (instance == null) {
            instance = new SoundPlayer(ctx.getApplicationContext());
        }
        return instance;
    }

    public void loadSound(int resId) {
        loadedSounds.put(resId, soundPool.load(appContext, resId, 1));
    }

    public boolean isLoaded(int resId) {
        return loadedSounds.containsKey(resId);
    }

    public void playSound(int resId) {
        if (isLoaded(resId)) {
            soundPool.play(((Integer) loadedSounds.get(resId)).intValue(),
                    1.0f, 1.0f, 0, 0, 1.0f);
        } else {
            loadSound(resId);
        }
    }

    /**
     * Runs for every finished load, so calling loadSound on its own also plays the sound once.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
