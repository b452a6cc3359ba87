package com.baidu.translate.asr;

import com.baidu.translate.asr.data.RecognitionResult;

/**
 * <p>语音识别内核回调接口：语音识别原文回调、语音翻译原文回调</p>
 */
public interface AsrCallback {

	/**
	 * <p>实时返回结果</p>
	 */
	int EVENT_PARTIAL = 1;
	/**
	 * 请求结束返回结果
	 */
	int EVENT_FINAL = 0;

	/**
	 * <p>请求返回语音识别结果回调</p>
	 *
	 * @param event  识别结果回调事件
	 *               <ul>
	 *               <li>1 - EVENT_PARTIAL 实时返回结果</li>
	 *               <li>0 - EVENT_FINAL   请求结束返回结果</li>
	 *               </ul>
	 * @param result 语音识别结果信息
	 */
	void onResult(int event, RecognitionResult result);

}
