/*
 * Read-only list of recording samples: the fields are private with getters only, and each item
 * gives a title and its size as text.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 录音样本列表。
 */
public class RecordSamples {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String title;
        /** 文件大小，字节 */
        private String size;

        public String getTitle() {
            return title;
        }

        public String getSize() {
            return size;
        }
    }
}
