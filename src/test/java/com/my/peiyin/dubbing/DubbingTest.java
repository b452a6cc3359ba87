/*
 * Drives the dubbing screens end to end under Robolectric, as a user who has not paid, against a
 * server whose base URL comes from AppTestSupport. setUp clears the app's singletons, starts that
 * server and fakes mounted storage with free space. It makes the media player report lengths that
 * ffprobe measures, then walks through splash and consent into the home screen and keeps its TTS
 * fragment and text box in fields. Helpers tap views and idle the main looper, collect all text
 * under a view, find list rows by their words, poll conditions, and log in through the phone-code
 * screens. Tests then assert on screen text, dialogs, started intents, saved works and the
 * measured lengths of produced audio files.
 */
package com.my.peiyin.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyin.AccountManager;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.WalletManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.bl.db.DatabaseManager;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.TtsDataStore;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.SamplesManager;
import com.my.peiyin.bl.tts.SynthesizerManage;
import com.my.peiyin.bl.tts.VoicePerson;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.texttools.TextToolsSupport;
import com.my.peiyin.ui.adapter.ChatMsgAdapter;
import com.my.peiyin.ui.bgmusic.LocalMusicActivity;
import com.my.peiyin.ui.bgmusic.SelectMusicActivity;
import com.my.peiyin.ui.bgmusic.SoundEffectActivity;
import com.my.peiyin.ui.bgmusic.StoreMusicActivity;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.fragment.HomeFragment;
import com.my.peiyin.ui.fragment.LocalMusicFragment;
import com.my.peiyin.ui.fragment.MultiDubbingFragment;
import com.my.peiyin.ui.fragment.TTSFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.main.SplashActivity;
import com.my.peiyin.ui.main.StatementActivity;
import com.my.peiyin.ui.tts.AnchorActivity;
import com.my.peiyin.ui.tts.PolyphonicActivity;
import com.my.peiyin.ui.tts.SingleSyncActivity;
import com.my.peiyin.ui.tts.SpeedActivity;
import com.my.peiyin.ui.tts.TTsSettingsActivity2;
import com.my.peiyin.ui.usercenter.LoginActivity;
import com.my.peiyin.ui.usercenter.OtherLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Dubbing from the home screen as a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {

    /**
     * Eighteen characters long, which the long-text test uses when it builds a text of an exact
     * size by repeating this one.
     */
    private static final String TEXT = "今天天气很好，我们一起去公园散步吧。";

    /**
     * Base URL that startServer returns; smsCode builds its query on it, so it must be set before
     * any login.
     */
    private String server;
    /**
     * Kept so tearDown can take home through pause, stop and destroy; the logged-out test swaps in
     * new controllers, and tearDown then closes only the last one.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private TTSFragment tts;
    private EditText input;

    /**
     * A new install in a new process: the app's singletons left by an earlier test (its settings,
     * login and files) are dropped, as the end of the process drops them.
     */
    static void freshProcess() throws Exception {
        // Only static fields whose declared type is exactly the class itself are nulled, so each
        // class's own instance field goes and the next getInstance or instance call builds a new
        // one. Static fields of any other type keep their values.
        for (Class<?> c : new Class<?>[]{UserManager.class, UserProfile.class, SynthesizerManage.class, AnchorManager.class,
                SamplesManager.class, RemoteConfigManager.class, PermissionChecker.class, DownloadManage.class,
                TtsDataManager.class, TtsDataStore.class, LoginManager.class, AccountManager.class, WalletManager.class,
                DatabaseManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The player is released too, so a track still playing from the last test cannot make
        // AudioPlayer.isPlaying true for this one.
        AudioPlayer.release();
    }

    @Before
    public void setUp() throws Exception {
        // Must run before the server and the screens start, or the splash would reuse the
        // singletons of the previous test.
        freshProcess();
        server = AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        // A phone with its storage mounted and 1 GB free, whose player knows each file's real length.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // MediaInfo takes the length and a preparation delay of zero, so a prepared player reports
        // the file's measured length at once; a file ffprobe cannot read reports -1.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis(source), 0));
        // The launcher, first-run consent, then Home (the start loads the backend's settings).
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // follow returns the screen that the splash started, here the consent screen, which has to
        // be accepted before the splash moves on.
        StatementActivity statement = AppTestSupport.follow(splash);
        click(statement.findViewById(R.id.m_sure_tv));
        // Waits for the splash to close on its own once consent is given, which happens after the
        // start has loaded the backend's settings.
        assertTrue(AppTestSupport.waitFor(splash::isFinishing, 10));
        // Home is built from the intent the splash actually sent, so any extras it carries reach
        // HomeActivity as they would on a device.
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        home = homeController.get();
        // The TTS fragment is a child of HomeFragment, not of the activity, so it is looked up in
        // two steps; child fails the test at once if either level is missing.
        tts = (TTSFragment) child(child(home.getSupportFragmentManager().getFragments(), HomeFragment.class)
                .getChildFragmentManager().getFragments(), TTSFragment.class);
        // Resolved through view, so the text box must sit inside the TTS fragment's own view.
        input = view(R.id.m_input_et);
    }

    /** The app closes, so its screens leave the app-wide bus. */
    @After
    public void tearDown() {
        // Walks the lifecycle to the end so that screens unregister from shared listeners before
        // the next test builds a new home.
        homeController.pause().stop().destroy();
    }

    /**
     * Returns the first fragment that is an instance of the type, subclasses included, and throws
     * an AssertionError naming the type when none is found.
     */
    private static Fragment child(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }

    /** ffprobe's length of the file in milliseconds, -1 for none. */
    private static int millis(DataSource source) {
        try {
            // Robolectric's DataSource keeps the path in a private field named dataSource, so the
            // field is read by reflection; if it is absent the error is rethrown as a failed
            // assertion.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return millis((String) field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int millis(String path) {
        try {
            // ffprobe prints only the container duration in seconds, without key or header, so the
            // output is a single number.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            // Seconds are scaled to milliseconds and truncated, so an output of 3.0005 gives 3000.
            // A non-zero exit gives -1.
            return p.waitFor() == 0 ? (int) (Double.parseDouble(out) * 1000) : -1;
        } catch (Exception e) {
            // Any failure, such as ffprobe missing from the PATH or output that does not parse as
            // a number, yields -1 as well, so assertions on the length then fail instead of
            // throwing.
            return -1;
        }
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap in the same frame). */
    private static void click(View v) {
        // performClick returns false when the view has no click listener, so a tap on a dead
        // control fails here instead of passing unnoticed.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        // Searches only the TTS fragment's view tree; an id that sits elsewhere returns null.
        return tts.getView().findViewById(id);
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls through AppTestSupport.waitFor with a limit of 30; the result must be asserted by
        // the caller, because a timeout only returns false.
        return AppTestSupport.waitFor(condition, 30);
    }

    /** All the words a view shows. */
    private static String text(View v) {
        if (v instanceof TextView) {
            // Each TextView, EditTexts and buttons included, adds its text and a bar, so a group
            // holding two labels reads as in the sound-effect test, "掌声|笑声|".
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // Children are visited depth first in layout order; views that are neither text nor groups
        // add nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static String dialogText() {
        // Gives an empty string when no dialog was shown or the latest one has been closed, so
        // contains checks on an old dialog's text cannot pass.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? ""
                : text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The row of the list that shows the words, or null. */
    private static View row(ListView list, String words) {
        // A ListView under Robolectric has no children until its items are populated, so rows are
        // laid out on every call and reflect the adapter's current data.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // An empty words string is contained in every row, so row(list, "") returns the first
            // row, as the example-text test relies on.
            if (text(list.getChildAt(i)).contains(words)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Logs in a new free user through the app's own phone login (code from the stand-in's SMS hook). */
    private void login() throws Exception {
        // 10000000 plus a value below 89999999 gives eight digits from 10000000 to 99999998, so
        // each test logs in with a new eleven-digit number and so as a new user.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        AppUtils.goLogin(home);
        LoginActivity login = AppTestSupport.follow(home);
        click(login.findViewById(R.id.mobile));
        OtherLoginActivity other = AppTestSupport.follow(login);
        ((EditText) other.findViewById(R.id.m_phone_et)).setText(phone);
        click(other.findViewById(R.id.m_code_tv));
        // A one-element array holds the last code read, because the polling lambda cannot assign a
        // local variable.
        String[] code = new String[1];
        // Keeps asking the server until its answer holds six digits, since the code exists only
        // after the app has sent the request for it.
        assertTrue(await(() -> (code[0] = smsCode(phone)).matches("\\d{6}")));
        // The condition is never true, so this simply waits out the limit of 1 and its result is
        // ignored.
        AppTestSupport.waitFor(() -> false, 1); // the app's own copy of the code comes with the answer
        ((EditText) other.findViewById(R.id.m_code_et)).setText(code[0]);
        // The agreement box is ticked before confirming, as the login screen requires it.
        click(other.findViewById(R.id.m_choice_iv));
        click(other.findViewById(R.id.m_confirm_btn));
        // the profile file of an earlier test's user outlives its process: wait for this user
        assertTrue(await(() -> UserProfile.getInstance().isLoggedIn() && phone.equals(UserProfile.getInstance().telephone)));
    }

    private String smsCode(String phone) {
        // A GET on the server's SMS endpoint for this phone number; the stream is closed by the
        // try block.
        try (InputStream in = new URL(server + "/test/sms?phone=" + phone).openStream()) {
            // Greedy patterns on both sides keep only the value after "code", quoted or not. When
            // the body has no such key, replaceAll leaves it unchanged; it then fails the
            // six-digit check and polling goes on.
            return new String(in.readAllBytes(), "UTF-8").replaceAll(".*\"code\"\\s*:\\s*\"?(\\w*)\"?.*", "$1");
        } catch (Exception e) {
            // Network or decoding errors give an empty string, which the caller treats as no code
            // yet.
            return "";
        }
    }

    @Test
    public void freeUserTextIsCutAtTheLimitAndAPauseIsInserted() throws Exception {
        login();
        // Four hundred characters go in, and the box is expected to keep only the first 300 and
        // show the limit dialog.
        input.setText(new String(new char[400]).replace('\0', '天'));
        assertEquals(300, input.length());
        assertTrue(dialogText(), dialogText().contains("最多支持300字"));
        assertEquals("字数：300", ((TextView) view(R.id.m_size_tv)).getText().toString());

        // The pause slider dragged to 3.5 s, then inserted at the cursor.
        View slider = view(R.id.pause);
        // A view that was never laid out has zero width, so the slider is given 1000 by 100 pixels
        // before the touch positions can mean anything.
        slider.layout(0, 0, 1000, 100);
        // Eleven density-independent pixels are converted to pixels; the touch point skips that
        // inset at each end of the track.
        float end = 11 * slider.getResources().getDisplayMetrics().density;
        // Picks 35 percent of the usable track; at a density of 1, end is 11 and x is 11 + 978 ×
        // 0.35 ≈ 353.3, the position the test expects to read as 3.5 seconds.
        float x = end + (1000 - 2 * end) * 0.35f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
        input.setText(TEXT);
        // The cursor after the second character places the pause marker between 今天 and 天气.
        input.setSelection(2);
        click(view(R.id.m_insert_tv));
        assertEquals("今天[3.5秒]天气很好，我们一起去公园散步吧。", input.getText().toString());
    }

    /** Picks the anchor by name in AnchorActivity, opened from the anchor icon. */
    private void pickAnchor(String name) throws Exception {
        click(view(R.id.tts_anchor_icon));
        AnchorActivity anchors = AppTestSupport.follow(home);
        ListView list = anchors.findViewById(R.id.m_anchor_lv);
        // The anchor list loads from the backend, so the wait covers both the adapter appearing
        // and the named row being present.
        assertTrue(await(() -> list.getAdapter() != null && row(list, name) != null));
        click(row(list, name).findViewById(R.id.m_root_ll));
        // Picking an anchor is expected to close the list screen at once and hand the choice back
        // to the TTS fragment.
        assertTrue(anchors.isFinishing());
    }

    @Test
    public void aFreeAnchorAndTheSpeedAreChosen() throws Exception {
        pickAnchor("小云");
        assertEquals("小云", ((TextView) view(R.id.anchor_name)).getText().toString());
        assertEquals("普通主播", ((TextView) view(R.id.m_tag_tv)).getText().toString());

        click(view(R.id.m_speed_ll));
        SpeedActivity speed = AppTestSupport.follow(home);
        ((SeekBar) speed.findViewById(R.id.m_speed_bar)).setProgress(100);
        click(speed.findViewById(R.id.ok));
        assertTrue(speed.isFinishing());
        assertEquals("1.40X", ((TextView) view(R.id.m_speed_tv)).getText().toString());
    }

    @Test
    public void anExampleTextIsInsertedAndAReadingMarked() throws Exception {
        click(view(R.id.m_txt_ll));
        ListView list = AppTestSupport.follow(home).findViewById(R.id.m_example_lv);
        assertTrue(await(() -> list.getAdapter().getCount() > 0));
        // An empty string matches every row, so this is the first example text in the list.
        View sample = row(list, "");
        click(sample.findViewById(R.id.m_make_tv));
        // The inserted text must be longer than five characters and its first five must appear in
        // the example's row.
        assertTrue(input.length() > 5 && text(sample).contains(input.getText().toString().substring(0, 5)));

        input.setText("我们去银行");
        click(view(R.id.m_polyphonic_tv));
        PolyphonicActivity polyphonic = AppTestSupport.follow(home);
        EditText edit = polyphonic.findViewById(R.id.m_input_et);
        // The cursor at 5 sits at the end of 我们去银行, right after 行, the character whose readings
        // are asked for.
        edit.setSelection(5);
        click(polyphonic.findViewById(R.id.m_polyphonic_tv));
        ListView readings = ShadowDialog.getLatestDialog().findViewById(R.id.m_muilt_lv);
        // Picks the reading row háng at position 1; the edit box is then expected to show 航 in
        // place of 行.
        readings.performItemClick(row(readings, "háng"), 1, 1);
        assertEquals("我们去银航", edit.getText().toString());
        click(polyphonic.findViewById(R.id.m_sure_tv));
        assertEquals("我们去银航", input.getText().toString());
    }

    @Test
    public void sensitiveWordsAreCheckedAndStopSynthesis() throws Exception {
        login();
        input.setText(TEXT);
        click(view(R.id.m_check_tv));
        assertTrue(dialogText(), await(() -> dialogText().contains("未检测到敏感词")));
        input.setText("网上赌博害人");
        click(view(R.id.m_compose_tv));
        assertTrue(dialogText(), await(() -> dialogText().contains(home.getString(R.string.sensitivity_remind))));
        // Synthesis must not have started, and no next screen may have opened, once sensitive
        // words are found.
        assertFalse(SynthesizerManage.instance(home).isWorking);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    /** A text of the check size is scanned by the cloud text scan for the chosen anchor. */
    @Test
    public void aLongTextIsScannedForSensitiveWords() throws Exception {
        login();
        // Run before reading the check size, so the settings loaded after it are the ones the text
        // is sized against.
        TextToolsSupport.payVip(home);
        int size = RemoteConfigManager.getInstance().getTextCheckSize();
        // Repeats the sample until it is long enough and cuts it to exactly the check size; for a
        // size of 1000 that is 56 copies, 1008 characters, cut to 1000.
        String clean = TEXT.repeat(size / TEXT.length() + 1).substring(0, size);
        // The four flagged characters replace the first four, so the text keeps exactly the check
        // size.
        input.setText("恐怖袭击" + clean.substring(4));
        click(view(R.id.m_check_tv));
        assertTrue(dialogText(), await(() -> dialogText().contains("检测到敏感词，请修改后重试!")));
        click(view(R.id.m_compose_tv));
        assertTrue(dialogText(), await(() -> dialogText().contains(home.getString(R.string.sensitivity_remind))));
        assertNull(shadowOf(home).peekNextStartedActivity());

        input.setText("恐怖袭击" + TEXT); // under the check size: not scanned
        click(view(R.id.m_check_tv));
        assertTrue(dialogText(), await(() -> dialogText().contains("未检测到敏感词")));
        // The same size with no flagged words must pass the check and then compose, which opens
        // the next screen.
        input.setText(clean);
        click(view(R.id.m_check_tv));
        assertTrue(dialogText(), await(() -> dialogText().contains("未检测到敏感词")));
        click(view(R.id.m_compose_tv));
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
    }

    @Test
    public void auditionSynthesisesAndPlaysToTheEnd() throws Exception {
        login();
        // The 1-second pause marker between two copies makes the audition play two synthesised
        // parts with a pause between them.
        input.setText(TEXT + "[1秒]" + TEXT);
        click(view(R.id.m_play_tv));
        assertTrue(await(AudioPlayer::isPlaying));
        assertEquals(home.getString(R.string.click_pause), ((TextView) view(R.id.m_play_tv)).getText().toString());
        // The player must reach the end by itself, shown by the finish dialog, after which the
        // button shows click_play again.
        assertTrue(await(() -> dialogText().contains("试听结束")));
        assertEquals(home.getString(R.string.click_play), ((TextView) view(R.id.m_play_tv)).getText().toString());
    }

    @Test
    public void composeOpensTheWorkScreenWithTheVoice() throws Exception {
        login();
        input.setText(TEXT);
        click(view(R.id.m_compose_tv));
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
        TTsSettingsActivity2 work = AppTestSupport.follow(home);
        TTSData data = (TTSData) work.getIntent().getSerializableExtra("key_tts_data");
        assertEquals(TEXT, data.text);
        // The voice of this sentence must be longer than two seconds.
        assertTrue(data.duration > 2000);
        // The raw PCM file's length must be 32 bytes per millisecond of the reported duration,
        // within 64 bytes; 2500 ms would mean about 80000 bytes.
        assertEquals(data.duration * 32, new File(data.rawPcmFileName).length(), 64);
        assertEquals(TEXT, ((TextView) work.findViewById(R.id.m_text_tv)).getText().toString());
    }

    @Test
    public void aPremiumAnchorAsksForVip() throws Exception {
        login();
        pickAnchor("智瑜");
        assertEquals("金牌主播", ((TextView) view(R.id.m_tag_tv)).getText().toString());
        input.setText(TEXT);
        click(view(R.id.m_compose_tv));
        // A premium anchor must open the pay dialog instead of synthesising or leaving the screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayVipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SynthesizerManage.instance(home).isWorking);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    /** Drags a seek bar to the value, as a finger does. */
    private static void drag(SeekBar bar, int value) {
        // setProgress by itself reports a change that no finger made and never calls the tracking
        // callbacks, so both are called around it as a drag would call them.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(value);
        l.onStopTrackingTouch(bar);
    }

    /** Taps a track of the music picker's online list ("download" or "use"). */
    private static void tapTrack(ListView online, String name) {
        // Fails with a null pointer when no row shows the name, since row returns null then.
        click(row(online, name).findViewById(R.id.root));
    }

    @Test
    public void theWorkScreenAddsMusicAndPausesAndSavesToMyWorks() throws Exception {
        // The voice as TTSFragment's compose hands it over to a logged-in user.
        login();
        SynthesizerManage manage = SynthesizerManage.instance(home);
        // Asks for synthesis only, with no playback, so the test can wait on isComplete and then
        // save the PCM itself.
        manage.isOnlySync = true;
        TTSData voice = new TTSData();
        voice.text = TEXT;
        voice.voiceName = "思佳";
        manage.start(voice);
        assertTrue(await(() -> manage.isComplete));
        // Saves the synthesised PCM under the work's name and removes the source file, leaving
        // voice with the file the work screen reads.
        manage.savePcmFileAndDeleteSrcFile();
        long mixed = voice.duration + 3500; // voice and pauses, rounded up to whole seconds
        Intent intent = new Intent(home, TTsSettingsActivity2.class).putExtra("key_tts_data", voice)
                .putExtra("start", 0f).putExtra("end", 0f);
        // The work screen is built straight from the intent that compose would send, with start
        // and end offsets of zero.
        TTsSettingsActivity2 work = Robolectric.buildActivity(TTsSettingsActivity2.class, intent).setup().get();
        assertEquals("思佳", ((TextView) work.findViewById(R.id.m_anchor_name_tv)).getText().toString());

        // Music: the free track of the online list.
        click(work.findViewById(R.id.m_change_music_tv));
        // The music picker is opened for a result, so the intent is taken from the
        // started-for-result list and used to build the picker.
        Intent pick = shadowOf(work).getNextStartedActivityForResult().intent;
        SelectMusicActivity select = Robolectric.buildActivity(SelectMusicActivity.class, pick).setup().get();
        ListView online = select.findViewById(R.id.m_music_lv);
        assertTrue(await(() -> online.getAdapter().getCount() > 0));
        tapTrack(online, "免费音乐");
        assertTrue(await(() -> dialogText().contains("是否设为背景音乐")));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        assertTrue(select.isFinishing());
        // The result carries no data, yet the work screen is expected to show the chosen track's
        // name.
        shadowOf(work).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("免费音乐", ((TextView) work.findViewById(R.id.m_music_name_tv)).getText().toString());

        drag(work.findViewById(R.id.bg_seekbar), 40);
        drag(work.findViewById(R.id.start_seekbar), 10);
        drag(work.findViewById(R.id.end_seekbar), 20);
        // A start bar at 10 must read as one second.
        assertEquals("1秒", ((TextView) work.findViewById(R.id.start_tv)).getText().toString());
        click(work.findViewById(R.id.m_play_btn));
        assertTrue(await(AudioPlayer::isPlaying));
        // The mixed track must last about as long as voice plus pauses, within 700 ms.
        assertEquals(mixed, AudioPlayer.getDuration(), 700);

        click(work.findViewById(R.id.m_right_tv));
        assertTrue(await(() -> dialogText().contains(home.getString(R.string.text_input_title))));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        assertTrue(work.isFinishing());
        // The work screen finishes and sends the app back home with index 1.
        assertEquals(1, shadowOf(work).getNextStartedActivity().getIntExtra("index", -1));
        TTSData saved = TtsDataManager.getInstance(home).loadAll().get(0);
        assertEquals(TEXT, saved.text);
        assertEquals("思佳", saved.voiceName);
        assertEquals("免费音乐", saved.bgMusicName);
        assertTrue(new File(saved.rawPcmFileName).length() > 0);
        // The mixed PCM must hold 32 bytes per millisecond of the mixed length, within 32 × 700 =
        // 22400 bytes, the same 700 ms allowed for the player.
        assertEquals(mixed * 32, new File(saved.mixPcmFileName).length(), 32 * 700);
        assertTrue(row(home.findViewById(R.id.m_record_lv), saved.title) != null);
    }

    /** Works composed and saved here are sent to another app from the export screen. */
    @Test
    public void aComposedWorkIsSentToAnotherApp() throws Exception {
        login();
        // Two works are made one after the other, so the second pass checks that export sends the
        // new work while an earlier one already exists.
        for (String first : new String[]{"早上", "晚上"}) {
            input.setText(first + TEXT);
            click(view(R.id.m_compose_tv));
            assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
            TTsSettingsActivity2 work = AppTestSupport.follow(home);
            click(work.findViewById(R.id.m_right_tv));
            assertTrue(await(() -> dialogText().contains(home.getString(R.string.text_input_title))));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.titleId)).setText(first + "的作品");
            click(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
            Intent back = shadowOf(work).getNextStartedActivity();
            assertEquals(1, back.getIntExtra("index", -1));
            // Delivers the home intent to the existing home screen as a new intent, as happens
            // when the activity is already running.
            homeController.newIntent(back);
            click(home.findViewById(R.id.m_work_ll));
            // The newest work is taken as the first of loadAll, and its text must carry this
            // pass's first words.
            TTSData saved = TtsDataManager.getInstance(home).loadAll().get(0);
            assertEquals(first + TEXT, saved.text);
            ListView works = home.findViewById(R.id.m_record_lv);
            assertTrue(await(() -> row(works, saved.title) != null));
            click(row(works, saved.title).findViewById(R.id.m_export_ll));
            ExportActivity export = AppTestSupport.follow(home);
            click(export.findViewById(R.id.export_other));
            assertTrue(await(() -> shadowOf(export).peekNextStartedActivity() != null));
            // The export screen starts a chooser, and the send intent sits inside it as the
            // chooser's EXTRA_INTENT.
            Intent send = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("audio/mpeg", send.getType());
            String name = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
            // The shared file, found in the app's external folder by the stream URI's last
            // segment, must last as long as the saved work, within 150 ms.
            assertEquals(saved.duration, millis(DownloadDirs.getExternalPeiyinDir() + name), 150);
        }
    }

    @Test
    public void sentenceSyncTimesTheChosenTextAndSavesItsLrc() throws Exception {
        login();
        input.setText("开场白。" + TEXT + "天气不错。");
        click(view(R.id.m_single_tv));
        SingleSyncActivity sync = AppTestSupport.follow(home);
        EditText edit = sync.findViewById(R.id.m_input_et);
        // A cursor at the very start puts the start marker before 开场白.
        edit.setSelection(0);
        click(sync.findViewById(R.id.m_start_tv));
        // A cursor inside the start marker is refused, as one before it.
        edit.setSelection(3);
        click(sync.findViewById(R.id.m_end_tv));
        assertFalse(edit.getText().toString().contains("[*结束点*]"));
        // 天气不错。 is five characters, so length minus five puts the end marker just before it and
        // leaves that sentence outside the chosen part.
        edit.setSelection(edit.length() - 5);
        click(sync.findViewById(R.id.m_end_tv));
        assertEquals("[*开始点*]开场白。" + TEXT + "[*结束点*]天气不错。", edit.getText().toString());
        click(sync.findViewById(R.id.m_play_tv));
        SynthesizerManage manage = SynthesizerManage.instance(home);
        // The text is scanned off the main thread, so synthesis starts a little later.
        assertTrue(await(() -> manage.mTtsData != null && manage.mTtsData.lrcFileName != null));
        // A line per sentence, at the time its voice starts.
        String[] lrc = MediaUtils.readFile(manage.mTtsData.lrcFileName).trim().split("\n");
        // Only the marked part is timed, and it holds two sentences, so two LRC lines are
        // expected.
        assertEquals(2, lrc.length);
        assertEquals("[00:00.00]开场白。", lrc[0]);
        // The second sentence must start between 1.00 and 3.99 seconds, after the first one's
        // voice.
        assertTrue(lrc[1], lrc[1].matches("\\[00:0[1-3]\\.\\d\\d\\]" + TEXT));
        assertTrue(await(AudioPlayer::isPlaying));

        click(sync.findViewById(R.id.m_sure_tv));
        // Confirming hands the text back with both markers removed.
        assertEquals("开场白。" + TEXT + "天气不错。", input.getText().toString());
    }

    /** The multi-voice page of the dubbing tab. */
    private View multi() {
        click(home.findViewById(R.id.m_muilt_tv));
        // The multi-voice fragment is a sibling of the TTS fragment, so it is found through the
        // TTS fragment's parent's child manager.
        return child(tts.getParentFragment().getChildFragmentManager().getFragments(), MultiDubbingFragment.class).getView();
    }

    /** Adds a row: the anchor at the grid position, on the side, with the text. */
    private static void say(View page, int anchor, int side, String text) {
        GridView grid = page.findViewById(R.id.anchor_gv);
        // Grid items must be populated before a child at that position exists to click.
        shadowOf(grid).populateItems();
        // Uses the position as the id as well; the side tapped next decides which side the row
        // sits on.
        grid.performItemClick(grid.getChildAt(anchor), anchor, anchor);
        click(page.findViewById(side));
        ((EditText) page.findViewById(R.id.input_et)).setText(text);
        click(page.findViewById(R.id.send_tv));
    }

    /** The row's view in the script list. */
    private static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.msg_rv);
        // Width 720 exactly and a raw 0 height spec, which is UNSPECIFIED, so the list measures
        // tall enough to bind every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for positions not laid out, so a missing
        // row fails here with a null pointer.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void multiVoiceRowsTakeTwoAnchorsAndAreEditedMovedAndDeleted() throws Exception {
        View page = multi();
        // The page is opened before login, and the rows are then added as a logged-in user.
        login();
        say(page, 0, R.id.left_tv, "第一句。");
        say(page, 1, R.id.right_tv, "第二句。");
        say(page, 0, R.id.left_tv, "第三句。");
        assertTrue(text(row(page, 0)).matches(".*思佳.*第一句。.*"));
        assertTrue(text(row(page, 1)).matches(".*智云.*第二句。.*"));

        click(row(page, 2).findViewById(R.id.content_tv));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.m_input_et)).setText("改过的第三句。");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        assertTrue(text(row(page, 2)).contains("改过的第三句。"));
        // Moving the edited third row up puts it at position 1, giving first, edited third,
        // second.
        click(row(page, 2).findViewById(R.id.up_iv));
        assertTrue(text(row(page, 1)).contains("改过的第三句。"));
        // Removing the first row leaves the edited third then the second, which the saved list
        // must match.
        click(row(page, 0).findViewById(R.id.remove_iv));

        List<VoicePerson> saved = UserManager.getInstance().getMultiVoiceList();
        assertEquals(2, saved.size());
        assertEquals("改过的第三句。", saved.get(0).input);
        // Type 0 marks a row sent with left_tv and type 1 one sent with right_tv, as the two saved
        // rows show.
        assertEquals(0, saved.get(0).type);
        assertEquals("智云", saved.get(1).name);
        assertEquals(1, saved.get(1).type);
    }

    @Test
    public void multiVoicePlaysInOrderAndExportsAWork() throws Exception {
        View page = multi();
        login();
        say(page, 0, R.id.left_tv, "第一句。");
        say(page, 1, R.id.right_tv, "第二句。");
        TextView play = page.findViewById(R.id.play_tv);
        click(play);
        // The button must first show 暂停 while playing, then 播放 again after the last row ends.
        assertTrue(await(() -> "暂停".equals(play.getText().toString())));
        assertTrue(await(() -> "播放".equals(play.getText().toString())));
        // The second row is spoken only after the first has played.
        ChatMsgAdapter rows = (ChatMsgAdapter) ((RecyclerView) page.findViewById(R.id.msg_rv)).getAdapter();
        // Each row's audio file must have been produced and last over half a second.
        assertTrue(millis(rows.getItem(0).getPath()) > 500);
        assertTrue(millis(rows.getItem(1).getPath()) > 500);

        click(page.findViewById(R.id.export_tv));
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TTsSettingsActivity2.class.getName(), next.getComponent().getClassName());
        TTSData work = (TTSData) next.getSerializableExtra("key_tts_data");
        // The rows' texts are joined with |&| and their anchor names with semicolons.
        assertEquals("第一句。|&|第二句。", work.text);
        assertEquals("思佳;智云", work.voiceName);
        assertTrue(new File(work.rawPcmFileName).length() > 0);
    }

    /** A row edited into a long text by a user who has logged out asks for a login, on each home screen. */
    @Test
    public void aLongRowAsksALoggedOutUserToLogInOnEachHomeScreen() throws Exception {
        View page = multi();
        login();
        say(page, 0, R.id.left_tv, "第一句。");
        // Logs the user out while the row stays in the list.
        UserProfile.getInstance().clearProfile(home);
        for (int screen = 0; screen < 2; screen++) {
            click(row(page, 0).findViewById(R.id.content_tv));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.m_input_et)).setText(new String(new char[501]).replace('\0', '天'));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.m_play_tv));
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing() && tip.findViewById(R.id.ok_tv) != null);
            // The tip's context must wrap the current home screen, which on the second pass is the
            // rebuilt one and not the destroyed first one.
            assertSame(home, ((ContextWrapper) tip.getContext()).getBaseContext());
            // Back closes the tip, and the app comes back with a new home screen.
            tip.cancel();
            homeController.pause().stop().destroy();
            // A new home screen without an intent, as after the app comes back; its TTS fragment
            // and multi-voice page are looked up again.
            homeController = Robolectric.buildActivity(HomeActivity.class).setup();
            home = homeController.get();
            tts = (TTSFragment) child(child(home.getSupportFragmentManager().getFragments(), HomeFragment.class)
                    .getChildFragmentManager().getFragments(), TTSFragment.class);
            page = multi();
        }
    }

    @Test
    public void aSoundEffectFromTheCatalogueIsDownloadedIntoTheMultiVoiceRows() throws Exception {
        click(multi().findViewById(R.id.sound_effect_tv));
        SoundEffectActivity effects = AppTestSupport.follow(home);
        ViewPager pager = effects.findViewById(R.id.view_pager);
        // The second tab, at index 1, must be titled 人声.
        assertEquals("人声", pager.getAdapter().getPageTitle(1).toString());
        // The second tab's list page (FragmentPagerAdapter's tag for position 1).
        RecyclerView list = effects.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1")
                .getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        // The tab lists exactly two effects, in this order.
        assertEquals("掌声|笑声|", text(list));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // Choosing an effect downloads it and closes the screen once it is in place.
        assertTrue(await(effects::isFinishing));

        List<VoicePerson> rows = UserManager.getInstance().getMultiVoiceList();
        // The effect is appended as the last row of the saved multi-voice list.
        VoicePerson effect = rows.get(rows.size() - 1);
        assertEquals(2, effect.type);
        assertEquals("掌声", effect.name);
        // The downloaded effect must last one second, within 100 ms.
        assertEquals(1000, millis(effect.getPath()), 100);
    }

    /** The phone's media database, holding one song. */
    public static class Media extends ContentProvider {
        /**
         * Must be set before the provider is queried; a null song throws on the first query.
         */
        static File song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query returns the same single row whatever the URI, projection or selection,
            // with the duration given as 3000 ms.
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "artist", "_data", "duration", "_size"});
            c.addRow(new Object[]{song.getName(), "歌手", song.getPath(), 3000, song.length()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The write and type methods do nothing, which is enough because the app only reads
            // from this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static String musicFile() {
        // The second semicolon-separated field of the stored background music path is taken as the
        // file path; a value with no semicolon throws.
        return UserManager.getInstance().getBackgroundMusicPath().split(";")[1];
    }

    private static String storeRow(ExpandableListAdapter tracks, ExpandableListView list) {
        // Builds group 1, child 0 afresh with no recycled view, so its text reflects the adapter's
        // current state on each call.
        return text(tracks.getChildView(1, 0, false, null, list));
    }

    @Test
    public void backgroundMusicComesFromTheOnlineListOrThePhone() throws Exception {
        // Online: the backend's list; a track is downloaded, then used.
        click(view(R.id.m_music_ll));
        SelectMusicActivity select = AppTestSupport.follow(home);
        ListView online = select.findViewById(R.id.m_music_lv);
        assertTrue(await(() -> online.getAdapter().getCount() > 2));
        tapTrack(online, "阳光早晨");
        // The first tap downloads the track, after which its row shows 使用.
        assertTrue(await(() -> text(row(online, "阳光早晨")).contains("使用")));
        tapTrack(online, "阳光早晨");
        assertTrue(await(() -> dialogText().contains("「阳光早晨」已准备好")));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        assertTrue(select.isFinishing());
        assertEquals("阳光早晨", ((TextView) view(R.id.m_music_name_tv)).getText().toString());
        assertEquals(1000, millis(musicFile()), 100);
        // The row must show the file's size in megabytes with four decimals; 1048576 bytes reads
        // as 1.0000MB.
        assertTrue(text(row(online, "阳光早晨")).contains(String.format("%.4fMB", new File(musicFile()).length() / 1048576.0)));

        // Local: a song of the phone joins the local list, then is used.
        Media.song = new File(Environment.getExternalStorageDirectory(), "Music/小雨.mp3");
        Media.song.getParentFile().mkdirs();
        // ffmpeg writes a three-second 500 Hz sine as the phone's song.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=500:duration=3", Media.song.getPath()).start().waitFor());
        // Registered under the authority media, so the app's media queries reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        click(view(R.id.m_music_ll));
        ActivityController<SelectMusicActivity> picker = Robolectric.buildActivity(SelectMusicActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        select = picker.get();
        click(select.findViewById(R.id.m_native_tv));
        View local = child(select.getSupportFragmentManager().getFragments(), LocalMusicFragment.class).getView();
        click(local.findViewById(R.id.m_right_tv));
        // The picker is paused while the phone list covers it and resumed after, so whatever it
        // does on resume runs before the new row is looked up.
        picker.pause();
        LocalMusicActivity phone = AppTestSupport.follow(select);
        ListView songs = phone.findViewById(R.id.m_local_lv);
        assertTrue(await(() -> songs.getAdapter() != null && row(songs, "小雨") != null));
        // Picking the song closes the phone list and adds the song to the picker's local list.
        songs.performItemClick(row(songs, "小雨"), 0, 0);
        assertTrue(phone.isFinishing());
        picker.resume();
        click(row(local.findViewById(R.id.m_music_lv), "小雨").findViewById(R.id.m_use_tv));
        assertTrue(await(() -> dialogText().contains("「小雨」已准备好")));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        assertTrue(select.isFinishing());
        assertEquals("小雨", ((TextView) view(R.id.m_music_name_tv)).getText().toString());
        assertEquals(3000, millis(musicFile()), 100);

        // The store screen (no caller in the app): the backend's list, a download, then the pick.
        StoreMusicActivity store = Robolectric.buildActivity(StoreMusicActivity.class).setup().get();
        ExpandableListView groups = store.findViewById(R.id.exp_list);
        assertTrue(await(() -> groups.getExpandableListAdapter() != null));
        ExpandableListAdapter tracks = groups.getExpandableListAdapter();
        assertTrue(storeRow(tracks, groups).contains("午后时光"));
        click(tracks.getChildView(1, 0, false, null, groups).findViewById(R.id.buy_coin));
        assertTrue(await(() -> storeRow(tracks, groups).contains("已下载")));
        click(tracks.getChildView(1, 0, false, null, groups).findViewById(R.id.buy_coin));
        // Choosing a downloaded track must close the store with result code 1001 and store its
        // name as the background music.
        assertEquals(1001, shadowOf(store).getResultCode());
        assertEquals("午后时光", UserManager.getInstance().getBackgroundMusicName());
    }
}
