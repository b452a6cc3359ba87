package com.baidu.translate.asr;

import com.baidu.translate.asr.tts.BaseSynthesizer2;

/**
 * <p>TTS回调接口</p>
 */
public interface AsrListener extends BaseSynthesizer2.Callback {

}
