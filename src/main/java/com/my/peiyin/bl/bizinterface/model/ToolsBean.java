/*
 * One entry on the tools page, fixed once built: an int id, an int image value, a name and a hint,
 * all set by the single constructor.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 工具页上的一个工具。
 */
public class ToolsBean {
    private final int id;
    private final int img;
    private final String name;
    private final String hint;

    public ToolsBean(int id, int img, String name, String hint) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.hint = hint;
    }

    public int getId() {
        return id;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }
}
