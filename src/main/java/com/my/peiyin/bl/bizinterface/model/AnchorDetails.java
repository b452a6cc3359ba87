/*
 * Holds the human-voice anchors, each paired with its own samples, next to a separate list of
 * RealSampleInfo samples. All fields are read through getters only.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 真人主播列表和样本列表。
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;
    private List<RealSampleInfo> samples;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    public List<RealSampleInfo> getSamples() {
        return samples;
    }

    /**
     * Has the same anchor-plus-samples shape as AnchorDetail but uses its own nested AnchorBean
     * and SampleBean types, so the two classes are not interchangeable.
     */
    public static class AnchorsBean {
        private AnchorBean anchor;
        private List<SampleBean> sample;

        public AnchorBean getAnchor() {
            return anchor;
        }

        public List<SampleBean> getSample() {
            return sample;
        }

        public static class AnchorBean {
            private String id;
            private String name;
            private String icon;
            /** 价格表，如 "100,40|200,80" */
            private String price;
            private String introduce;
            private String desc;
            private String character;
            /** 分类，逗号分隔，如 "1,2" */
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            /**
             * price is a list of pairs: "|" splits the entries and "," splits the two numbers in
             * each entry. For example, "100,40|200,80" gives the pairs (100, 40) and (200, 80).
             */
            public String getPrice() {
                return price;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getDesc() {
                return desc;
            }

            public String getCharacter() {
                return character;
            }

            public String getType() {
                return type;
            }
        }

        public static class SampleBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
