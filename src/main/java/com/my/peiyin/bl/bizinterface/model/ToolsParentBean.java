/*
 * A named group of tools for the tools page. The list reference is stored as passed in, so later
 * changes to that list show through getToolsBeans.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 工具页上的一组工具。
 */
public class ToolsParentBean {
    private final List<ToolsBean> toolsBeans;
    private final String name;

    public ToolsParentBean(List<ToolsBean> toolsBeans, String name) {
        this.toolsBeans = toolsBeans;
        this.name = name;
    }

    public List<ToolsBean> getToolsBeans() {
        return toolsBeans;
    }

    public String getName() {
        return name;
    }
}
