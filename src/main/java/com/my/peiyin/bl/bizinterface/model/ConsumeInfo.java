/*
 * All fields are public strings, day counts and quotas included, so they need parsing before any
 * numeric comparison.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 用户的会员和字数额度。
 */
public class ConsumeInfo {
    public String status;
    public String descinfo;
    public String upsvipmonths;
    public String vipDays;
    public String svipDays;
    public String viptextnum;
    public String freetextnum;
    public String viptextsize;
    public String freetextsize;
    public String isshowtext;
    public String viptextnumMonth;
    public String sviptextnumMonth;
}
