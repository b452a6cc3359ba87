/*
 * One callback that reports progress as an integer percentage.
 */
package com.my.peiyin.network.callback;

/**
 * 进度监听接口
 */
public interface ProgressListener {
    void onProgress(int percentage);
}
