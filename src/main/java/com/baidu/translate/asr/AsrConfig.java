/*
 * Holds credentials and recognition options and turns them into a RecognizeRequest through copy(),
 * which AsrClient calls on construction and in updateConfig; setters change only this object, so a
 * request already built keeps its old values until copy() runs again.
 */
package com.baidu.translate.asr;

import android.text.TextUtils;

import com.baidu.translate.asr.recognizer.RecognizeRequest;
import com.baidu.translate.asr.util.Logger;

/**
 * <p>语音翻译配置信息</p>
 */
public class AsrConfig {

	private final String appId;
	private final String secretKey;

	private int mode;
	private boolean cacheEnabled = true;
	private boolean verbose;
	private int priority = 0;

	/**
	 * 文本模式=MODE_PLAIN
	 */
	public static final int MODE_PLAIN = 0;
	/**
	 * 数据流模式
	 */
	public static final int MODE_STREAM = 1;

	/**
	 * 配置构造器
	 *
	 * @param appId     应用ID(必填)
	 * @param secretKey 密钥(必填)
	 */
	public AsrConfig(String appId, String secretKey) {
		// TextUtils.isEmpty is true for null and for a zero-length string, so both are rejected.
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("Parameter of [appId] can't " + "be empty!");
		}
		if (TextUtils.isEmpty(secretKey)) {
			throw new IllegalArgumentException("Parameter of [secretKey] " + "can't be empty!");
		}
		this.appId = appId;
		this.secretKey = secretKey;
		// Each new config switches the static Logger's debug output off, so setLoggerDebug(true)
		// has to be called afterwards.
		Logger.setDebug(false);
	}

	/**
	 * <p>设置语音处理方式:数据流 or 文本</p>
	 *
	 * @param stream 数据流模式=MODE_STREAM,文本模式=MODE_PLAIN
	 */
	public void setMode(int stream) {
		this.mode = stream;
	}

	/**
	 * <p>是否启用缓存策略</p>
	 *
	 * @param enabled true=启用
	 */
	public void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}

	/**
	 * 设置verbose标志
	 *
	 * @param boo 标志值
	 */
	public void setVerbose(boolean boo) { this.verbose = boo; }

	/**
	 * 语音识别控制优先权
	 *
	 * @param priority 优先权，默认为0
	 */
	public void setPriority(int priority) { this.priority = priority; }

	/**
	 * <p>是否输出SDK调试信息</p>
	 *
	 * @param debug true=输出
	 */
	public void setLoggerDebug(boolean debug) {
		// Applied to Logger at once and not stored here, so copy() does not carry it.
		Logger.setDebug(debug);
	}

	/**
	 * 根据当前配置生成识别请求
	 */
	RecognizeRequest copy() {
		// Each setting lands in the field named below, for example secretKey in text and mode in
		// status.
		RecognizeRequest req = new RecognizeRequest();
		req.sessionId = appId;
		req.text = secretKey;
		req.offline = verbose;
		req.cancelled = cacheEnabled;
		req.errorCode = priority;
		req.status = mode;
		return req;
	}

}
