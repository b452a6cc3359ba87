/*
 * Carries one human-voice dubbing order between screens by Java serialization. Every order value
 * is a string as the backend sends it, except ID, which ties the order to its local RealData row.
 * RealInfoDao fills and stores only title, share link and export file name from that row.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.io.Serializable;

/**
 * 真人配音订单（后台 JSON 字段名），在界面之间以 Serializable 传递。
 */
public class RealInfo implements Serializable {
    /**
     * Serialized copies written with a different value of this field fail to load.
     */
    private static final long serialVersionUID = 1L;

    /** 本地 RealData 表的主键，0 表示本地没有记录 */
    public int ID;
    /** 订单 id */
    public String id;
    public String out_trade_no;
    public String originTradeNo;
    /** 订单状态 0-7 */
    public String status;
    public String fee;
    public String paid;
    public String giftcard;
    public String anchorid;
    public String anchorname;
    /** 价格表，如 "100,40|200,80" */
    public String anchorprice;
    public String anchorPic;
    public String samplename;
    public String sampleurl;
    public String text;
    public String textlength;
    public String bgmurl;
    public String bgmname;
    public String videourl;
    /** "1" 需要试音 */
    public String isaudition;
    public String auditionurl;
    public String resulturl;
    public String note;
    public String telephone;
    public String shareUrl;
    public String title;
    public String mp3worksName;
    public String duration;
}
