/*
 * Walks the account features as a user would, from Home's Mine tab through login, registration,
 * profile, settings, feedback and sharing, against the local BackendServer. Screens are chained
 * with AppTestSupport.follow, which builds the activity the last click asked for, and server-side
 * effects are read back as JSON through its /test/ hooks. Network answers reach the main looper
 * some time after a click, so most checks poll with waitFor. The server is started once and kept,
 * so each test uses its own phone number or email.
 */
package com.my.peiyin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.my.peiyin.AccountManager;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.EmailCodeRequest;
import com.my.peiyin.bl.bizinterface.OrderApi;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.personal.HistoryActivity;
import com.my.peiyin.personal.PersonalActivity;
import com.my.peiyin.ui.fragment.UserCenterFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.usercenter.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The Mine tab and the account screens behind it, against the backend stand-in, as a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * One application shared by every helper and test here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The base URL of the server, refreshed before and after each test.
     */
    private String server;
    /**
     * Set by mine(); open follows the activities started from it.
     */
    private HomeActivity home;

    /** Each test starts signed out; answers still on their way are taken in before a test ends. */
    @Before
    @After
    public void signedOut() throws Exception {
        // Five passes with 50 ms sleeps give answers from background threads about a quarter
        // second to reach the looper, and each pass runs what has arrived.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Returns the same URL on every call after the first.
        server = AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        // Drops the stored login, so the next test starts signed out.
        UserProfile.getInstance().clearProfile(app);
    }

    /** Home as the launcher opens it, on the Mine tab; returns the tab's view. */
    private View mine() throws Exception {
        // Built directly rather than through splash, so consent plays no part here.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        click(home.findViewById(R.id.m_mine_ll));
        // The condition never holds: this runs one second of looper time so the tab's fragment is
        // created and shown.
        AppTestSupport.waitFor(() -> false, 1);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return f.getView();
            }
        }
        // Reached only when no UserCenterFragment is attached after the tab was tapped.
        throw new AssertionError("no Mine tab");
    }

    /** Taps a row of the Mine tab and opens the screen it asks for. */
    private <T extends Activity> T open(View mine, int id) throws Exception {
        click(mine.findViewById(id));
        // Follows from home, since the tab's fragment starts its screens through its host
        // activity.
        return AppTestSupport.follow(home);
    }

    private JSONObject hook(String call) throws Exception {
        // A GET on the server's /test/ path; the whole body is parsed as one JSON object.
        try (InputStream in = new URL(server + "/test/" + call).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The app's own phone login (LoginManager), as the login screens end. */
    private void login(String phone) throws Exception {
        // Both callbacks are empty; success is judged by polling isLoggedIn for up to 10 seconds.
        LoginManager.getInstance(app).loginWithPhone(phone, new LoginManager.LoginCallback() {
            public void onSuccess() {
            }

            public void onFailed(String reason) {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> UserProfile.getInstance().isLoggedIn(), 10));
    }

    /** Asks for an SMS code with the screen's button and reads it from the stand-in once it was sent. */
    private String requestCode(Activity a, int phoneEt, int codeTv, String phone) throws Exception {
        type(a, phoneEt, phone);
        click(a.findViewById(codeTv));
        // The server's code reads as the text "null" until one has been sent, so the poll stops at
        // the first other value.
        String[] code = {"null"};
        assertTrue(AppTestSupport.waitFor(() -> {
            try {
                code[0] = hook("sms?phone=" + phone).getString("code");
            } catch (Exception e) {
                // Rethrown unchecked because the condition lambda can't throw checked exceptions.
                throw new AssertionError(e);
            }
            return !code[0].equals("null");
        }, 5));
        assertTrue(toastIs("验证码已发送!"));
        // Another second of looper time lets the screen finish handling the send before the test
        // types on.
        AppTestSupport.waitFor(() -> false, 1);
        return code[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the main looper run (ButterKnife drops a second tap until it has). */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void dialogButton(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static boolean toastIs(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast replaced by another before a poll is never
        // seen.
        return AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, not just the content view.
        return text(a.getWindow().getDecorView(), id);
    }

    // ------------------------------------------------------------------ login

    @Test
    public void smsLoginFromTheMineTabAfterOneKeyIsUnavailable() throws Exception {
        View mine = mine();
        LoginActivity login = open(mine, R.id.m_userinfo_ll);
        // m_choice_iv is tapped before each confirm on these screens.
        click(login, R.id.m_choice_iv);
        click(login, R.id.m_one_login_ll);
        // One-key login fails here, and this toast is what the user sees before switching to
        // another method.
        assertTrue(toastIs("一键登录失败,请检查移动数据是否打开或切换到其他登录方式"));
        click(login, R.id.mobile);
        OtherLoginActivity other = AppTestSupport.follow(login);
        String phone = "13911110001";
        String code = requestCode(other, R.id.m_phone_et, R.id.m_code_tv, phone);
        click(other, R.id.m_choice_iv);
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(other, R.id.m_code_et, code.equals("000000") ? "111111" : "000000");
        click(other, R.id.m_confirm_btn);
        assertTrue(toastIs("验证码不正确!"));
        type(other, R.id.m_code_et, code);
        click(other, R.id.m_confirm_btn);
        assertTrue(AppTestSupport.waitFor(other::isFinishing, 10));
        assertTrue(UserProfile.getInstance().isLoggedIn());
        assertEquals(phone, UserProfile.getInstance().telephone);
        // The Mine view is still the live fragment view, so it must refresh to the new user's ID
        // line by itself.
        assertTrue(AppTestSupport.waitFor(() -> text(mine, R.id.m_userinfo_tv).equals("ID：" + UserProfile.userId), 5));
        assertEquals(phone, text(mine, R.id.m_name_tv));
    }

    @Test
    public void emailLoginRegistersThenChecksThePassword() throws Exception {
        EmailLoginActivity first = Robolectric.setupActivity(EmailLoginActivity.class);
        click(first, R.id.confirm);
        // An empty email is rejected before anything is sent.
        assertTrue(toastIs("请输入您的邮箱"));
        type(first, R.id.input_email, "t11@mail.example");
        type(first, R.id.input_pd, "secret1");
        click(first, R.id.m_choice_iv);
        click(first, R.id.confirm);
        // The first login with an unknown email registers it and closes the screen.
        assertTrue(AppTestSupport.waitFor(first::isFinishing, 10));
        assertTrue(UserProfile.getInstance().isLoggedIn());
        String id = UserProfile.userId;
        // Signs out so the second half logs into the account just made.
        UserProfile.getInstance().clearProfile(app);

        EmailLoginActivity again = Robolectric.setupActivity(EmailLoginActivity.class);
        type(again, R.id.input_email, "t11@mail.example");
        type(again, R.id.input_pd, "wrong");
        click(again, R.id.m_choice_iv);
        click(again, R.id.confirm);
        assertTrue(toastIs("邮箱或密码错误"));
        // A wrong password keeps the screen open.
        assertFalse(again.isFinishing());
        type(again, R.id.input_pd, "secret1");
        click(again, R.id.confirm);
        assertTrue(AppTestSupport.waitFor(again::isFinishing, 10));
        // The same user id shows the existing account was used, not a new one made.
        assertEquals(id, UserProfile.userId);
    }

    @Test
    public void forgottenPasswordIsMailedFromTheEmailLogin() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // Creates the account directly through EmailCodeRequest; either callback fills answer, so
        // the wait only needs some reply.
        new EmailCodeRequest(app).login(new EmailCodeRequest.EmailCodeCallback() {
            public void onFailed(String message) {
                answer.set(message);
            }

            public void onSuccess(String message) {
                answer.set(message);
            }
        }, "email", "t11-lost@mail.example", "old");
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null, 10));
        // Signed out again, so the screens below start from scratch.
        UserProfile.getInstance().clearProfile(app);

        OtherLoginActivity other = Robolectric.setupActivity(OtherLoginActivity.class);
        click(other, R.id.m_email_tv);
        click(other, R.id.m_forget_tv);
        FindpasswordActivity find = AppTestSupport.follow(other);
        click(find, R.id.confirm);
        assertTrue(toastIs("请输入您的邮箱"));
        type(find, R.id.input_mail, "nobody@mail.example");
        click(find, R.id.confirm);
        // An unknown address gets its own message, before the registered one is tried.
        assertTrue(toastIs("该邮箱未注册"));
        type(find, R.id.input_mail, "t11-lost@mail.example");
        click(find, R.id.confirm);
        assertTrue(toastIs("新密码已发送至 t11-lost@mail.example"));
        // The outbox hook lists the mail the server sent; one must be addressed to this email.
        assertTrue(hook("outbox").toString().contains("\"to\":\"t11-lost@mail.example\""));
    }

    @Test
    public void registerWithAnSmsCodeThenSignedIn() throws Exception {
        OtherLoginActivity other = Robolectric.setupActivity(OtherLoginActivity.class);
        // m_right_tv leads to the registration screen.
        click(other, R.id.m_right_tv);
        RegisterActivity register = AppTestSupport.follow(other);
        String phone = "13911110002";
        String code = requestCode(register, R.id.m_phone_et, R.id.m_code_tv, phone);
        click(register, R.id.m_choice_iv);
        click(register, R.id.m_confirm_btn);
        // Confirming before a code is typed is refused.
        assertTrue(toastIs("请输入验证码!"));
        type(register, R.id.m_code_et, code);
        click(register, R.id.m_confirm_btn);
        assertTrue(AppTestSupport.waitFor(register::isFinishing, 10));
        assertTrue(UserProfile.getInstance().isLoggedIn());
        assertEquals(phone, UserProfile.getInstance().telephone);
    }

    @Test
    public void emailUserBindsAPhoneFromTheProfile() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new EmailCodeRequest(app).login(new EmailCodeRequest.EmailCodeCallback() {
            // onFailed is empty, so only success ends the wait; a failure shows up as a 10 second
            // timeout.
            public void onFailed(String message) {
            }

            public void onSuccess(String message) {
                answer.set(message);
            }
        }, "email", "t11-bind@mail.example", "pw");
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null, 10));
        View mine = mine();
        UserInfoActivity info = open(mine, R.id.m_userinfo_ll);
        // An email account with no phone shows the phone as unbound.
        assertEquals("未绑定", text(info, R.id.m_phone_tv));
        click(info, R.id.m_phone_ll);
        BindMobileActivity bind = AppTestSupport.follow(info);
        String phone = "13911110003";
        String code = requestCode(bind, R.id.phone_et, R.id.code, phone);
        click(bind, R.id.m_bind_tv);
        assertTrue(toastIs("请输入验证码!"));
        type(bind, R.id.code_et, code);
        click(bind, R.id.m_bind_tv);
        assertTrue(AppTestSupport.waitFor(bind::isFinishing, 10));
        // The profile screen stays open and must refresh to the bound phone.
        assertTrue(AppTestSupport.waitFor(() -> text(info, R.id.m_phone_tv).equals(phone), 5));
    }

    // ------------------------------------------------------------------ the Mine tab

    @Test
    public void profileShowsNameIdAndThenThePaidVipAndCoins() throws Exception {
        login("13911110004");
        View mine = mine();
        assertTrue(AppTestSupport.waitFor(() -> text(mine, R.id.m_userinfo_tv).equals("ID：" + UserProfile.userId), 5));
        assertEquals("13911110004", text(mine, R.id.m_name_tv));
        // A new account shows the default avatar drawable.
        assertEquals(R.drawable.avatar_default, shadowOf(((ImageView) mine.findViewById(R.id.m_head_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, mine.findViewById(R.id.m_vip_iv).getVisibility());
        assertEquals("开通会员", text(mine, R.id.m_status_tv));

        // Orders each product through OrderApi, then pays the order through the pay hook, which
        // must answer status "0".
        for (String pid : new String[]{"vip1", "coin100"}) {
            AtomicReference<String> order = new AtomicReference<>();
            new OrderApi(app).requestProductPay(new OrderApi.OrderCallback() {
                public void onSuccess(String partnerId, String prepayId, String nonce, String time, String pkg, String orderId, String sign) {
                    order.set(orderId);
                }

                public void onFailed(String message) {
                }
            }, pid, 0, "1");
            assertTrue(AppTestSupport.waitFor(() -> order.get() != null, 10));
            assertEquals("0", hook("pay?out_trade_no=" + order.get()).getString("status"));
        }
        AccountManager.getInstance(app).post("payVip", null);
        // Polls for up to 10 seconds until the VIP icon shows after the payVip post.
        assertTrue(AppTestSupport.waitFor(() -> mine.findViewById(R.id.m_vip_iv).getVisibility() == View.VISIBLE, 10));
        assertEquals("超级会员", text(mine, R.id.m_status_tv));
        assertTrue(text(mine, R.id.m_tip_tv).startsWith("超级会员:20"));
        // The coin100 purchase shows as 100 coins in the ID line.
        assertEquals("ID：" + UserProfile.userId + "   金币数：100", text(mine, R.id.m_userinfo_tv));
        click(mine.findViewById(R.id.copy_id_tv));
        // The copy button puts the ID line's text on the clipboard.
        assertEquals(text(mine, R.id.m_userinfo_tv), app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logoutFromSettings() throws Exception {
        login("13911110005");
        View mine = mine();
        SettingsActivity settings = open(mine, R.id.m_set_ll);
        // Signed in, the logout row is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.m_out_login_tv).getVisibility());
        click(settings, R.id.m_out_login_tv);
        assertTrue(AppTestSupport.waitFor(settings::isFinishing, 10));
        assertFalse(UserProfile.getInstance().isLoggedIn());
        // Logged out, the tab's name line goes back to the sign-in prompt.
        assertTrue(AppTestSupport.waitFor(() -> text(mine, R.id.m_name_tv).equals("点击登录"), 5));
        assertEquals(View.GONE, mine.findViewById(R.id.m_userinfo_tv).getVisibility());
    }

    @Test
    public void accountDeletionRemovesTheAccountOnTheServer() throws Exception {
        login("13911110006");
        String id = UserProfile.userId;
        SettingsActivity settings = open(mine(), R.id.m_set_ll);
        click(settings, R.id.m_unregister_ll);
        UnregisterActivity unregister = AppTestSupport.follow(settings);
        click(unregister, R.id.confirm);
        // Confirms the deletion in the dialog the confirm button opened.
        dialogButton(R.id.dlg_ok);
        assertTrue(toastIs("注销成功！"));
        assertTrue(AppTestSupport.waitFor(unregister::isFinishing, 10));
        assertFalse(UserProfile.getInstance().isLoggedIn());
        login("13911110006");
        // Logging in again with the same phone yields a new id, showing the old account is gone
        // from the server.
        assertNotEquals(id, UserProfile.userId);
    }

    @Test
    public void settingsClearTheCacheAndHideAccountRowsWhenSignedOut() throws Exception {
        SettingsActivity settings = open(mine(), R.id.m_set_ll);
        // Signed out, the account rows are hidden and clipboard_btn is disabled.
        assertEquals(View.GONE, settings.findViewById(R.id.m_unregister_ll).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.m_out_login_tv).getVisibility());
        assertFalse(settings.findViewById(R.id.clipboard_btn).isEnabled());
        File cached = new File(DownloadDirs.getImgDir(), "cached.jpg");
        cached.getParentFile().mkdirs();
        // A one-byte file in the image directory, which clearing the cache must delete.
        Files.write(cached.toPath(), new byte[]{1});
        click(settings, R.id.m_clear_rl);
        dialogButton(R.id.m_sure_tv);
        assertTrue(toastIs("清除缓存成功!"));
        assertFalse(cached.exists());
        // The music directory's samplebgm.mp3 must still have content after clearing.
        assertTrue(new File(DownloadDirs.getMusicDir(), "samplebgm.mp3").length() > 0);
    }

    @Test
    public void ratingNeedsStarsAndALoginThenReachesTheServer() throws Exception {
        AboutActivity about = open(mine(), R.id.m_about_ll);
        click(about, R.id.m_eva_ll);
        EvaActivity eva = AppTestSupport.follow(about);
        click(eva, R.id.m_eva_tv);
        // Submitting with no stars is refused.
        assertTrue(toastIs("请给满意度打分!"));
        View stars = eva.findViewById(R.id.m_eva_star);
        long t = SystemClock.uptimeMillis();
        // A lift one pixel from the star bar's right edge sets the top rating, which reaches the
        // server as "5.0|".
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        click(eva, R.id.m_eva_tv);
        // Signed out, submitting leads to the pre-login screen instead of sending.
        PreLoginActivity pre = AppTestSupport.follow(eva);
        click(pre, R.id.sign_other_btn);
        assertTrue(AppTestSupport.follow(pre) instanceof LoginActivity);
        // Signs in while the rating screen stays open, so the next submit goes through.
        login("13911110007");
        click(eva, R.id.m_eva_tv);
        assertTrue(toastIs("满意度测评已提交!"));
        assertTrue(eva.isFinishing());
        // The feedback hook lists this user's entries; the first is the one just sent.
        JSONObject sent = hook("feedback?userid=" + UserProfile.userId).getJSONArray("feedback").getJSONObject(0);
        assertEquals("满意度测评", sent.getString("title"));
        assertEquals("5.0|", sent.getString("content"));
    }

    @Test
    public void feedbackNeedsATypeAndTextThenReachesTheServer() throws Exception {
        login("13911110008");
        FeedBackActivity feedback = open(mine(), R.id.report_ll);
        click(feedback, R.id.m_commit_tv);
        assertTrue(toastIs("请选择问题类型!"));
        click(feedback, R.id.second_tag);
        // Tapping the tag selects it.
        assertTrue(feedback.findViewById(R.id.second_tag).isSelected());
        click(feedback, R.id.m_commit_tv);
        assertTrue(toastIs("请输入反馈内容!"));
        type(feedback, R.id.m_feedback_et, "导出失败");
        click(feedback, R.id.m_commit_tv);
        assertTrue(toastIs("反馈已提交，感谢您的建议!"));
        assertTrue(feedback.isFinishing());
        JSONObject sent = hook("feedback?userid=" + UserProfile.userId).getJSONArray("feedback").getJSONObject(0);
        // The type sent is the selected tag's text.
        assertEquals(text(feedback, R.id.second_tag), sent.getString("type"));
        assertEquals("导出失败", sent.getString("content"));
    }

    @Test
    public void inviteQrCodeIsWrittenReadableAndShown() throws Exception {
        login("13911110009");
        // The link is handed to the screen as its qrcode extra.
        String link = server + "/invite?userid=" + UserProfile.userId;
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class,
                new Intent(app, QrCodeActivity.class).putExtra("qrcode", link)).setup().get();
        // The screen writes the code to this file; it is read back with ImageIO and decoded with
        // zxing to prove it holds the link.
        File file = new File(DownloadDirs.getQrCodeFile());
        BufferedImage png = ImageIO.read(file);
        // Packed ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText());
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.m_qr_iv)).getDrawable()).getBitmap();
        // The shown bitmap must come from the same file that was decoded.
        assertEquals(file.getPath(), shadowOf(shown).getCreatedFromPath());
        assertEquals("我的邀请码:" + UserProfile.userId, text(qr, R.id.m_invite_code_tv));
    }

    @Test
    public void pagesBehindTheMineTabOpen() throws Exception {
        View mine = mine();
        AddGroupActivity service = open(mine, R.id.m_kefu_ll);
        assertEquals("智能客服", text(service, R.id.m_title_tv));
        // pageTitle fetches the URL the web view loaded and reads its title.
        assertEquals("智能客服", AppTestSupport.pageTitle(service));

        AboutActivity about = open(mine, R.id.m_about_ll);
        // The version line must contain the installed versionName.
        assertTrue(text(about, R.id.m_version_num_tv).contains(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));
        click(about, R.id.m_privacy_ll);
        assertEquals("隐私政策", AppTestSupport.pageTitle(AppTestSupport.follow(about)));
        click(about, R.id.m_user_statement_ll);
        assertEquals("用户服务条款", AppTestSupport.pageTitle(AppTestSupport.follow(about)));
        click(about, R.id.m_contact_ll);
        assertEquals("联系我们", text(AppTestSupport.follow(about), R.id.m_title_tv));
        click(about, R.id.m_personal_ll);
        PersonalActivity personal = AppTestSupport.follow(about);
        ListView list = personal.findViewById(R.id.m_personal_lv);
        ListAdapter rows = list.getAdapter();
        // The fifth row of the personal list: m_info_ll, then m_look_tv, opens the collection list
        // screen.
        click(rows.getView(4, null, list).findViewById(R.id.m_info_ll));
        click(rows.getView(4, null, list).findViewById(R.id.m_look_tv));
        assertEquals("个人信息收集清单", text(AppTestSupport.<HistoryActivity>follow(personal), R.id.m_title_tv));

        ModifyActivity modify = Robolectric.setupActivity(ModifyActivity.class);
        assertEquals("请输入您的用户名", ((EditText) modify.findViewById(R.id.input)).getHint().toString());
        click(modify, R.id.skip);
        // Skipping the name leads to registration.
        assertTrue(AppTestSupport.follow(modify) instanceof RegisterActivity);
    }

    @Test
    public void fileProviderGivesAContentUriForAnAppFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "peiyin/tmp/share.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "配音".getBytes(StandardCharsets.UTF_8));
        // The authority must match the provider and its paths must cover the file, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(app, "com.my.peiyin.fileprovider", file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.my.peiyin.fileprovider", uri.getAuthority());
        // A null projection returns the provider's default columns, display name and size among
        // them.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("share.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
