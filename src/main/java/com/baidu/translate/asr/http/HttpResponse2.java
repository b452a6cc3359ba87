/*
 * Holds the outcome of an HTTP call, and counts it as a success only for a 2xx status with no
 * error and either a URL or a file set.
 */
package com.baidu.translate.asr.http;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpResponse2 {

    public int statusCode;

    public String url;

    public Map<String, List<String>> headers;

    public Throwable error;
    public File file;

    static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isSuccessCode(statusCode)
                && error == null
                && (url != null || file != null);
    }
}
