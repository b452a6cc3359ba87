package com.baidu.translate.asr;

import android.content.Context;

import com.baidu.translate.asr.data.Language;
import com.baidu.translate.asr.recognizer.AbstractRecognizer;
import com.baidu.translate.asr.recognizer.RecognizerRegistry;
import com.baidu.translate.asr.tts.TtsEngine;
import com.baidu.translate.asr.util.Logger;

/**
 * <p>语音翻译客户端</p><br>
 * 支持多语言之间的语音翻译<br><br>
 * <p>使用示例：<br>
 * <pre>
 * 	【初始化】
 * AsrClient asr = new AsrClient(context, new AsrConfig(appId, secretKey))
 * ......
 * 	【更新配置】
 * asr.updateConfig(config);
 * ......
 * 	【开始语音识别】
 * 1. asr.start(fromLngCode, toLngCode);
 * 2. asr.startWithLanguages(fromLng, toLng);
 * ......
 * 	【停止】
 * asr.stop();
 * ......
 * 	【取消】
 * asr.cancel();
 * ......
 * 	【释放资源】
 * asr.release();
 *
 * 另备：
 * 获取语音识别状态
 * asr.getStatus();
 *
 * </pre>
 */
public class AsrClient {

	private final AbstractRecognizer engine;

	/**
	 * <p>创建语音翻译客户端</p><br>
	 *
	 * @param context 应用上下文信息(必填)
	 * @param config  语音翻译配置信息(必填)
	 */
	public AsrClient(Context context, AsrConfig config) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter of [context] can't be null!");
		}
		if (config == null) {
			throw new IllegalArgumentException("Parameter of [config] can't be null!");
		}
		// The recognizer gets a snapshot of the config, so later config changes take effect only
		// through updateConfig.
		this.engine = RecognizerRegistry.getRecognizer(context, config.copy());
	}

	/**
	 * <p>更新客户端配置信息</p><br>
	 *
	 * @param config 配置信息
	 */
	public void updateConfig(AsrConfig config) {
		// A null config is ignored and the previous request stays in place.
		if (engine != null && config != null) {
			engine.setRequest(config.copy());
		}
	}

	/**
	 * <p>释放资源</p>
	 */
	public void release() {
		if (engine != null) {
			engine.cancel();
		}
	}

	/**
	 * <p>获取语音翻译客户端的状态</p><br>
	 *
	 * @return 语音翻译引擎的状态，引擎不存在时返回0
	 */
	public int getStatus() {
		if (engine != null) {
			return engine.checkAndPrepareTts();
		} else {
			// Without a recognizer this is 0 rather than an exception.
			return 0;
		}
	}

	/**
	 * <p>开启语音翻译引擎</p>
	 *
	 * @param from source language
	 * @param to   target language
	 */
	public void startWithLanguages(Language from, Language to) {
		// Both languages must be non-null, or this throws NullPointerException before anything is
		// logged.
		start(from.getAbbreviation(), to.getAbbreviation());
	}

	/**
	 * <p>重置语音翻译引擎</p>
	 */
	public void reset() {
		// This acts on the registry and the TTS engine as a whole, not only this client's
		// recognizer, which stays referenced by this client afterwards.
		RecognizerRegistry.releaseAll();
		TtsEngine.release();
	}

	/**
	 * 设置回调
	 *
	 * @param callback 回调接口 触发2种事件
	 */
	public void setCallback(AsrCallback callback) {
		if (engine != null) {
			// Without a recognizer the callback is dropped silently, and it is not stored for
			// later.
			engine.setConfig(callback);
		}
	}

	/**
	 * 语音识别
	 *
	 * @param originalText 原始文本
	 * @param listener     回调接口
	 */
	public void recognize(String originalText, AsrListener listener) {
		if (engine != null) {
			engine.speak(originalText, listener);
		}
	}

	/**
	 * 结束翻译
	 */
	public void stop() {
		if (engine != null) {
			engine.stop();
		}
	}

	/**
	 * 开启语音翻译引擎
	 *
	 * @param from source language abbreviation
	 * @param to   target language abbreviation
	 */
	public void start(String from, String to) {
		// Logged before the null check, so a start appears in the log even when there is no
		// recognizer.
		Logger.info("TransAsrClient", "[asr client] start: " + from + "->" + to);
		if (engine != null) {
			engine.prepare(from, to);
		}
	}

	/**
	 * <p>取消翻译，中断语音翻译引擎</p>
	 */
	public void cancel() {
		if (engine != null) {
			engine.cancel();
		}
	}
}
