// Stand-in for Umeng's internal envelope builder (com.umeng.commonsdk.stateless.UMSLEnvelopeBuild),
// of which the app only reads the static application Context that UMConfigure.preInit/init set.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {

    public static Context mContext;
}
