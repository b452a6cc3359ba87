/*
 * Pairs one anchor's description with its list of samples. Every value, flags and prices included,
 * is kept as a string, and only some AnchorBean fields can be changed after parsing.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 一位合成主播：主播信息和各情感风格的试听样本。
 */
public class AnchorDetail {
    private AnchorBean anchor;
    private List<SampleBean> sample;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    /**
     * Only id, name, issvip, lg and url have setters, so every other field keeps what the parser
     * or its default gave it.
     */
    public static class AnchorBean {
        private String id;
        private String name;
        private String icon;
        /** "1" 超级会员主播 */
        private String issvip;
        /** "1" 支持实时合成 */
        private String issrt;
        /** 语言，如 ZH、EN */
        private String lg;
        /** 试听地址 */
        private String url;
        /** 性别 */
        private String gender;
        /** 分类，逗号分隔，如 "3,9" */
        private String type;
        /** "1" 新，"2" 热门 */
        private String tag;
        private String character;
        /** 非会员作品使用该主播时，每 100 字所需金币；为空或 0 表示免费 */
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIssvip() {
            return issvip;
        }

        public void setIssvip(String issvip) {
            this.issvip = issvip;
        }

        public String getIssrt() {
            return issrt;
        }

        public String getLg() {
            return lg;
        }

        public void setLg(String lg) {
            this.lg = lg;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGender() {
            return gender;
        }

        /**
         * type joins several category values with commas, so membership needs a split on commas
         * rather than a substring test. A type of "13,9" contains the text "3" without being in
         * category 3.
         */
        public String getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }

        public String getCharacter() {
            return character;
        }

        /**
         * Returns the raw string. Because an empty value counts as free, a caller must handle ""
         * before converting it, since Integer.parseInt("") throws NumberFormatException.
         */
        public String getPrice() {
            return price;
        }
    }

    /**
     * Has getters only, so all four fields come from the parser.
     */
    public static class SampleBean {
        private String name;
        private String url;
        /** 情感风格 */
        private String style;
        /** 情感强度 */
        private String degree;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getStyle() {
            return style;
        }

        public String getDegree() {
            return degree;
        }
    }
}
