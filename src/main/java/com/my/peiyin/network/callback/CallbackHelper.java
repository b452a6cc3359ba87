/*
 * Static notify helpers for ResultCallback whose bodies are all empty. ResultCallback's default
 * two-argument onFailed forwards here, so that overload does nothing unless it is overridden.
 */
package com.my.peiyin.network.callback;

/**
 * 结果回调相关的空实现
 */
public final class CallbackHelper {

    public static void notifySuccess(ResultCallback callback, String result) {
    }

    public static void notifyFailed(ResultCallback callback, String errorMessage) {
    }

    public static void notifyFailed(ResultCallback callback, String errorCode, String errorMessage) {
    }

}
