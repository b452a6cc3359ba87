/*
 * Uploads a downloaded music file to Aliyun storage, then registers its link, name, size and md5
 * with UserManager. On success it writes the new id and link back into the DownloadTask and
 * refreshes DownloadManage's active count. Each step starts only after the previous step succeeds;
 * a failure shows a toast and nothing further runs.
 */
package com.my.peiyin.bl.bgmusic;

import android.content.Context;

import app.utils.common.ToastUtil;

import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.UserManager;
import com.my.peiyin.bl.exportshare.UploadCallback;
import com.my.peiyin.bl.exportshare.AliyunUploader;

import java.util.UUID;

public class UserMusicUpload {

	private static UserMusicUpload mSelf = null;
	Context mContext;
	private UserManager mBizAddUserMusicRequest;

	public UserMusicUpload(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns one shared instance; later calls only swap in the newest context, which later toasts
	 * use.
	 */
	public static synchronized UserMusicUpload instance(Context context) {
		if (mSelf == null) {
			mSelf = new UserMusicUpload(context);
		} else {
			mSelf.mContext = context;
		}
		return mSelf;
	}

	// 辅助方法，完成用户音乐数据的上传

	private void uploadDataToiFlytts(String url, String name, String length, String md5, final OnCallBackOneResult callback) {
		// Created once, with whatever context is current at the first upload.
		if (null == mBizAddUserMusicRequest) {
			mBizAddUserMusicRequest = new UserManager(mContext);
		}

		// Only success is forwarded; a failed add shows the server's reason.
		mBizAddUserMusicRequest.addUserMusic(name, url, md5, length,new UserManager.AddMusicCallback() {

					@Override
					public void onSuccess(String id) {
						callback.onSuccess(id);

					}

					@Override
					public void onFailed(String reason) {
						ToastUtil.show(mContext, reason);
					}
				});
	}

	public void upload(final DownloadTask task) {
		// The name is read now; size and md5 are read from the task only when the upload finishes.
		final String musicName = task.name;
		uploadMp3ToAliyun(task.localPath, new OnCallBackOneResult() {

			@Override
			public void onSuccess(String result) {


				uploadDataToiFlytts(result, musicName, task.size, task.md5,new OnCallBackOneResult() {

					@Override
					public void onSuccess(String id) {

						task.id = id;
						task.url = result;
	
						DownloadManage.getInstance().refreshActiveCount();
					}


				});
			}
		});
	}

	public interface OnCallBackOneResult {
		void onSuccess(String result);
	}

	void uploadMp3ToAliyun(String localPath, final OnCallBackOneResult callback) {

		// A random UUID names the stored object, so repeated uploads of the same file get distinct
		// keys.
		UUID uuid = UUID.randomUUID();

		AliyunUploader.getInstance(mContext).upload(localPath, "usermusic", uuid.toString(), "mp3", "video/mpeg",
				new UploadCallback() {

					@Override
					public void onUploadFinish(boolean result, String message, String link) {
						// A failed upload ends the chain and shows its message.
						if (result) {
							callback.onSuccess(link);
						} else {
							ToastUtil.show(mContext, message);
						}
					}

					@Override
					public void onProgress(float progress) {

					}
				});
	}

}
