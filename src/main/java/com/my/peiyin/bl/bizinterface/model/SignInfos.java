/*
 * Check-in state with every value as a string; the same type nests in list, one entry per day,
 * reusing the same fields.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 签到：整体状态和每天一项（list）。
 */
public class SignInfos {
    public String id;
    public String coin;
    public String status;
    public String signNum;
    public String signTime;
    public String signCoin;
    public String signReset;
    public List<SignInfos> list;
}
