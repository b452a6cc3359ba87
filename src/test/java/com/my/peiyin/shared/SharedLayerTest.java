/*
 * Checks app-wide logic against the local test server: saving works through TtsDataManager, the
 * input length that guests, logged-in users, VIP and SVIP members may type, and pause tags
 * inserted from a slider. setUp clears UserProfile, so each test starts logged out. call reads
 * JSON from the server's test endpoints. login drives the SMS login screen with the code fetched
 * from /test/sms. buy places an OrderApi product order, marks it paid through /test/pay, and posts
 * the same refresh event the pay flow posts. tap idles the main looper after each click so the
 * next click is not swallowed.
 */
package com.my.peiyin.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.my.peiyin.AccountManager;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.OrderApi;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.tts.TTsSettingsActivity2;
import com.my.peiyin.ui.usercenter.OtherLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The shared layer's rules: saved works in SQLite, the VIP checker's branches, pause tags. */
@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    private String server;
    /**
     * The Robolectric application, set in setUp and used as context for managers and intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        app = RuntimeEnvironment.getApplication();
        UserProfile.getInstance().clearProfile(app);
    }

    /**
     * HttpURLConnection throws from getInputStream on an error status, so a failing test endpoint
     * fails the test with an exception.
     */
    private JSONObject call(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A click, then the main looper runs so that the click debouncer lets the next one through. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with an SMS code on the login screen, as a user does. */
    private void login(String phone) throws Exception {
        OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class,
                new Intent(app, OtherLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.m_phone_et)).setText(phone);
        // The code is requested first; after a fixed wait it is read from the server and typed in.
        tap(login.findViewById(R.id.m_code_tv));
        AppTestSupport.waitFor(() -> false, 1);
        ((EditText) login.findViewById(R.id.m_code_et)).setText(call("/test/sms?phone=" + phone, "GET").getString("code"));
        tap(login.findViewById(R.id.m_choice_iv));
        tap(login.findViewById(R.id.m_confirm_btn));
        // The login screen finishing on its own is the sign that login succeeded.
        assertTrue(AppTestSupport.waitFor(login::isFinishing, 10));
    }

    /** Buys a membership product and has it paid by the payment provider, then refreshes as the pay path does. */
    private void buy(String pid, double price, String memberType) throws Exception {
        // Holds the order id from the callback; onFailed leaves it null, so a failed order shows
        // up as the wait below timing out.
        String[] orderId = new String[1];
        new OrderApi(app).requestProductPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String id, String sign) {
                orderId[0] = id;
            }
        }, pid, price, memberType);
        assertTrue(AppTestSupport.waitFor(() -> orderId[0] != null, 5));
        // The test pay endpoint answers status "0" when it has marked the trade as paid.
        assertEquals("0", call("/test/pay?out_trade_no=" + orderId[0], "POST").getString("status"));
        // memberType "2" posts "paySVip", any other value "payVip", so PermissionChecker refreshes
        // as it does after a real payment.
        AccountManager.getInstance(app).post("2".equals(memberType) ? "paySVip" : "payVip", null);
    }

    /**
     * Returns what the EditText kept after its length filter, e.g. a 6000-character string typed
     * by a guest comes back with 1000.
     */
    private static String typed(EditText input, String text) {
        input.setText(text);
        return input.getText().toString();
    }

    @Test
    public void savedWorkReadsBackUpdatesAndDeletes() {
        TtsDataManager works = TtsDataManager.getInstance(app);
        TTSData first = new TTSData();
        first.title = "春天";
        first.text = "春天来了[1秒]";
        first.voiceName = "小云;思佳";
        first.duration = 65000;
        first.isCash = true;
        // Saving a new work gives it an ID, and the next save gets a higher one.
        works.saveTtsData(first);
        TTSData second = new TTSData();
        second.title = "夏天";
        works.saveTtsData(second);
        assertTrue(first.ID > 0 && second.ID > first.ID);

        first.title = "春天2";
        // Saving an object that already has an ID updates its row, so the count stays at two.
        works.saveTtsData(first);
        ArrayList<TTSData> all = works.loadAll();
        assertEquals(2, all.size());
        // loadAll lists the later-saved work first, even after the earlier one was updated.
        assertEquals("夏天", all.get(0).title);
        TTSData back = all.get(1);
        assertEquals(first.ID, back.ID);
        assertEquals("春天2", back.title);
        assertEquals("小云;思佳", back.voiceName);
        // 65000 ms is 65 seconds, shown as one minute and five seconds, "1:05".
        assertEquals("1:05", back.getDuration());
        assertTrue(back.isCash && !back.isVip);
        assertEquals("春天来了[1秒]", works.getTextById(first.ID));

        works.removeTts(back);
        assertEquals(1, works.loadAll().size());
        // After removal, getTextById answers an empty string for the deleted ID.
        assertEquals("", works.getTextById(first.ID));
        assertEquals("夏天", works.loadAll().get(0).title);
    }

    @Test
    public void inputLimitFollowsLoginVipAndSvip() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> false, 1);
        EditText input = home.findViewById(R.id.m_input_et);
        StringBuilder b = new StringBuilder();
        // 6000 characters cycling through a to z, longer than every limit checked below.
        for (int i = 0; i < 6000; i++) {
            b.append((char) ('a' + i % 26));
        }
        String text = b.toString();
        // A guest keeps 1000 characters.
        assertEquals(1000, typed(input, text).length());

        login("13900000031");
        // A logged-in non-member drops to 300; the wait covers the limit changing after login
        // finishes.
        assertTrue(AppTestSupport.waitFor(() -> typed(input, text).length() == 300, 5));
        assertFalse(PermissionChecker.getInstance(app).isMember());

        buy("vip1", 25, "1");
        assertTrue(AppTestSupport.waitFor(() -> PermissionChecker.getInstance(app).isVip(), 5));
        assertEquals(5000, typed(input, text).length());

        buy("svip1", 45, "2");
        assertTrue(AppTestSupport.waitFor(() -> PermissionChecker.getInstance(app).isSvip(), 5));
        // The SVIP result is the whole 6000-character input, which shows only that its limit is at
        // least 6000.
        assertEquals(6000, typed(input, text).length());
    }

    /**
     * One pointer at x, halfway down the view, with down time and event time both set to now.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void pauseTagsAreInsertedFromTheSliderAndPeeledOffOnCompose() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported mounted, with block counts registered for its directory,
        // before composing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        login("13900000032");
        EditText input = home.findViewById(R.id.m_input_et);
        TextView label = home.findViewById(R.id.m_progress_tv);
        View slider = home.findViewById(R.id.pause);
        home.findViewById(R.id.delay_panel).setVisibility(View.VISIBLE); // as when the keyboard opens
        // Touch positions are fractions of the slider's width, so the slider must be laid out
        // first.
        assertTrue(AppTestSupport.waitFor(() -> slider.getWidth() > 0, 3));

        input.setText("你[1秒]好");
        input.setSelection(0);
        // Pressing at half the width reads 5.0 seconds, and pressing at the full width reads 10.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f);
        assertEquals("停顿5.0秒", label.getText().toString());
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        // With the cursor at 0, insert puts "[5秒]" before the text.
        tap(home.findViewById(R.id.m_insert_tv));
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth());
        assertEquals("停顿10秒", label.getText().toString());
        input.setSelection(input.length());
        tap(home.findViewById(R.id.m_insert_tv));
        tap(home.findViewById(R.id.m_insert_tv));
        // The two inserts at the end each add the 10-second tag the slider showed last.
        assertEquals("[5秒]你[1秒]好[10秒][10秒]", input.getText().toString());

        tap(home.findViewById(R.id.m_compose_tv));
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 30));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(TTsSettingsActivity2.class.getName(), settings.getComponent().getClassName());
        // The leading [5秒] becomes start 5, and the two trailing [10秒] tags add up to end 20; the
        // [1秒] inside the text stays in the work's text.
        assertEquals(5f, settings.getFloatExtra("start", 0), 0.001);
        assertEquals(20f, settings.getFloatExtra("end", 0), 0.001);
        TTSData work = (TTSData) settings.getSerializableExtra("key_tts_data");
        assertNotNull(work);
        assertEquals("你[1秒]好", work.text);
    }
}
