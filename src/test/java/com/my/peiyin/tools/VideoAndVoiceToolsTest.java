/*
 * Runs the video tools, the voice changer and the recorder against real media. DeviceMedia makes
 * clips and tones with ffmpeg, each tool is opened from the Tools tab, and picker results are
 * delivered by hand. The file a tool writes into the tmp folder is found with output, then probed
 * for streams, duration, bytes or loudness. Every export is timed from a moment taken just before
 * the tap, so output only accepts files written from then on. Login and membership are taken the
 * first time a tool asks for them.
 */
package com.my.peiyin.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.rxbus.RecordService;
import com.my.peiyin.ui.play.MusicPlayerActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The video tools, the voice changer and the recorder, started from the Tools tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndVoiceToolsTest extends ToolsBase {

    /** Hands the picker's answer back to the screen that asked for it, as the system does. */
    static void deliver(Activity caller, Activity picker) {
        // Robolectric delivers no activity result by itself, so the picker's code and intent go to
        // the caller; idle then lets the caller react.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
    }

    @Test
    public void extractTakesTheSoundOfAVideoFromTheMediaPicker() throws Exception {
        File clip = DeviceMedia.video("clip.mp4", 3);
        Activity extract = openTool("音频提取");
        // The extract tool opens the media picker straight away.
        Activity picker = AppTestSupport.follow(extract);
        choose(picker.getWindow().getDecorView(), "clip.mp4");
        // Confirms the single choice through the button with that label.
        find(picker.getWindow().getDecorView(), "完成(1/1)").performClick();
        deliver(extract, picker);
        // The device's player opens the video.
        VideoView video = extract.findViewById(R.id.videoView);
        assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
        // The shadow VideoView never prepares by itself, so the 3000 ms length is set and the
        // prepared callback fired by hand, with a null player.
        shadowOf(video).setDuration(3000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        tap(extract, R.id.export);
        // The first export opens a dialog whose OK leads to login; membership follows, and then
        // the export is tapped again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        login(extract);
        member();
        long t = System.currentTimeMillis();
        tap(extract, R.id.export);
        String out = output(".mp3", t).getPath();
        assertEquals("audio", DeviceMedia.info(out, "stream=codec_type"));
        // The sound keeps the clip's 3 s, within 0.15 s.
        assertEquals(3.0, DeviceMedia.duration(out), 0.15);
    }

    @Test
    public void watermarkRemovalDownloadsTheVideoOncePerDay() throws Exception {
        File clip = DeviceMedia.video("short.mp4", 2);
        // The clip is uploaded to the test server's /oss path so the tool can fetch it by that
        // link; the 200 confirms the upload.
        HttpURLConnection put = (HttpURLConnection) new URL(server + "/oss/video/short.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream body = put.getOutputStream()) {
            body.write(Files.readAllBytes(clip.toPath()));
        }
        assertEquals(200, put.getResponseCode());
        // Logging in from Mine leaves Home on that tab, so Tools is selected again before the tool
        // is opened.
        loginFromMine();
        member();
        home.findViewById(R.id.m_tool_ll).performClick();
        Activity tool = openTool("去除水印");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Words stand before the link, as in shared text; tv_copy_url then takes the clipboard's
        // contents.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "看看这个 " + server + "/oss/video/short.mp4"));
        tap(tool, R.id.tv_copy_url);
        long t = System.currentTimeMillis();
        tap(tool, R.id.play_layout);
        // output waits until the newest matching file keeps the same non-zero size between two
        // polls.
        File out = output(".mp4", t);
        assertTrue(out.getName().startsWith("mark_"));
        assertEquals("video,audio", DeviceMedia.info(out.getPath(), "stream=codec_type"));
        // 保存到相册 saves the downloaded video as it is.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/无水印.mp4");
        saveThrough(tool, "无水印", R.id.m_export_album_ll, saved);
        // Byte for byte, so the album copy is the downloaded file unchanged.
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(saved.toPath()));
        // A second link the same day is past the daily count.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", server + "/oss/video/other.mp4"));
        tap(tool, R.id.tv_copy_url);
        tap(tool, R.id.play_layout);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertNotNull(find(limit.getWindow().getDecorView(), "已达到每日去水印最大次数!"));
    }

    @Test
    public void md5WritesACopyWithOtherBytesOfEachChosenVideo() throws Exception {
        File[] clips = {DeviceMedia.video("one.mp4", 2), DeviceMedia.video("two.mp4", 3)};
        Activity md5 = openTool("MD5修改");
        // The MD5 tool opens its picker at once.
        Activity picker = AppTestSupport.follow(md5);
        // With no video chosen nothing is written.
        tap(md5, R.id.export);
        // No .mp4 at all in the tmp folder: exporting with nothing chosen writes nothing.
        assertEquals(0, new File(DownloadDirs.getTmpDir()).list((d, n) -> n.endsWith(".mp4")).length);
        // The first copy is saved through 存入手机, the second through 保存到相册.
        File[] saved = {new File(DownloadDirs.getExternalPeiyinDir() + "新的one.mp4"),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/新的two.mp4")};
        int[] buttons = {R.id.m_export_phone_ll, R.id.m_export_album_ll};
        for (int i = 0; i < clips.length; i++) {
            File clip = clips[i];
            // Each round picks exactly one clip, so the confirm label always counts 1/1.
            choose(picker.getWindow().getDecorView(), clip.getName());
            find(picker.getWindow().getDecorView(), "完成(1/1)").performClick();
            deliver(md5, picker);
            // Taken just before the export, so output ignores files older than t minus 1 s.
            long t = System.currentTimeMillis();
            tap(md5, R.id.export);
            String out = output(".mp4", t).getPath();
            // Different bytes, yet the same codecs and the same duration to within 1 ms, so the
            // streams are kept as they were.
            assertNotEquals(md5(clip.getPath()), md5(out));
            assertEquals(DeviceMedia.info(clip.getPath(), "stream=codec_name"), DeviceMedia.info(out, "stream=codec_name"));
            assertEquals(DeviceMedia.duration(clip.getPath()), DeviceMedia.duration(out), 0.001);
            // The screen lists the old and new hashes on two lines, in the same form md5 produces
            // here.
            assertEquals("原MD5：" + md5(clip.getPath()) + "\n新MD5：" + md5(out), ((TextView) md5.findViewById(R.id.result_tv)).getText().toString());
            // Saved as it is: the file has the MD5 the screen shows as 新MD5.
            saveThrough(md5, saved[i].getName().replace(".mp4", ""), buttons[i], saved[i]);
            assertEquals(md5(out), md5(saved[i].getPath()));
            // Out of the way, so that the next copy is the newest file.
            assertTrue(new File(out).delete());
            // Reopens the picker for the next clip; after the last clip it is followed but not
            // used.
            tap(md5, R.id.add_media);
            picker = AppTestSupport.follow(md5);
        }
    }

    static String md5(String path) throws Exception {
        // Signum 1 keeps the 16 digest bytes positive, and %032x pads to 32 hex digits, so a
        // digest starting with byte 0x0a keeps its leading 0.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()))));
    }

    @Test
    public void voiceChangeSavesTheFunnyVoiceFaster() throws Exception {
        DeviceMedia.tone("talk.mp3", 4);
        Activity fmod = openTool("音频变声");
        // Picks the tone from the first tab of the audio selector.
        pick(fmod, R.id.m_add_rl, 0, "talk.mp3");
        // Play asks for login first; after login and membership the voice grid is used.
        tap(fmod, R.id.m_play_tv);
        login(fmod);
        member();
        GridView tones = fmod.findViewById(R.id.m_fmod_gv);
        // Index 0 of the grid is the voice whose speed the length check below relies on.
        tones.performItemClick(tones.getChildAt(0), 0, 0);
        long t = System.currentTimeMillis();
        tap(fmod, R.id.m_export_tv);
        // The 4 s tone played 1.6 times as fast lasts 4 / 1.6 = 2.5 s, checked within 0.15 s.
        String out = output(".mp3", t).getPath();
        // 搞笑 plays 1.6 times as fast.
        assertEquals(2.5, DeviceMedia.duration(out), 0.15);
    }

    @Test
    public void recordingIsSavedAndOpensInThePlayer() throws Exception {
        // The microphone hears a tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter is kept across reads, so the sine carries on smoothly from one
            // buffer to the next.
            int n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // 440 Hz at 16000 samples per second with a peak of 8000 out of 32767 is about
                    // -12.2 dB at the peak and -15.2 dB mean, as the loudness check expects.
                    data[offset + i] = (short) (8000 * Math.sin(n++ * 2 * Math.PI * 440 / 16000));
                }
                // Always fills the whole request, so a read never comes up short.
                return size;
            }
        });
        Activity recorder = openTool("录音机");
        // Opening the recorder starts RecordService; Robolectric only records that start, so the
        // service is built and started by hand from the same intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RecordService.class, service).create().startCommand(0, 1);
        // The first tap leads to login, and the next one starts recording.
        tap(recorder, R.id.record_btn);
        login(recorder);
        tap(recorder, R.id.record_btn);
        // A condition that never holds just waits out the full timeout: 2 of recording, then 1
        // more after stopping.
        AppTestSupport.waitFor(() -> false, 2);
        tap(recorder, R.id.record_btn);
        AppTestSupport.waitFor(() -> false, 1);
        tap(recorder, R.id.yes);
        // The dialogs that save the recording; each idle lets the next dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_three_secondBtn).performClick();
        idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        idle(200);
        TTSData work = TtsDataManager.getInstance(recorder).loadAll().get(0);
        assertEquals(3, work.type);
        // About 2000 ms was recorded, within 400 ms.
        assertEquals(2000, work.duration, 400);
        // The raw pcm, wrapped as wav and measured from 0.2 s for 1 s, gives the tone's mean of
        // about -15 dB, within 3.
        assertEquals(-15, DeviceMedia.loudness(DeviceMedia.wav(work.rawPcmFileName), 0.2, 1), 3);
        // After saving, the recorder opens the player on the new work.
        MusicPlayerActivity2 player = AppTestSupport.follow(recorder);
        assertEquals(work.title, ((TextView) player.findViewById(R.id.m_title_tv)).getText().toString());
    }
}
