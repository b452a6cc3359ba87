/*
 * A process-wide singleton that reads sound effect lists stored as JSON in the app's assets.
 * loadSoundTypes parses soundType.data once, caches it in soundEffects and returns the cached list
 * on later calls. loadSoundEffects parses fileName.txt on every call without caching and reports
 * the result through LoadCallback. Both methods read only the first line of the file, so the whole
 * JSON array must be on one line. Failures are logged through Logger rather than thrown.
 */
package com.my.peiyin.audio.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.MyApplication;
import com.my.peiyin.base.BaseView;
import com.my.peiyin.bl.bizinterface.model.SoundEffectBean;

import app.core.log.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SoundEffectRepository implements BaseView {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SoundEffectRepository instance;
    private final Context appContext;
    /**
     * Cache for loadSoundTypes. It stays null until a parse returns a list, so a failed or empty
     * read is retried on the next call.
     */
    private List<SoundEffectBean> soundEffects;

    /**
     * Called synchronously on the thread that called loadSoundEffects.
     */
    public interface LoadCallback {
        void onLoaded(List<SoundEffectBean> soundEffects);
        void onLoadFail();
    }

    private SoundEffectRepository() {
        this.appContext = MyApplication.getInstance();
    }

    public static SoundEffectRepository getInstance() {
        if (instance == null) {
            synchronized (SoundEffectRepository.class) {
                if (instance == null) {
                    instance = new SoundEffectRepository();
                }
            }
        }
        return instance;
    }



    /**
     * Returns the cached list, or null if the asset is missing or cannot be parsed. An empty first
     * line gives a null json, and Gson returns null for it.
     */
    public List<SoundEffectBean> loadSoundTypes() {
        try {
            if (soundEffects == null){
                AssetManager.AssetInputStream assetInputStream = (AssetManager.AssetInputStream) appContext.getAssets().open("soundType.data");
                if (assetInputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(assetInputStream);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    // Only this first line is parsed, and any text after it is ignored.
                    String json = reader.readLine();
                    Gson gson = new Gson();
                    soundEffects = gson.fromJson(json, new TypeToken<List<SoundEffectBean>>() {}.getType());
                    assetInputStream.close();
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return soundEffects;
    }

    /**
     * The name gets ".txt" appended, so "rain" opens the asset rain.txt, and each call builds a
     * new list.
     */
    public void loadSoundEffects(final String fileName, LoadCallback callback) {
        try {
            InputStream assetInputStream = appContext.getAssets().open(fileName + ".txt");
            InputStreamReader inputStreamReader = new InputStreamReader(assetInputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String json = reader.readLine();
            Gson gson = new Gson();
            List<SoundEffectBean> soundEffects = gson.fromJson(json, new TypeToken<List<SoundEffectBean>>() {}.getType());
            assetInputStream.close();
            if (callback != null) {
                callback.onLoaded(soundEffects);
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
            if (callback != null) {
                // Because onLoaded runs inside the try block, an exception thrown by onLoaded also
                // leads here and triggers onLoadFail.
                callback.onLoadFail();
            }
        }
    }
}
