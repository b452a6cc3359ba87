/*
 * A human-voice sample whose nested sample field, of the same type, holds the sample data for a
 * list entry.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 真人配音样本；列表中每项的样本信息在 sample 里。
 */
public class RealSampleInfo {
    public RealSampleInfo sample;
    public String id;
    public String name;
    public String icon;
    public String anchorname;
    public String sampleurl;
}
