/*
 * Reports a selection as its position together with its string value.
 */
package com.my.peiyin.network.callback;

/**
 * 项目选择监听接口
 */
public interface ItemListener {
    void onItemSelected(int position, String value);
}
