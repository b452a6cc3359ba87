/*
 * head holds a resource id rather than an image address.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 充值页上的一条用户评价。
 */
public class CommentBean {
    public String name;
    public String hint;
    public String comment;
    /** 头像资源 */
    public int head;
}
