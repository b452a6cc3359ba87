/*
 * One category of sample texts, read through getters. Each item holds a title, the text, an anchor
 * id and name, a background name and an mp3 url.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 一类范文。
 */
public class TextSamples {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String title;
        private String text;
        private String anchorid;
        private String anchorname;
        private String bgname;
        private String mp3url;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAnchorid() {
            return anchorid;
        }

        /**
         * The only setter here, so the anchor id is the one item value that can be changed after
         * the object is filled.
         */
        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public String getBgname() {
            return bgname;
        }

        public String getMp3url() {
            return mp3url;
        }
    }
}
