/*
 * Runs the text-extraction tools opened from the Tools tab through TextToolsSupport and
 * DeviceMedia, with each test starting and ending as a guest through forgetUser. The
 * copy-extraction test uses three fragments, found with page. A link's file is first uploaded to
 * the server with put, a picked audio file is uploaded and transcribed, and a text file is read on
 * the device. Copy and audio/video extraction share one daily counter, kept in SpCache under
 * "CopyExtraction". Picker screens are mostly answered by handing receiveResult the intent the
 * tool started; AddMediaActivity is the exception and is tapped through.
 */
package com.my.peiyin.texttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.tools.DeviceMedia;
import com.my.peiyin.ui.fragment.ExtractCopyLocalFragment;
import com.my.peiyin.ui.fragment.ExtractCopyLocalFragment2;
import com.my.peiyin.ui.fragment.ExtractOnlineFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.tools.AddMediaActivity;
import com.my.peiyin.ui.tools.ExtractAudioActivity;
import com.my.peiyin.ui.tools.ExtractCopyActivity;
import com.my.peiyin.ui.usercenter.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import app.utils.common.SpCache;

/**
 * Copy extraction and audio/video to text, from the Tools tab: the files go through the backend
 * stand-in's transcription calls (1054 submit, 1053 poll), which answer a plain stand-in result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractTextTest {

    @Before
    public void asGuest() throws Exception {
        // Runs before each test so it starts without a signed-in user.
        TextToolsSupport.forgetUser(false);
    }

    @After
    public void leaveAsGuest() throws Exception {
        // Runs after each test so the next test also starts as a guest.
        TextToolsSupport.forgetUser(true);
    }

    @Test
    public void extractCopyFromALinkALocalFileAndATextFileWithinTheDailyCount() throws Exception {
        DeviceMedia.install();
        HomeActivity home = TextToolsSupport.home();
        ExtractCopyActivity extract = TextToolsSupport.openTool(home, "文案提取");
        View online = page(extract, ExtractOnlineFragment.class);
        View local = page(extract, ExtractCopyLocalFragment.class);
        View text = page(extract, ExtractCopyLocalFragment2.class);

        // a guest is sent to sign in
        online.findViewById(R.id.tts_play_btn).performClick();
        // Pressing extract as a guest only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(extract).getNextStartedActivity().getComponent().getClassName());
        TextToolsSupport.login();

        // a short-video link, parsed by the backend, downloaded and transcribed
        File video = DeviceMedia.video("clip.mp4", 2);
        String link = System.getProperty("peiyin.server.url") + "/oss/t10/clip.mp4";
        put(link, video);
        ((EditText) online.findViewById(R.id.url_et)).setText("看看这个 " + link);
        online.findViewById(R.id.tts_play_btn).performClick();
        EditText onlineResult = online.findViewById(R.id.results_et);
        assertTrue(AppTestSupport.waitFor(() -> onlineResult.length() > 0, 30));
        assertEquals("语音转写替身：clip.mp4，时长2.0秒", onlineResult.getText().toString());
        // Each finished extraction raises the daily counter by one.
        assertEquals(1, SpCache.get(extract, "CopyExtraction", 0));

        // a local audio file, uploaded and transcribed
        File tone = DeviceMedia.tone("voice.mp3", 3);
        local.findViewById(R.id.add_media).performClick();
        Mp3Info picked = new Mp3Info();
        picked.setTitle("voice");
        picked.setUrl(tone.getPath());
        // The file picker is answered with RESULT_OK and the chosen Mp3Info under "data".
        shadowOf(extract).receiveResult(shadowOf(extract).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", picked));
        EditText localResult = local.findViewById(R.id.results_et);
        assertTrue(AppTestSupport.waitFor(() -> localResult.length() > 0, 30));
        // The uploaded file is renamed to extract_ plus digits, so the result names that file
        // rather than voice.mp3.
        assertTrue(localResult.getText().toString(), localResult.getText().toString().matches("语音转写替身：extract_\\d+\\.mp3，时长3\\.0秒"));
        assertEquals(2, SpCache.get(extract, "CopyExtraction", 0));

        // the same link again shows the kept copy and is not counted; at the daily limit nothing starts
        onlineResult.setText("");
        online.findViewById(R.id.tts_play_btn).performClick();
        // The same link gives its result at once, with no wait for a new transcription.
        assertEquals("语音转写替身：clip.mp4，时长2.0秒", onlineResult.getText().toString());
        // Setting the counter to 60 is enough to hit the daily limit.
        SpCache.put(extract, "CopyExtraction", 60);
        // Cleared so that the null check below can only see an activity started after this point.
        shadowOf(extract).clearNextStartedActivities();
        local.findViewById(R.id.change_audio).performClick();
        assertNotNull(TextToolsSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "今日文案提取次数已用完，请明天再来!"));
        assertNull(shadowOf(extract).getNextStartedActivity());

        // a txt file is read as it is
        File txt = new File(Environment.getExternalStorageDirectory(), "Documents/稿子.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), "第一行文案\n第二行".getBytes("UTF-8"));
        text.findViewById(R.id.add_media).performClick();
        Mp3Info doc = new Mp3Info();
        doc.setUrl(txt.getPath());
        doc.setTitle("稿子");
        shadowOf(extract).receiveResult(shadowOf(extract).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", doc));
        // The text file comes back as written, line break included.
        assertEquals("第一行文案\n第二行", ((EditText) text.findViewById(R.id.results_et)).getText().toString());

        // the chosen copy goes to the editor
        text.findViewById(R.id.use_this_copy).performClick();
        // Lets the hand-off to the home screen's editor finish before its text is read.
        TextToolsSupport.settle();
        assertEquals("第一行文案\n第二行", TextToolsSupport.editorText(home));
    }

    @Test
    public void audioOrVideoToTextIsForMembersAndFillsTheEditor() throws Exception {
        DeviceMedia.install();
        // Created before the picker opens, so AddMediaActivity lists it.
        DeviceMedia.tone("讲话.mp3", 3);
        HomeActivity home = TextToolsSupport.home();
        TextToolsSupport.login();
        ExtractAudioActivity audio = TextToolsSupport.openTool(home, "音频转文字");
        audio.findViewById(R.id.m_add_ll).performClick();
        // A non-member gets the VIP dialog, and no picker is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayVipDialog);
        assertNull(shadowOf(audio).getNextStartedActivity());

        TextToolsSupport.payVip(home);
        audio.findViewById(R.id.m_add_ll).performClick();
        AddMediaActivity add = AppTestSupport.follow(audio);
        TextToolsSupport.settle();
        // Taps the list row whose text is the file name; the assertion fails if no row matches.
        assertTrue(TextToolsSupport.tap(add.findViewById(R.id.m_audio_lv), "讲话.mp3"));
        TextToolsSupport.settle();
        add.findViewById(R.id.m_next_tv).performClick();
        EditText result = audio.findViewById(R.id.m_result_et);
        assertTrue(AppTestSupport.waitFor(() -> result.length() > 0, 30));
        assertTrue(result.getText().toString(), result.getText().toString().matches("语音转写替身：extract_\\d+\\.mp3，时长3\\.0秒"));
        // Audio to text counts on the same "CopyExtraction" counter as copy extraction.
        assertEquals(1, SpCache.get(audio, "CopyExtraction", 0));
        audio.findViewById(R.id.m_sure_tv).performClick();
        TextToolsSupport.settle();
        assertEquals(result.getText().toString(), TextToolsSupport.editorText(home));

        ExtractAudioActivity video = TextToolsSupport.openTool(home, "视频转文字");
        pick(video, DeviceMedia.video("片段.mp4", 2));
        EditText videoResult = video.findViewById(R.id.m_result_et);
        assertTrue(AppTestSupport.waitFor(() -> videoResult.length() > 0, 30));
        assertTrue(videoResult.getText().toString(), videoResult.getText().toString().matches("语音转写替身：extract_\\d+\\.mp3，时长2\\.0秒"));
        // The video tool raises the same counter, to 2.
        assertEquals(2, SpCache.get(video, "CopyExtraction", 0));

        // A file that can't be read, and one over ten minutes, end with a word and no spinner.
        File broken = new File(Environment.getExternalStorageDirectory(), "Movies/坏.mp4");
        // A file holding text rather than video fails to parse.
        Files.write(broken.toPath(), "不是视频".getBytes());
        pick(video, broken);
        assertTrue(AppTestSupport.waitFor(() -> "解析失败".equals(ShadowToast.getTextOfLatestToast()), 30));
        // After each failure the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 601 seconds is just over ten minutes, and the tool refuses it as too large.
        pick(video, DeviceMedia.tone("长讲话.mp3", 601));
        assertTrue(AppTestSupport.waitFor(() -> "文件太大了，无法进行提取，请更换链接!".equals(ShadowToast.getTextOfLatestToast()), 60));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the file in the video picker. */
    private static void pick(ExtractAudioActivity video, File file) {
        // Clicking add starts the picker, and its result is handed back with the selection under
        // "select_result".
        video.findViewById(R.id.m_add_ll).performClick();
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(file.getPath(), file.getName()));
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, 19901026,
                new Intent().putParcelableArrayListExtra("select_result", picked));
    }

    /**
     * Matches the exact fragment class, so a subclass does not count; an AssertionError naming the
     * type is thrown when none is attached.
     */
    static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type == f.getClass()) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Uploads the file's bytes with a PUT to the given URL, and the test fails unless the server
     * answers 200.
     */
    static void put(String url, File file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            Files.copy(file.toPath(), out);
        }
        assertEquals(200, c.getResponseCode());
    }
}
