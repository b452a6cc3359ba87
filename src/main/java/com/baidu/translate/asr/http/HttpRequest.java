package com.baidu.translate.asr.http;

import java.util.Map;
import java.util.TreeMap;

/**
 * Query parameters of one request (kept sorted, so equal parameters give equal keys) and the file
 * the answer is saved to.
 */
public class HttpRequest {
    final Map<String, String> params = new TreeMap<>();
    String outputPath;

    public HttpRequest(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
