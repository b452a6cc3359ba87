/*
 * Base screen for the audio tools: it owns one MediaPlayer, a loading dialog, a custom warning
 * toast and shared work-state fields for subclasses. playAudio resets the player and prepares it
 * asynchronously; onPrepared then starts playback, and onError releases the player, which the next
 * playAudio recreates. showDialog and dismissDialog post to the UI thread, so background callbacks
 * can call them. onDestroy releases the player and clears the temp download directory.
 */
package com.my.peiyin.ui.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.dialog.LoadingDialogHelper;
import com.my.peiyin.ui.main.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import app.utils.common.DisplayUtils;

public class AudioBaseActivity extends BaseActivity implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

    private Toast toast;
    private TextView toastText;
    private ImageView toastIcon;
    private static final int MSG_SHOW_TOAST = 1;
    /**
     * Created during construction, so it is bound to that thread's looper. A MSG_SHOW_TOAST
     * message must carry its text as a String in obj. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler controlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_TOAST) {
                String text = (String) msg.obj;
                Toast.makeText(AudioBaseActivity.this, text, Toast.LENGTH_LONG).show();
            }
            return false;
        }
    });
    /**
     * Title, url and the prepared, loading and seeking flags are left for subclasses to set;
     * nothing in this class writes them.
     */
    protected String audioTitle;
    protected String audioUrl;

    protected boolean isPrepared = false;
    protected boolean isLoading = false;
    protected boolean isSeeking = false;
    MediaPlayer mediaPlayer;
    protected String mediaPath;
    ArrayList<Media> mediaList;
    protected LoadingDialogHelper loadingDialog;
    /**
     * State the tool screens keep between picking, rendering and saving: the file being worked on,
     * the rendered output and the steps already done.
     */
    protected String sourcePath, audioPath, selectedPath, tempPath;
    protected String outputPath, outputFileName, mixOutputPath, currentMixPath;
    protected boolean isConverted, pcmReady, isLoading2, hasAudio, isMixed;
    protected boolean bgNeedsTranscode, ftNeedsTranscode, hasPcmConverted, isProcessed, processed;
    protected ArrayList<Media> selectedMedia;

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_base;
    }

    @Override
    public void dismissDialog() {
        // Does nothing when showDialog has never run, because the helper is created lazily there.
        if (loadingDialog != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.onCancelClick();
                }
            });
        }
    }

    /**
     * Empty here, and nothing in this class calls it.
     */
    protected void onPlaybackHook() {

    }

    @Override
    protected void initView() {
        // Later plays reuse this player through playAudio's reset; if it was released, playAudio
        // creates a new one.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        // The temp directory path is passed to MediaUtils.deleteFile when the screen is destroyed.
        MediaUtils.deleteFile(DownloadDirs.getTmpDir());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            // The field is nulled so that releaseMediaPlayer skips it and playAudio builds a fresh
            // player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            Toast.makeText(this, getString(com.my.peiyin.R.string.play_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false tells MediaPlayer the error was not handled, so onCompletion is also
        // called; that method is empty here.
        return false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
            mp.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void showDialog(String message) {
        // Captures the activity because inside the Runnable "this" is the Runnable. The helper is
        // built once, with empty back and cancel handlers, and is then shown again on each call.
        BaseActivity self = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog==null)
                    loadingDialog = new LoadingDialogHelper(self, new LoadingDialogHelper.OnBackListener() {
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onBackClick() {

                        }
                    });

                loadingDialog.show();
            }
        });
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // stop is called only while playing; release runs in every case, and the field is then
            // nulled, so a second call does nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void showToast(String msg) {
        // The custom view is inflated once and reused, so repeated calls update the same toast. It
        // is centred and shifted up by 100 units converted with DisplayUtils.scaleToPx.
        if (toast == null) {
            toast = new Toast(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = (TextView) layout.findViewById(R.id.tvToast);
            toast.setView(layout);
            toastIcon = (ImageView) layout.findViewById(R.id.img_toast);
            toast.setGravity(Gravity.CENTER, 0,
                    DisplayUtils.scaleToPx(this, -100.0F));
        }
        toastIcon.setBackgroundResource(R.mipmap.warning);
        toastText.setText(msg);
        toast.show();
    }

    protected void playAudio(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns the player to the idle state, so setDataSource is allowed whether the
            // player is new or already used.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.setDataSource(url);
            // Playback starts later in onPrepared; failures after this point arrive in onError.
            // Only an IOException from setDataSource is caught here.
            mediaPlayer.prepareAsync(); // 准备音频

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(com.my.peiyin.R.string.play_error), Toast.LENGTH_LONG).show();
        }
    }

}
