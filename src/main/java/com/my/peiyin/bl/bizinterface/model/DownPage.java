/*
 * Fixed once built: the constructor sets the name and count and only getters follow, so a changed
 * count needs a new DownPage.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 音频列表的一组：组名和条数。
 */
public class DownPage {
    private String groupName;
    private int groupCount;

    public DownPage(String groupName, int groupCount) {
        this.groupName = groupName;
        this.groupCount = groupCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }
}
