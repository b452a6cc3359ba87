/*
 * Mutable holder of request settings built around a key; done starts false, and callers assign the
 * other public fields directly.
 */
package com.my.peiyin.bl.rxbus;

public class RequestParams {
    public String url;
    public String path;
    public String format;
    public String key;
    public int pageNo;
    public int pageSize;
    public String title;
    public String author;
    public boolean done=false;
    public int total;

    public RequestParams(String key) {
        this.key = key;
    }
}
