/*
 * invitor reuses InviteInfo, so each inviter entry carries the same string fields.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 邀请收益；invitor 为可选的邀请人。
 */
public class InviteInfo {
    public String inviteNum;
    public String totalCash;
    public String cash;
    public String userid;
    public List<InviteInfo> invitor;
}
