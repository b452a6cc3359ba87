// Stand-in for the Qiyu customer-service SDK entry (com.qiyukf.unicorn.api.Unicorn, not served
// here): init keeps the app key, options and image loader; no service connection is made.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static Context context;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;

    public static boolean init(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        context = ctx.getApplicationContext();
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        return true;
    }
}
