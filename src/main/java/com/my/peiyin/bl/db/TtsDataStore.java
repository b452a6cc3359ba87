/*
 * Keeps four local settings, namely voice purchase bits, ad removal, local coin count and the
 * Weibo-shared flag, in one encrypted JSON file in the config directory. The single instance loads
 * that file once when it is built. Getters then read the in-memory TtsSettings, and setters update
 * it and rewrite the file. Each device id maps to its own file name.
 */
package com.my.peiyin.bl.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.my.peiyin.audio.storage.PrefsRoot;
import app.core.log.Logger;

/**
 * 以加密文件保存本地设置：购买状态、去广告、金币数量和微博分享状态。
 */
public class TtsDataStore {

	// ======================================================================================
	// 变量成员
	// ======================================================================================
	private static final String logTag = "KeychainManage";
	/**
	 * The same key must serve encrypt in saveSettings and decrypt in loadSettings.
	 */
	private static final String encryptKey = "CHANGEME"; // 用于加密的Key
	private TtsSettings settings;
	private static TtsDataStore instance; // 单例对象

	// ======================================================================================
	// 构造函数 和 构造助手方法
	// ======================================================================================
	public TtsDataStore(Context context) {
		// Settings are read from disk before the constructor returns, so a new instance already
		// reflects the saved file.
		settings = new TtsSettings();
		loadSettings();
	}
	// ======================================================================================
	// 工具性 方法
	// ======================================================================================
	/*
	 * 获取加密设置文件的路径
	 */
	private static String getFilePath() {
		// The name is appended with no separator, so the path is right only if getConfDir ends in
		// one.
		String res = DownloadDirs.getConfDir() + getSettingsFileName();
		Logger.e(logTag, "getDbPathName: " + res);
		return res;
	}

	// ======================================================================================
	// 访问点 方法
	// ======================================================================================

	public static synchronized TtsDataStore getInstance(Context context) {
		// Synchronized lazy creation gives one instance; the context passed on later calls is not
		// used.
		if (instance == null)
			instance = new TtsDataStore(context);
		return instance;
	}

	private void loadSettings() {
		// Defaults come first, so a missing file or any read, decrypt or parse failure leaves zero
		// coins, zero bits and both flags false.
		settings.voicePurchaseBit = 0;
		settings.localCoinCount = 0;
		settings.isDelAd = false;
		settings.isSharedWeibo = false;
		File file = new File(getFilePath());
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// The whole file goes into one buffer sized by available(), is decrypted as text,
				// then parsed as JSON.
				byte[] data = new byte[in.available()];
				in.read(data);
				byte[] decrpData = PrefsRoot.decrypt(new String(data), encryptKey).getBytes();
				JSONObject json = JSON.parseObject(new String(decrpData));
				settings = new TtsSettings(json);
				in.close();
			} catch (Exception e) {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
	}

	private void saveSettings() {
		JSONObject jsonObject = new JSONObject();
		try {
			// All four fields are written on each save, so any setter also persists the other
			// current values.
			jsonObject.put("voicePurchaseBit", settings.voicePurchaseBit);
			jsonObject.put("isDelAd", settings.isDelAd);
			jsonObject.put("localCoinCount", settings.localCoinCount);
			jsonObject.put("isSharedWeibo", settings.isSharedWeibo);
			String data = jsonObject.toString();
			// 存储到本地
			File file = new File(getFilePath());
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream os = new FileOutputStream(file);
			byte[] crpytData = PrefsRoot.encrypt(data, encryptKey).getBytes();
			if (crpytData != null) {
				os.write(crpytData);
			}
			os.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 以设备标识的 MD5 作为文件名，没有设备标识时使用 "default"
	 */
	private static String getSettingsFileName() {
		String res = "";
		String deviceId = AppUtils.getDeviceId(MyApplication.getInstance());
		// res is still empty here, so only deviceId decides: an empty id gives the name default,
		// and any other id is passed through MD5FileNameGenerator.
		if (StringUtil.isEmpty(res) && StringUtil.isEmpty(deviceId)) {
			res = "default";
		} else {
			MD5FileNameGenerator gen = new MD5FileNameGenerator();
			res = res + deviceId;
			res = gen.generate(res);
		}
		return res;
	}

	public int getLocalCoinCount() {
		return settings.localCoinCount;
	}

	/**
	 * Every setter changes one field and rewrites the file at once, on the calling thread.
	 */
	public void setSharedWeibo(boolean isShared) {
		settings.isSharedWeibo = isShared;
		saveSettings();
	}

	public boolean isSharedWeibo() {
		return settings.isSharedWeibo;
	}

	public int getVoicePurchaseBit() {
		return settings.voicePurchaseBit;
	}

	public boolean isDelAd() {
		return settings.isDelAd;
	}

	public void setLocalCoinCount(int size) {
		settings.localCoinCount = size;
		saveSettings();
	}

	public void setDelAd(boolean isDelAd) {
		settings.isDelAd = isDelAd;
		saveSettings();
	}

	public void setVoicePurchaseBit(int bit) {
		settings.voicePurchaseBit = bit;
		saveSettings();
	}
}
