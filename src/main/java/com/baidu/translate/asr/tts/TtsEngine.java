package com.baidu.translate.asr.tts;

import android.content.Context;

import com.baidu.translate.asr.AsrListener;
import com.baidu.translate.asr.data.TransResult;
import com.baidu.translate.asr.recognizer.RecognizeRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide synthesizer: speaks a translation in its target language through TtsPlayer,
 * which downloads the audio from the translate TTS service and plays it.
 */
public class TtsEngine extends BaseSynthesizer2 {
    private static TtsEngine instance;

    private TtsEngine(Context context) {
        super(context);
    }

    public static BaseSynthesizer2 create(Context context, RecognizeRequest request) {
        if (instance == null) {
            instance = new TtsEngine(context.getApplicationContext());
        }
        instance.setResponse(request);
        return instance;
    }

    /**
     * Stops the utterance in progress; its callback gets onComplete.
     */
    public static void release() {
        if (instance != null) {
            instance.stop();
        }
    }

    @Override
    protected int doSynthesize(TransResult result, AsrListener listener) {
        Map<String, String> extra = new HashMap<>();
        extra.put("lan", result.toLanguage);
        extra.put("spd", "5");
        extra.put("source", "web");
        TtsPlayer player = TtsPlayer.getInstance(context);
        player.setCallback(listener);
        player.speak(result.translatedText, extra, result.sessionId);
        return 0;
    }

    @Override
    protected void onStop(boolean isPlaying) {
        TtsPlayer.getInstance(context).reset(isPlaying);
    }

    @Override
    protected void onStopped() {
        TtsPlayer.getInstance(context).release();
    }
}
