package com.my.peiyin.base;

/**
 * A view that can show short messages to the user as toasts. Every member has a body in
 * BaseViewUtil, so implementers override only what they want; those that do forward to the
 * BaseViewUtil method of the same name with `this`.
 *
 * The implementers name the same four operations in different ways: showToast/toast (text),
 * showData/showLoading (any object, shown through toString), showDataDelayed/showItem/delay (any
 * object after a delay in milliseconds) and setStatusBarColor/setStatus/setState (a string
 * resource id).
 */
public interface BaseView {

    default void showToast(CharSequence text) {
        BaseViewUtil.showToast(this, text);
    }

    default void showData(Object data) {
        BaseViewUtil.showData(this, data);
    }

    default void showDataDelayed(Object data, long delayMillis) {
        BaseViewUtil.showDataDelayed(this, data, delayMillis);
    }

    default void setStatusBarColor(int stringId) {
        BaseViewUtil.setStatusBarColor(this, stringId);
    }

    default void toast(CharSequence text) {
        showToast(text);
    }

    default void showLoading(Object data) {
        showData(data);
    }

    default void showItem(Object data, long delayMillis) {
        showDataDelayed(data, delayMillis);
    }

    default void delay(Object data, long delayMillis) {
        showDataDelayed(data, delayMillis);
    }

    default void setStatus(int stringId) {
        setStatusBarColor(stringId);
    }

    default void setState(int stringId) {
        setStatusBarColor(stringId);
    }
}
