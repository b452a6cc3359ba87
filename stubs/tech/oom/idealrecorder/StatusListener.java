// Stand-in for IdealRecorder's StatusListener (tech.oom.idealrecorder, not served here): the
// recorder's callbacks, all empty by default, delivered on the main thread.
package tech.oom.idealrecorder;

public class StatusListener {

    public void onStartRecording() {
    }

    /** A chunk of recorded samples; length is the number of valid samples in data. */
    public void onRecordData(short[] data, int length) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onStopRecording() {
    }
}
