/*
 * Wraps the list of anchor categories under items. Each category's type value is what the anchors'
 * comma-separated type strings are matched against.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 主播分类列表。
 */
public class AnchorTypes {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * id can be set but has no getter in this class.
     */
    public static class ItemsBean {
        private String id;
        private String name;
        /** 分类值，主播的 type 中含有它即属于该分类 */
        private String type;
        private String tag;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTag() {
            return tag;
        }
    }
}
