package com.my.peiyin.texttools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AccountManager;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.OrderApi2;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.ui.fragment.TTSFragment;
import com.my.peiyin.ui.fragment.ToolsFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.usercenter.OtherLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the text-tool tests share: Home's Tools tab, taps by label, the editor, signing in, paying for VIP. */
public final class TextToolsSupport {

    private static int nextPhone = (int) (System.nanoTime() % 10000000);

    private TextToolsSupport() {
    }

    /**
     * Starts a test as a guest, and leaves it so: the app keeps the user in static singletons and in
     * a profile file that outlive a test's Application; the screens' bus subscriptions go with the bus.
     */
    static void forgetUser(boolean andBus) throws Exception {
        if (UserProfile.getInstance().isLoggedIn()) {
            UserProfile.getInstance().clearProfile(RuntimeEnvironment.getApplication());
        }
        forget(UserProfile.class, "instance");
        forget(UserProfile.class, "userId");
        forget(UserManager.class, "instance");
        forget(PermissionChecker.class, "instance");
        if (andBus) {
            forget(RxBus.class, "sBus");
        }
    }

    private static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Home as the launcher leaves it, with the storage grant. */
    static HomeActivity home() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Runs what the main thread has due within half a second (clicks' debounce, layout, bus events). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the tool with this label in the Tools tab and returns the screen it starts. */
    static <T extends Activity> T openTool(HomeActivity home, String label) throws Exception {
        Thread.sleep(600); // the Tools tab drops a tap within 600 ms of the last one
        home.findViewById(R.id.m_tool_ll).performClick();
        settle();
        RecyclerView groups = fragment(home.getSupportFragmentManager().getFragments(), ToolsFragment.class)
                .getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            settle();
            if (tap(groups, label)) {
                settle();
                return AppTestSupport.follow(home);
            }
        }
        throw new AssertionError("no tool " + label);
    }

    /** The text of the TTS editor on Home's first tab. */
    static String editorText(HomeActivity home) {
        return ((EditText) fragment(home.getSupportFragmentManager().getFragments(), TTSFragment.class)
                .getView().findViewById(R.id.m_input_et)).getText().toString();
    }

    private static Fragment fragment(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            Fragment found = type.isInstance(f) ? f : fragment(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the first shown view with this text, or its nearest clickable parent. */
    static boolean tap(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown()
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Signs a new user in with an SMS code through the phone login screen. */
    static void login() throws Exception {
        String phone = "139" + String.format("%08d", nextPhone++ % 100000000);
        OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.m_phone_et)).setText(phone);
        login.findViewById(R.id.m_code_tv).performClick();
        String[] code = new String[1];
        assertTrue(AppTestSupport.waitFor(() -> (code[0] = call("GET", "/test/sms?phone=" + phone)
                .replaceAll(".*\"code\":\"(\\d+)\".*", "$1")).matches("\\d{6}"), 10));
        // the app's own copy of the code arrives with the answer
        AppTestSupport.waitFor(() -> false, 1);
        ((EditText) login.findViewById(R.id.m_code_et)).setText(code[0]);
        login.findViewById(R.id.m_choice_iv).performClick();
        settle();
        login.findViewById(R.id.m_confirm_btn).performClick();
        // signed in once the account refresh (VIP state included) has the new user
        assertTrue(AppTestSupport.waitFor(() -> UserProfile.getInstance().isLoggedIn()
                && phone.equals(UserProfile.getInstance().telephone), 10));
    }

    /** A paid month of VIP: the app's Alipay order, the provider's paid notice, the app's account refresh. */
    public static void payVip(Activity activity) throws Exception {
        String[] payInfo = new String[1];
        new OrderApi2(activity).createOrder(new OrderApi2.OrderCallback() {
            @Override
            public void onSuccess(String info) {
                payInfo[0] = info;
            }

            @Override
            public void onFailed(String message) {
                payInfo[0] = message;
            }
        }, 25, 0, "1", "vip1");
        assertTrue(AppTestSupport.waitFor(() -> payInfo[0] != null, 10));
        Matcher m = Pattern.compile("out_trade_no\\W+(\\w+)").matcher(URLDecoder.decode(payInfo[0], "UTF-8"));
        assertTrue(payInfo[0], m.find());
        call("POST", "/test/pay?out_trade_no=" + m.group(1));
        AccountManager.getInstance(activity).post("payVip", null);
        assertTrue(AppTestSupport.waitFor(() -> PermissionChecker.getInstance(activity).isVip(), 10));
    }

    /** A call to the backend stand-in's test hooks. */
    static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("peiyin.server.url") + path).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
