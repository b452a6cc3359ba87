// Stand-in for the fenvero native helper that copies the bundled TLS client certificate for the
// native transport. The stand-in transport (JniCurl) talks plain HTTP to the local backend
// replacement server, so there is no certificate to copy.
package com.fenvero.jni.curl.utils;

import android.content.Context;

public class Misc {

    public static void copyCertFile(Context context) {
    }
}
