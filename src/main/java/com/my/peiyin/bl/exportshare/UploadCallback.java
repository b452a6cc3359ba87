/*
 * Reports upload progress and the final result with its key and message.
 */
package com.my.peiyin.bl.exportshare;

/**
 * 上传的回调接口
 */
public interface UploadCallback {
	void onUploadFinish(boolean isSuccess, String key, String message);

	void onProgress(float progress);
}
