package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.model.BgMusicItems;
import com.my.peiyin.bl.bizinterface.model.UserMusicItems;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The background-music catalogue (command 1217, kept for the process once loaded) and the user's
 * own uploaded music, whose list (command 1225) is kept in a local record for loadUserMusic.
 */
public class MusicListLoader {

    public interface LoadCallback {
        void onLoaded(ArrayList<BgMusicItems> items);

        void onFailed();
    }

    private static ArrayList<BgMusicItems> catalogue;

    /** Answers the cached catalogue unless refresh is set or nothing is cached yet. */
    public void load(boolean refresh, final LoadCallback callback, Context context) {
        if (!refresh && catalogue != null) {
            callback.onLoaded(catalogue);
            return;
        }
        BizPurchaseHelper.request(context, "1217", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                ArrayList<BgMusicItems> items = new Gson().fromJson(json.optJSONArray("items").toString(),
                        new TypeToken<ArrayList<BgMusicItems>>() {
                        }.getType());
                catalogue = items;
                callback.onLoaded(items);
            }

            @Override
            public void onFail(String message) {
                callback.onFailed();
            }
        });
    }

    /** Fetches the user's own uploaded music into the local record. */
    public void start(Context context) {
        BizPurchaseHelper.request(context, "1225", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                save(new Gson().fromJson(raw, UserMusicItems.class));
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /** The local record of the user's own music, or null when there is none. */
    public UserMusicItems loadUserMusic(Context context) {
        File f = recordFile();
        if (!f.exists()) {
            return null;
        }
        try {
            return new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), UserMusicItems.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After the user deleted some of their music (each removed on the backend with command 1021),
     * brings the local record in line with the backend.
     */
    public void delete(Context context) {
        start(context);
    }

    private static File recordFile() {
        return new File(DownloadDirs.getConfDir() + "usermusic.data");
    }

    private static void save(UserMusicItems items) {
        File f = recordFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new Gson().toJson(items).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
