/*
 * text has no setter, so only a reflective parser such as Gson can fill it.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 转写任务的查询应答：text 为识别出的文字，未完成时为空。
 */
public class AcsResponseTxBean {
    private String text;

    public String getText() {
        return text;
    }
}
