/*
 * Wraps the history list, where each entry holds one row of any of these record kinds. All values
 * are strings, and entries are Serializable so a single row can be passed between screens.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * 账单、收益或邀请记录列表。
 */
public class Bills {
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    /**
     * Only fee and time can change after parsing; every other field keeps the value it arrived
     * with.
     */
    public static class HistoryBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 账单类型编号 */
        private String type;
        private String tradeno;
        private String fee;
        private String description;
        private String time;
        private String name;
        private String userid;
        /** 代理级别，"一级代理"、"二级代理" */
        private String lvl;

        /**
         * type is a numeric code kept as a string, so compare it with equals on the text, not with
         * ==.
         */
        public String getType() {
            return type;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getUserid() {
            return userid;
        }

        public String getLvl() {
            return lvl;
        }
    }
}
