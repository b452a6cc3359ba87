package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 优惠券；应答中的列表在 coupo 里。
 */
public class CouponInfos {
    public List<CouponInfos> coupo;
    public String price;
    public String desc;
    /** 开始、结束时间，秒 */
    public String start_time;
    public String end_time;
    /** 结束时间 "yyyy-MM-dd HH:mm:ss" */
    public String endtime;
}
