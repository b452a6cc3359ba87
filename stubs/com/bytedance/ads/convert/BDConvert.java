// Stand-in for ByteDance's ad-conversion SDK (com.bytedance.ads.convert.BDConvert, a Kotlin object
// there; not served here): init keeps the context and config; no conversion is reported.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private Context context;
    private BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }
}
