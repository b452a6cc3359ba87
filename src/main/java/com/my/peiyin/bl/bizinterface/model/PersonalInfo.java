/*
 * Public string fields for one item of the personal-data list or one collection record, with no
 * logic.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 个人信息收集清单的一项，或一条收集记录。
 */
public class PersonalInfo {
    public String key;
    public String objective;
    public String scene;
    public String look;
    public String collectNum;
    public String content;
    public String time;
    public String timestamp;
}
