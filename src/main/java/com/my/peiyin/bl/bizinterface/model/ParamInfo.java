/*
 * Public-field holder for a third-party sign-in: auth type, name, password and union id, plus the
 * user's profile and contact fields.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 登录（第三方授权）时提交的用户资料。
 */
public class ParamInfo {
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;
}
