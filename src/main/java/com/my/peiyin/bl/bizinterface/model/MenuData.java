/*
 * A plain holder with getters and setters: menuImgId is an int image id and menuName is the label,
 * and they stay 0 and null until set.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 变声菜单的一项。
 */
public class MenuData {
    private int menuImgId;
    private String menuName;

    public int getMenuImgId() {
        return menuImgId;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
