package com.my.peiyin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AccountManager;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.OrderApi;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.main.SplashActivity;
import com.my.peiyin.ui.tools.AudioSelectActivity;
import com.my.peiyin.ui.usercenter.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tools tests share: Home on its Tools tab, the device's media, login, picking, outputs. */
public abstract class ToolsBase {

    static String server;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        // The app keeps the user in static singletons, which outlive the Application of a test.
        forget(UserProfile.class, "instance");
        forget(UserProfile.class, "userId");
        forget(UserManager.class, "instance");
        forget(PermissionChecker.class, "instance");
        DeviceMedia.install();
        // The launcher's splash loads the remote config, the user agrees, Home opens.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        AppTestSupport.<Activity>follow(splash).findViewById(R.id.m_sure_tv).performClick();
        assertTrue(AppTestSupport.waitFor(splash::isFinishing, 10));
        home = AppTestSupport.follow(splash);
        home.findViewById(R.id.m_tool_ll).performClick();
        idle(300);
    }

    /** The profile file outlives a test too: log out as the app does. */
    @After
    public void logOut() throws Exception {
        if (UserProfile.getInstance().isLoggedIn()) {
            UserProfile.getInstance().clearProfile(RuntimeEnvironment.getApplication());
        }
        // Screens of this test stay subscribed to the static bus; the next test's app makes a new one.
        forget(RxBus.class, "sBus");
    }

    static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the tool of that name in the Tools tab and returns the screen it starts. */
    <T extends Activity> T openTool(String name) throws Exception {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(100);
            View item = find(list, name);
            if (item != null) {
                while (!item.hasOnClickListeners()) {
                    item = (View) item.getParent();
                }
                item.performClick();
                return AppTestSupport.follow(home);
            }
        }
        throw new AssertionError("no tool " + name);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the list row showing the text, as a finger would (expanding groups and folders first). */
    static void choose(View page, String text) {
        for (ExpandableListView groups : views(page, ExpandableListView.class)) {
            for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
                groups.expandGroup(g);
            }
        }
        idle(100);
        View row = find(page, text);
        assertNotNull("listed: " + text, row);
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        idle(100);
    }

    static <V> List<V> views(View v, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
    }

    /** The app's SMS login, from the login screen a tool opened. */
    static void login(Activity from) throws Exception {
        LoginActivity login = AppTestSupport.follow(from);
        assertNotNull("the tool asks to log in", login);
        tap(login, R.id.mobile);
        Activity sms = AppTestSupport.follow(login);
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        ((EditText) sms.findViewById(R.id.m_phone_et)).setText(phone);
        tap(sms, R.id.m_code_tv);
        String[] code = new String[1];
        assertTrue(AppTestSupport.waitFor(() -> !(code[0] = hook("/test/sms?phone=" + phone).optString("code", "").replace("null", "")).isEmpty(), 10));
        ((EditText) sms.findViewById(R.id.m_code_et)).setText(code[0]);
        tap(sms, R.id.m_choice_iv);
        // The screen compares with the code its own request got back, which may come a little later.
        for (int i = 0; i < 10 && !UserProfile.getInstance().isLoggedIn(); i++) {
            tap(sms, R.id.m_confirm_btn);
            AppTestSupport.waitFor(() -> UserProfile.getInstance().isLoggedIn(), 2);
        }
        assertTrue(UserProfile.getInstance().isLoggedIn());
    }

    /** Logs in from the Mine tab's profile row. */
    void loginFromMine() throws Exception {
        home.findViewById(R.id.m_mine_ll).performClick();
        idle(300);
        home.findViewById(R.id.m_userinfo_ll).performClick();
        login(home);
    }

    static JSONObject hook(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
            c.setRequestMethod(path.startsWith("/test/pay") ? "POST" : "GET");
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The logged-in user buys a VIP month: the app's WeChat order, then the provider's paid notice. */
    static void member() throws Exception {
        String[] order = new String[1];
        new OrderApi(RuntimeEnvironment.getApplication()).requestProductPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String message) {
                order[0] = "";
            }

            @Override
            public void onSuccess(String partner, String prepay, String nonce, String time, String pkg, String orderId, String sign) {
                order[0] = orderId;
            }
        }, "vip1", 25, "1");
        assertTrue(AppTestSupport.waitFor(() -> order[0] != null, 10));
        assertEquals("0", hook("/test/pay?out_trade_no=" + order[0]).optString("status"));
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).post("payVip", null);
        assertTrue(AppTestSupport.waitFor(() -> PermissionChecker.getInstance(RuntimeEnvironment.getApplication()).isMember(), 10));
    }

    /** Names the work in the tool's note dialog, then taps the export screen's button until the file is saved. */
    static Activity saveThrough(Activity tool, String title, int button, File saved) throws Exception {
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.titleId) != null, 10));
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.titleId)).setText(title);
        note.findViewById(R.id.m_sure_tv).performClick();
        Activity export = AppTestSupport.follow(tool);
        // The export screen drops a tap that comes within 800 ms of the last one.
        assertTrue("saved " + saved, AppTestSupport.waitFor(() -> {
            export.findViewById(button).performClick();
            return saved.exists();
        }, 10));
        return export;
    }

    /** Picks the file from a tab of AudioSelectActivity, opened by the tool's add button (folders first). */
    static void pick(Activity tool, int addId, int tab, String... names) throws Exception {
        tap(tool, addId);
        AudioSelectActivity select = AppTestSupport.follow(tool);
        assertNotNull(select);
        ViewPager pager = select.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        idle(200);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        for (String name : names) {
            choose(page, name);
        }
        page.findViewById(R.id.m_next_tv).performClick();
        idle(100);
        assertTrue(select.isFinishing());
    }

    /** Waits for the newest file of the tmp folder ending so, once ffmpeg has finished writing it. */
    static File output(String suffix, long after) throws Exception {
        File[] found = new File[1];
        long[] size = {-1};
        assertTrue("output " + suffix, AppTestSupport.waitFor(() -> {
            File[] files = new File(DownloadDirs.getTmpDir()).listFiles((d, n) -> n.endsWith(suffix) && !n.startsWith("temp"));
            File newest = null;
            for (File f : files == null ? new File[0] : files) {
                if (f.lastModified() >= after - 1000 && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
            boolean same = newest != null && newest.equals(found[0]) && newest.length() == size[0] && size[0] > 0;
            found[0] = newest;
            size[0] = newest == null ? -1 : newest.length();
            return same;
        }, 20));
        return found[0];
    }

    /** A work saved in My works, its voice as the raw 16 kHz mono pcm the dubbing leaves. */
    static TTSData savedWork(String title, double seconds) throws Exception {
        File pcm = DeviceMedia.make(DownloadDirs.getVoiceDataDir(), title + "raw.pcm", seconds,
                "-f", "lavfi", "-i", "sine=frequency=500:sample_rate=16000", "-f", "s16le", "-ac", "1");
        TTSData work = new TTSData();
        work.title = title;
        work.voiceName = "小美";
        work.text = title;
        work.rawPcmFileName = pcm.getPath();
        work.duration = (long) (seconds * 1000);
        TtsDataManager.getInstance(RuntimeEnvironment.getApplication()).saveTtsData(work);
        return work;
    }

    static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
