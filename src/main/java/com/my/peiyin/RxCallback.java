package com.my.peiyin;

/**
 * 金币支付和解锁确认的结果回调。各实现只覆盖自己关心的结果，其余为空实现。
 */
public interface RxCallback {

    /**
     * 支付成功
     */
    default void onSuccess() {
    }

    /**
     * 用户确认
     */
    default void onConfirm() {
    }

    /**
     * 未支付就结束（如余额不足）或用户取消
     */
    default void onCancel() {
    }

    /**
     * 支付失败
     */
    default void onError() {
    }
}
