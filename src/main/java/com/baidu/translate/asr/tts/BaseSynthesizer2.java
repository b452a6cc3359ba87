/*
 * Base for synthesizers. Both public synthesize methods route into doSynthesize, and plain
 * synthesize passes a null listener. Stopping goes through onStop, whose flag is true for stop and
 * false for cancel. Only stop then calls onStopped.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;

import com.baidu.translate.asr.AsrListener;
import com.baidu.translate.asr.data.TransResult;
import com.baidu.translate.asr.recognizer.RecognizeRequest;

public abstract class BaseSynthesizer2 {
    public interface Callback {
        void onComplete(String utteranceId);

        void onError(String utteranceId, int status, String response);
    }
    RecognizeRequest response;

    Context context;

    BaseSynthesizer2(Context context) {
        this.context = context;
    }

    public final int synthesizeWith(TransResult result, AsrListener listener) {
        return doSynthesize(result, listener);
    }

    protected abstract int doSynthesize(TransResult result, AsrListener listener);

    public final int synthesize(TransResult result) {
        return doSynthesize(result, null);
    }

    public final void stop() {
        onStop(true);
        onStopped();
    }

    final void cancel() {
        onStop(false);
    }
    protected abstract void onStop(boolean isPlaying);

    protected abstract void onStopped();

    /**
     * The request is kept in the field named response; no method here reads it back.
     */
    public final void setResponse(RecognizeRequest httpRequest) {
        this.response = httpRequest;
    }
}
