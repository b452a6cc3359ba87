/*
 * List of sample-text categories; each read-only item pairs a type id, held as a string, with its
 * display name.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 范文分类列表。
 */
public class TextSamplesType {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String typeId;
        private String name;

        public String getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }
    }
}
