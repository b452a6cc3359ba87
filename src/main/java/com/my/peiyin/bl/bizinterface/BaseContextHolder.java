/*
 * Holds the Context that subclasses send their requests with.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

/**
 * 接口请求类的基类：持有发起请求用的 Context，由子类的构造方法赋值。
 */
public class BaseContextHolder {
    protected Context context;
}
