/*
 * Robolectric tests that drive the app's Works tab from start to finish. Each test first saves
 * real works with saveWork, which renders speech through external espeak-ng and ffmpeg processes
 * and stores a TTSData row. It then opens HomeActivity and taps through the list, player, editors,
 * export, share and tool screens. Playback is observed through the ShadowAudioTrack listener
 * `counter`, which adds every written byte count to `played` and sleeps for the time that audio
 * would take, so waits on `played` measure how far playback has really got. Output files are
 * checked with ffprobe through probe and duration.
 */
package com.my.peiyin.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.dialog.AudioPurchaseDialog;
import com.my.peiyin.dialog.ShareDialog;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.exportshare.ExportLrcActivity;
import com.my.peiyin.ui.fragment.HomeFragment;
import com.my.peiyin.ui.fragment.WorkSelectFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.play.MusicPlayerActivity2;
import com.my.peiyin.ui.tools.AudioCutActivity;
import com.my.peiyin.ui.tools.AudioSelectActivity;
import com.my.peiyin.ui.tools.RemoveHeadTailActivity;
import com.my.peiyin.ui.usercenter.ChargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.utils.common.IdGenerator;

/** My works (the Works tab): a saved work listed, played, edited, exported and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksTest {

    private Application app;
    /**
     * Total PCM bytes written to any AudioTrack during the current test. JUnit builds a new
     * instance for each test method, so this starts at zero each time, and tests compare it with a
     * work's raw file size.
     */
    private final AtomicLong played = new AtomicLong();
    /** Counts the bytes played, taking as long as a speaker would (16 kHz mono 16 bit: 32 bytes a ms). */
    private final ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> {
        played.addAndGet(data.length);
        try {
            // 16000 samples a second at 2 bytes each is 32000 bytes a second, so a 3200-byte
            // buffer sleeps 100 ms. Integer division means a buffer under 32 bytes does not sleep.
            Thread.sleep(data.length / 32);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread that is writing the audio can still see
            // that it was interrupted.
            Thread.currentThread().interrupt();
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        app = RuntimeEnvironment.getApplication();
        // Removes every stored work so that list counts and row positions depend only on the works
        // the test itself saves.
        for (TTSData old : TtsDataManager.getInstance(app).loadAll()) {
            TtsDataManager.getInstance(app).removeTts(old);
        }
        UserProfile.getInstance().clearProfile(app);
        // The listener is registered on the shadow class rather than on one track, which is why
        // tearDown must remove it again.
        ShadowAudioTrack.addAudioDataListener(counter);
        // Every MediaPlayer source reports a 1000 ms duration and a zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Runs what the last taps posted (ButterKnife re-enables clicks through the main looper).
        shadowOf(Looper.getMainLooper()).idle();
        // Removed only after the looper is idle, so audio written by the posted tasks is still
        // counted.
        ShadowAudioTrack.removeAudioDataListener(counter);
        UserProfile.getInstance().clearProfile(app);
    }

    /**
     * A work saved as the settings screen saves one: the voice in voicedata (16 kHz pcm; a
     * multi-voice work, voices joined by ';' and lines by "|&|", is an mp3 kept as .mykj), its
     * lyrics, then the row.
     */
    static TTSData saveWork(String title, String text, String voice) throws Exception {
        TTSData data = new TTSData();
        // filetime is the stem of every file name below, so two works saved in one test get
        // separate files.
        data.filetime = IdGenerator.generateId();
        data.time = IdGenerator.getTime();
        String dir = DownloadDirs.getVoiceDataDir();
        new File(dir).mkdirs();
        boolean multi = voice.contains(";");
        // "小云;小刚" contains ';' and gives "<dir><id>.mykj". A single voice such as "小云" gives
        // "<dir><id>raw.pcm".
        data.rawPcmFileName = dir + data.filetime + (multi ? ".mykj" : "raw.pcm");
        // The "|&|" line separators are spoken as a comma, so "你好|&|再见" becomes one utterance.
        // ffmpeg writes an mp3 for a multi-voice work, and raw 16 kHz mono 16-bit PCM otherwise.
        run("sh", "-c", "espeak-ng -v zh -w /dev/stdout '" + text.replace("|&|", "，") + "' | ffmpeg -nostdin -y -i - "
                + (multi ? "-f mp3 " : "-f s16le -ar 16000 -ac 1 ") + data.rawPcmFileName);
        // Milliseconds: for PCM, bytes × 1000 / 32000, so a 64000-byte file gives 2000. For mp3,
        // ffprobe's seconds × 1000, rounded.
        data.duration = multi ? Math.round(duration(data.rawPcmFileName) * 1000) : new File(data.rawPcmFileName).length() * 1000 / 32000;
        data.lrcFileName = dir + data.filetime + "lrc.lrc";
        // One lyric line at time zero holding the text exactly as given, "|&|" included.
        Files.write(new File(data.lrcFileName).toPath(), ("[00:00.00]" + text + "\n").getBytes(StandardCharsets.UTF_8));
        data.mixPcmFileName = "";
        data.title = title;
        data.text = text;
        data.textLength = text.length();
        data.voiceName = voice;
        // Saved only after all the files exist.
        TtsDataManager.getInstance(RuntimeEnvironment.getApplication()).saveTtsData(data);
        return data;
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Draining the merged output before waitFor keeps the child from blocking on a full pipe.
        p.getInputStream().readAllBytes();
        // Any non-zero exit, from either side of the shell pipe that the shell reports, fails the
        // test.
        assertEquals(0, p.waitFor());
    }

    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    /** Home, then the Works tab; returns the list of works. */
    private ListView openWorks() throws Exception {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        home.findViewById(R.id.m_work_ll).performClick();
        // The condition never holds, so this just gives the tab the whole timeout to load its
        // works.
        AppTestSupport.waitFor(() -> false, 2);
        return home.findViewById(R.id.m_record_lv);
    }

    private static View row(ListView list, int i) throws Exception {
        // Child views exist only after layout, and getChildAt counts on-screen children, so i is a
        // visible position.
        AppTestSupport.waitFor(() -> list.getChildCount() > i, 3);
        return list.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Creates the service the activity asked for, as the system would. */
    private static void startService(Activity from) {
        // Robolectric only records started services, so this takes the recorded intent and creates
        // the service itself.
        Intent intent = shadowOf(from).getNextStartedService();
        assertNotNull("a service was started", intent);
        // Always builds PlayerService with that intent, whatever component the intent names.
        Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 0);
    }

    private static boolean shows(View root, String want) {
        // A matching TextView answers with its own visibility. A hidden match yields false here,
        // and the parent goes on to search the remaining children.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(want)) {
            return root.isShown();
        }
        // Depth-first search. A non-matching view that is not a group ends with false.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), want)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The single / multi voice pages of the Home tab. */
    private ViewPager dubbingPager() {
        // Returns the pager of the first HomeFragment found; index 0 is the single-voice page and
        // index 1 the multi-voice page.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView().findViewById(R.id.viewpager);
            }
        }
        throw new AssertionError("no HomeFragment");
    }

    /** Hands the intent for Home to the running Home (launchMode singleTask), as the system does. */
    private void backToHome() throws Exception {
        // Replaying the intent into the existing activity through newIntent only matches the
        // system if the manifest really declares singleTask.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, HomeActivity.class), 0).launchMode);
        // getNextStartedActivity consumes the recorded intent, so each call to backToHome handles
        // one launch.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        homeController.newIntent(next);
        AppTestSupport.waitFor(() -> false, 1);
    }

    /**
     * Long enough that cutting the first two seconds still leaves audio.
     */
    private static final String LONG_TEXT = "春天来了，花儿开了，小鸟在树上唱歌，我们一起去公园玩吧";

    /** The app's phone login (after the SMS code is checked), through the backend stand-in. */
    private static void login() throws Exception {
        // Both callbacks are empty; success is detected instead by polling isLoggedIn below.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).loginWithPhone("13800000008", new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String reason) {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> UserProfile.getInstance().isLoggedIn(), 10));
    }

    static String probe(String path, String entries) throws Exception {
        // csv=p=0 prints bare values, one line for each stream, such as "video\naudio" for
        // stream=codec_type.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    static double duration(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    private static File newest(String dir, String suffix) {
        File best = null;
        File[] files = new File(dir).listFiles();
        for (File f : files == null ? new File[0] : files) {
            // With >=, a later-listed file with an equal timestamp wins. The result is null when
            // the folder is missing or no name matches.
            if (f.getName().endsWith(suffix) && (best == null || f.lastModified() >= best.lastModified())) {
                best = f;
            }
        }
        return best;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void listAndPlayInThePlayer() throws Exception {
        TTSData multi = saveWork("对话", "你好|&|再见", "小云;小刚");
        TTSData work = saveWork("春天", "春天来了", "小云");
        ListView list = openWorks();
        // Rows are newest first: the single-voice work saved second is row 0, and the multi-voice
        // work is row 1.
        assertEquals(2, list.getAdapter().getCount());
        View r = row(list, 0);
        assertEquals("春天", text(r, R.id.m_title_tv));
        assertEquals("主播:小云", text(r, R.id.m_anchor_tv));
        assertEquals("主播:小云;小刚", text(row(list, 1), R.id.m_anchor_tv));
        list.performItemClick(r, 0, 0);
        MusicPlayerActivity2 player = AppTestSupport.follow(home);
        assertEquals("春天", text(player.getWindow().getDecorView(), R.id.m_title_tv));
        player.findViewById(R.id.m_play_btn).performClick();
        long size = new File(work.rawPcmFileName).length();
        // Waits until at least the whole PCM file has passed through AudioTrack.
        assertTrue(AppTestSupport.waitFor(() -> played.get() >= size, 10));
        player.findViewById(R.id.m_right_tv).performClick();
        assertTrue(player.isFinishing());

        // A multi-voice work is an mp3: the player plays it from the mix-head file.
        list.performItemClick(row(list, 1), 1, 1);
        AppTestSupport.follow(home);
        // The bytes must match exactly, so the mix-head file is a byte copy of the saved mp3.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(multi.rawPcmFileName).toPath()),
                Files.readAllBytes(new File(DownloadDirs.getMixHeadMp3File()).toPath())));
    }

    @Test
    public void rowPlayLoopsUntilPaused() throws Exception {
        TTSData work = saveWork("春天", "春天", "小云");
        ListView list = openWorks();
        row(list, 0).findViewById(R.id.m_play_iv).performClick();
        startService(home);
        long size = new File(work.rawPcmFileName).length();
        // Needs 2.5 times the file, which proves playback went past the end at least twice. A
        // 20000-byte file needs 50000 bytes.
        assertTrue(AppTestSupport.waitFor(() -> played.get() >= 2 * size + size / 2, 10));
        row(list, 0).findViewById(R.id.m_play_iv).performClick();
        // The first wait lets the pause take effect; the count must then stay still for the whole
        // second wait.
        AppTestSupport.waitFor(() -> false, 1);
        long stopped = played.get();
        AppTestSupport.waitFor(() -> false, 2);
        assertEquals(stopped, played.get());
    }

    @Test
    public void noteRenamesTheWork() throws Exception {
        TTSData work = saveWork("春天", "春天来了", "小云");
        ListView list = openWorks();
        // The arrow opens the row's menu, which exposes the note, delete and edit actions.
        row(list, 0).findViewById(R.id.m_arrow_ll).performClick();
        row(list, 0).findViewById(R.id.m_note_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("春天", ((TextView) dialog.findViewById(R.id.titleId)).getText().toString());
        ((TextView) dialog.findViewById(R.id.titleId)).setText("夏天");
        ((TextView) dialog.findViewById(R.id.descId)).setText("一首诗");
        dialog.findViewById(R.id.m_sure_tv).performClick();
        AppTestSupport.waitFor(() -> false, 1);
        // The only stored work, so index 0 is the renamed one.
        TTSData saved = TtsDataManager.getInstance(app).loadAll().get(0);
        assertEquals("夏天", saved.title);
        assertEquals("一首诗", saved.desc);
        assertEquals("夏天", text(row(list, 0), R.id.m_title_tv));
    }

    @Test
    public void deleteRemovesTheWork() throws Exception {
        saveWork("春天", "春天来了", "小云");
        saveWork("秋天", "秋天到了", "小云");
        ListView list = openWorks();
        // 秋天 was saved last, so it is row 0 and is the one deleted.
        assertEquals("秋天", text(row(list, 0), R.id.m_title_tv));
        row(list, 0).findViewById(R.id.m_arrow_ll).performClick();
        row(list, 0).findViewById(R.id.m_detele_ll).performClick();
        AppTestSupport.waitFor(() -> false, 1);
        assertEquals(1, TtsDataManager.getInstance(app).loadAll().size());
        assertEquals("春天", TtsDataManager.getInstance(app).loadAll().get(0).title);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("春天", text(row(list, 0), R.id.m_title_tv));
    }

    @Test
    public void editReturnsToTheSingleAndMultiVoiceEditors() throws Exception {
        saveWork("春天", "春天来了", "小刚");
        saveWork("对话", "你好|&|再见", "小云;小刚");
        ListView list = openWorks();
        // Row 1 is the older single-voice work 春天.
        row(list, 1).findViewById(R.id.m_arrow_ll).performClick();
        row(list, 1).findViewById(R.id.m_edit_ll).performClick();
        backToHome();
        View editor = home.getWindow().getDecorView();
        // Index 0 of the outer pager is the Home tab, where both editors live.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, dubbingPager().getCurrentItem());
        assertEquals("春天来了", text(editor, R.id.m_input_et));
        assertEquals("小刚", text(editor, R.id.anchor_name));

        // Back on the Works tab, the same ListView instance is reused. Row 0 is the multi-voice
        // work.
        home.findViewById(R.id.m_work_ll).performClick();
        row(list, 0).findViewById(R.id.m_arrow_ll).performClick();
        row(list, 0).findViewById(R.id.m_edit_ll).performClick();
        backToHome();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        AppTestSupport.screenshot(home, "edit_multi");
        // Page 1 is the multi-voice editor; its lines must be visible as separate texts.
        assertEquals(1, dubbingPager().getCurrentItem());
        assertTrue(shows(editor, "你好"));
        assertTrue(shows(editor, "再见"));
    }

    @Test
    public void removeHeadAndTailFromThePlayer() throws Exception {
        TTSData work = saveWork("长句", LONG_TEXT, "小云");
        login();
        ListView list = openWorks();
        list.performItemClick(row(list, 0), 0, 0);
        MusicPlayerActivity2 player = AppTestSupport.follow(home);
        player.findViewById(R.id.m_remove_tv).performClick();
        RemoveHeadTailActivity cut = AppTestSupport.follow(player);
        assertEquals("长句", text(cut.getWindow().getDecorView(), R.id.m_content_tv));
        // Starts one second early to allow for coarse file modification times.
        long before = System.currentTimeMillis() - 1000;
        cut.findViewById(R.id.m_play_tv).performClick();
        assertTrue(AppTestSupport.waitFor(() -> {
            File f = newest(DownloadDirs.getTmpDir(), ".mp3");
            // Passes once a fresh mp3 appears in the temp folder while the cut screen is still
            // open and its play button shows the pause label.
            return f != null && f.lastModified() > before && !cut.isFinishing() && "暂停播放".equals(text(cut.getWindow().getDecorView(), R.id.m_play_tv));
        }, 20));
        // The preset cuts the first two seconds.
        assertEquals(work.duration / 1000.0 - 2.0, duration(newest(DownloadDirs.getTmpDir(), ".mp3").getPath()), 0.15);
    }

    @Test
    public void exportWritesAudioAndVideoIntoTheExportFolder() throws Exception {
        TTSData work = saveWork("春天", "春天来了", "小云");
        ListView list = openWorks();
        row(list, 0).findViewById(R.id.m_export_ll).performClick();
        ExportActivity export = AppTestSupport.follow(home);
        export.findViewById(R.id.export_phone).performClick();
        // The exported file is named after the work's title.
        String mp3 = DownloadDirs.getExternalPeiyinDir() + "春天.mp3";
        assertTrue(AppTestSupport.waitFor(() -> new File(mp3).exists(), 20));
        assertEquals(work.duration / 1000.0, duration(mp3), 0.15);
        // The AIGC label is a JSON object of quoted strings (ffprobe's csv doubles each quote).
        String label = probe(mp3, "format_tags=AIGC").replace("\"\"", "\"");
        // The whole tag is quoted and holds one or more "key":"value" pairs, such as
        // {"a":"b","c":"d"}.
        assertTrue(label, label.matches("\"\\{(\"\\w+\":\"[^\"]*\",?)+}\""));
        assertTrue(new File(DownloadDirs.getWorksDir() + "春天.mp3").exists());
        assertEquals("春天.mp3", TtsDataManager.getInstance(app).loadAll().get(0).mp3worksName);
        // The confirmation dialog must show the full exported path.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mp3));
        AppTestSupport.waitFor(() -> false, 1);
        export.findViewById(R.id.export_other).performClick();
        // peek leaves the intent in place for getNextStartedActivity on the next line.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(export).peekNextStartedActivity() != null, 20));
        // The started activity is a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mpeg", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/春天.mp3"));

        AppTestSupport.waitFor(() -> false, 1);
        // Switches to the video tab before exporting to the phone again.
        export.findViewById(R.id.m_export_mp4_tv).performClick();
        export.findViewById(R.id.m_export_phone_ll).performClick();
        String mp4 = DownloadDirs.getExternalPeiyinDir() + "春天.mp4";
        assertTrue(AppTestSupport.waitFor(() -> new File(mp4).exists(), 40));
        assertEquals("video\naudio", probe(mp4, "stream=codec_type"));
        // Line [1] is the audio stream, because the video stream is listed first.
        assertEquals(work.duration / 1000.0, Double.parseDouble(probe(mp4, "stream=duration").split("\n")[1]), 0.15);
    }

    @Test
    public void lyricsExportSavesTheLrcFile() throws Exception {
        // A phone has one shared storage: the one on which the app fixed its folders when the
        // process began, and whose roots FileProvider reads once.
        ShadowEnvironment.setExternalStorageDirectory(new File(DownloadDirs.getWorksDir()).getParentFile().getParentFile().toPath());
        // FileProvider keeps its path strategies in this static cache, so clearing it makes the
        // next lookup read the roots under the storage set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TTSData work = saveWork("春天", "春天来了", "小云");
        Intent intent = new Intent(app, ExportLrcActivity.class).putExtra("key_tts_data", work);
        ExportLrcActivity lrc = Robolectric.buildActivity(ExportLrcActivity.class, intent).setup().get();
        lrc.findViewById(R.id.sendcard_btn).performClick();
        AppTestSupport.waitFor(() -> false, 1);
        // The lyric file copied into the works folder must hold the saved line unchanged.
        assertEquals("[00:00.00]春天来了", new String(Files.readAllBytes(new File(work.getLrcworksPath()).toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "春天.lrc"));
        lrc.findViewById(R.id.sendfile_btn).performClick();
        Intent chooser = shadowOf(lrc).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Another app gets a content address that it may read.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The read grant is what lets the receiving app open the content address.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("[00:00.00]春天来了", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }

    @Test
    public void paidExportsAskAnUnpaidUserToPay() throws Exception {
        saveWork("长句", LONG_TEXT, "小云");
        // Saved last, so the priced-voice work is row 0.
        saveWork("收费", "春天来了", "智瑜");
        login();
        ListView list = openWorks();
        // A work with a priced voice is not played in a loop until it is paid for.
        row(list, 0).findViewById(R.id.m_play_iv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof AudioPurchaseDialog && pay.isShowing());
        AppTestSupport.waitFor(() -> false, 2);
        // Nothing at all reached AudioTrack while the purchase dialog was open.
        assertEquals(0, played.get());
        pay.dismiss();
        // Removing head and tail is a member's export.
        list.performItemClick(row(list, 1), 1, 1);
        MusicPlayerActivity2 player = AppTestSupport.follow(home);
        player.findViewById(R.id.m_remove_tv).performClick();
        RemoveHeadTailActivity cut = AppTestSupport.follow(player);
        cut.findViewById(R.id.export).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("开通VIP,即可使用此功能!", ((TextView) ask.findViewById(R.id.m_content_tv)).getText().toString());
        ask.findViewById(R.id.m_sure_tv).performClick();
        // Confirming the dialog leads to the charge screen.
        assertEquals(ChargeActivity.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareLinkComesFromTheBackend() throws Exception {
        saveWork("春天", "春天来了", "小云");
        ListView list = openWorks();
        row(list, 0).findViewById(R.id.m_export_ll).performClick();
        ExportActivity export = AppTestSupport.follow(home);
        export.findViewById(R.id.sendlink_btn).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, 30));
        Dialog share = ShadowDialog.getLatestDialog();
        TTSData saved = TtsDataManager.getInstance(app).loadAll().get(0);
        // The link must point at the address of the server started in setUp.
        assertTrue(saved.shareUrl, saved.shareUrl.startsWith(AppTestSupport.startServer() + "/share?id="));
        String page = new String(get(saved.shareUrl), StandardCharsets.UTF_8);
        // The share page shows the title as a heading and embeds the uploaded mp3 address, which
        // must itself serve real audio.
        assertTrue(page, page.contains("<h1>春天</h1>") && page.contains(saved.ossMp3Url));
        assertTrue(get(saved.ossMp3Url).length > 1000);

        share.findViewById(R.id.m_wechat_ll).performClick();
        AppTestSupport.waitFor(() -> false, 1);
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        // The other option opens a chooser whose wrapped intent carries the share link as
        // EXTRA_TEXT.
        share.findViewById(R.id.m_other_ll).performClick();
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(saved.shareUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aToolTakesASavedWorkAsInput() throws Exception {
        TTSData work = saveWork("春天", "春天来了", "小云");
        AudioCutActivity tool = Robolectric.buildActivity(AudioCutActivity.class, new Intent(app, AudioCutActivity.class)).setup().get();
        tool.findViewById(R.id.m_add_rl).performClick();
        AudioSelectActivity select = AppTestSupport.follow(tool);
        // The selection screen starts the player service, which must exist for the preview
        // playback checked below.
        startService(select);
        ((ViewPager) select.findViewById(R.id.viewpager)).setCurrentItem(3);
        AppTestSupport.waitFor(() -> false, 1);
        ListView works = null;
        // If several WorkSelectFragments exist, the last one found is used.
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkSelectFragment) {
                works = f.getView().findViewById(R.id.m_audio_lv);
            }
        }
        assertEquals("春天", text(row(works, 0), R.id.m_title_tv));
        row(works, 0).findViewById(R.id.m_root_ll).performClick();
        long size = new File(work.rawPcmFileName).length();
        assertTrue(AppTestSupport.waitFor(() -> played.get() >= size, 10));
        ((View) works.getParent()).findViewById(R.id.m_next_tv).performClick();
        assertTrue(select.isFinishing());
        AppTestSupport.waitFor(() -> false, 1);
        assertEquals("春天", text(tool.getWindow().getDecorView(), R.id.m_content_tv));
        // This label uses a full-width colon, unlike the list's "主播:".
        assertEquals("主播：小云", text(tool.getWindow().getDecorView(), R.id.m_anchor_tv));
    }
}
