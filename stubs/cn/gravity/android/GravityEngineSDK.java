// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android.GravityEngineSDK, not served
// here): setup returns an instance that keeps its config and auto-track list and reports nothing;
// initialize answers success at once.
package cn.gravity.android;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GravityEngineSDK {

    public enum AutoTrackEventType {
        APP_INSTALL, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK
    }

    private final GEConfig config;
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        return new GravityEngineSDK(config);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrackTypes.addAll(types);
    }

    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean asyncInit) {
        callback.onSuccess(new JSONObject(), new JSONObject());
    }
}
