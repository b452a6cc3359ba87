// Stand-in for the Gravity Engine SDK configuration (cn.gravity.android.GEConfig, not served
// here): one config per access token, with the run mode the app may switch to DEBUG.
package cn.gravity.android;

import android.content.Context;

public class GEConfig {

    public enum ModeEnum {
        NORMAL, DEBUG
    }

    private final Context context;
    private final String accessToken;
    private ModeEnum mode = ModeEnum.NORMAL;

    private GEConfig(Context context, String accessToken) {
        this.context = context.getApplicationContext();
        this.accessToken = accessToken;
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        return new GEConfig(context, accessToken);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
