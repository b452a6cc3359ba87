/*
 * Drives the purchase screens of the app as a user would and checks each outcome both on screen
 * and in the backend's own records. setUp starts the server, stores its base URL in the static
 * field and clears what an earlier test left on the device. The tests log in, tap through
 * agreement and payment dialogs, and settle payments with confirmPaid. Results are read back
 * through api and account. The static helpers are shared with RewardsTest, which imports them and
 * runs this setUp, so they depend on server being set before any call.
 */
package com.my.peiyin.purchase;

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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.my.peiyin.AccountManager;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.audio.manager.ConfigSyncManager;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.tts.SynthesizerManage;
import com.my.peiyin.dialog.ExportPayDialog;
import com.my.peiyin.dialog.PremiumTipDialog;
import com.my.peiyin.ui.fragment.CoinFragment;
import com.my.peiyin.ui.fragment.VipPayFragment;
import com.my.peiyin.ui.fragment.VipPayFragment3;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.main.SplashActivity;
import com.my.peiyin.ui.main.StatementActivity;
import com.my.widget.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/** Buying VIP, SVIP and coins, and the coupon rules, from the Mine tab and the purchase prompts. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Static, so the static helpers and RewardsTest can build URLs from it. It is only set once
     * setUp has run.
     */
    static String server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // no session, coupon, sign-in or upgradable months left on the device by an earlier test in this JVM
        UserProfile.getInstance().clearProfile(RuntimeEnvironment.getApplication());
        UserManager.getInstance().setUpSVipMonth("0");
        new File(DownloadDirs.getCouponFile()).delete();
        new File(DownloadDirs.getSignDir() + "sign.data").delete();
    }

    /**
     * Sends an optional UTF-8 body and parses the reply as a single JSON object. getInputStream
     * throws on an HTTP error status, so a failed request fails the test instead of returning a
     * value.
     */
    static JSONObject http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A backend command sent with the given session, as another phone or the app itself sends it. */
    static JSONObject api(String cmd, String userid, String sid, String param) throws Exception {
        // The request JSON is built by string concatenation. param is inserted as raw JSON text,
        // so it must be a complete JSON value such as "{}", and userid and sid must contain no
        // quotes.
        return http("POST", "/tts/api?c=" + cmd, "{\"cmd\":\"" + cmd + "\",\"base\":{\"userid\":\"" + userid
                + "\",\"sid\":\"" + sid + "\"},\"param\":" + param + "}");
    }

    /** The logged-in app user as the backend keeps it. */
    static JSONObject account() throws Exception {
        return api("1202", UserProfile.userId, UserProfile.getInstance().sid, "{}");
    }

    /**
     * The condition never holds, so the call just lets the given seconds pass while background
     * work lands. Its result is ignored.
     */
    static void idle(int seconds) throws Exception {
        AppTestSupport.waitFor(() -> false, seconds);
    }

    /** A tap, then the looper runs what is due (ButterKnife ignores a second tap in the same frame). */
    static void tap(View v) {
        // performClick returns true only when a click listener is attached, so the assert catches
        // a tap on a view that nothing handles. Idling the looper then runs the handler's posted
        // work.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Chooses findViewById by the root's type. Anything that is neither an Activity nor a Dialog
     * is cast to View, so other types throw, and the found view must be a TextView.
     */
    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Wraps checked exceptions so the call can be used inside waitFor lambdas. When no code has
     * been sent yet, getString reads a JSON null as the text "null", which loggedIn waits past.
     */
    static String sms(String phone) {
        try {
            return http("GET", "/test/sms?phone=" + phone, null).getString("code");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the launcher through first-run consent to Home, on the Mine tab. */
    static HomeActivity mineTab() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the splash through create, start and resume. follow then picks up the
        // activity it started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        StatementActivity statement = AppTestSupport.follow(splash);
        // Storage is granted before consent is confirmed, so the path after consent finds the
        // permission already held.
        AppTestSupport.grantStorage();
        statement.findViewById(R.id.m_sure_tv).performClick();
        // Home is followed only after the splash finishes, so the next started activity is Home.
        assertTrue(AppTestSupport.waitFor(splash::isFinishing, 10));
        HomeActivity home = AppTestSupport.follow(splash);
        tap(home.findViewById(R.id.m_mine_ll));
        return home;
    }

    /** Logs in from the Mine tab with the SMS code the backend sent to the phone. */
    static HomeActivity loggedIn(String phone) throws Exception {
        HomeActivity home = mineTab();
        tap(home.findViewById(R.id.m_userinfo_ll));
        Activity login = AppTestSupport.follow(home);
        tap(login.findViewById(R.id.mobile));
        Activity sms = AppTestSupport.follow(login);
        ((EditText) sms.findViewById(R.id.m_phone_et)).setText(phone);
        tap(sms.findViewById(R.id.m_code_tv));
        // Polls until the backend holds a code for this phone. The code is then read again,
        // because the lambda cannot hand it out.
        assertTrue(AppTestSupport.waitFor(() -> !sms(phone).equals("null"), 5));
        String code = sms(phone);
        ((EditText) sms.findViewById(R.id.m_code_et)).setText(code);
        tap(sms.findViewById(R.id.m_choice_iv));
        tap(sms.findViewById(R.id.m_confirm_btn));
        // Waits for both the stored login and the Mine tab showing the new user id, so later taps
        // see the logged-in screen.
        assertTrue(AppTestSupport.waitFor(() -> UserProfile.getInstance().isLoggedIn()
                && text(home, R.id.m_userinfo_tv).contains(UserProfile.userId), 10));
        // Home greets the user a moment later
        assertTrue(AppTestSupport.waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.m_content_tv) != null
                && text(dialog(), R.id.m_content_tv).startsWith("登录成功"), 5));
        // Closes the greeting dialog so that dialog() in the caller returns the next one.
        tap(dialog().findViewById(R.id.m_sure_tv));
        return home;
    }

    /**
     * Confirms a payment (the pay tips' AskDialog) whose answer the test sets to paid: the Alipay
     * stand-in answers "9000" after the provider has told the backend the order is paid.
     */
    static void confirmPaid(View button) throws Exception {
        AtomicBoolean paid = new AtomicBoolean();
        // The result is installed before the tap, so the payment started by the tap takes it. The
        // callback cuts the order id from the order info between out_trade_no":" and the next
        // quote: info holding out_trade_no":"A1" gives A1. paid becomes true only if the test
        // endpoint answers status "0".
        PayTask.setNextResult("9000", info -> {
            try {
                String order = info.split("out_trade_no\":\"")[1].split("\"")[0];
                paid.set("0".equals(http("POST", "/test/pay?out_trade_no=" + order, null).getString("status")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        tap(button);
        // Returns only after the backend has marked the order paid. Any UI update is left to the
        // caller's own waits.
        assertTrue(AppTestSupport.waitFor(paid::get, 5));
    }

    /** True once a laid-out TextView under root shows text containing part. */
    static boolean shows(View root, String part) {
        // Measures 720 px wide and at most 1280 px high, then lays out. This lets lists, grids and
        // recycler views create their child views before the search. The text is read after
        // layout, so totals changed by a tap are seen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        return find(root, part);
    }

    /**
     * Depth-first search that matches only shown TextViews. It stops at the first match, so a
     * hidden copy of the text does not count.
     */
    private static boolean find(View v, String part) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) v).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks at top-level fragments and one level of their children only, and returns the first
     * match. It returns null while the page is still being created, which the waits rely on.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    @Test
    public void vipPlanFromMineTab() throws Exception {
        HomeActivity home = loggedIn("13800000001");
        tap(home.findViewById(R.id.m_charge_ll));
        Activity charge = AppTestSupport.follow(home);
        assertTrue(AppTestSupport.waitFor(() -> text(charge, R.id.m_price_tv).equals("218"), 5));  // plan of 1041
        assertEquals("你还不是VIP会员哦~", text(charge, R.id.m_status_tv));

        tap(charge.findViewById(R.id.m_pay_tv));
        // The first pay tap shows the membership agreement before any payment choice. Tapping its
        // content opens the agreement page, and the confirm tap then moves on to the payment
        // dialog.
        assertTrue(text(dialog(), R.id.m_title_tv).contains("会员服务协议"));  // agreement first
        tap(dialog().findViewById(R.id.m_content_tv));
        assertEquals("会员服务协议", AppTestSupport.pageTitle(AppTestSupport.follow(charge)));
        tap(dialog().findViewById(R.id.m_sure_tv));
        // The WeChat order is created but nothing answers it. The test only checks that the flow
        // returns to the plan screen.
        tap(dialog().findViewById(R.id.m_wxpay_ll));  // WeChat: order made, no WeChat app answers
        tap(dialog().findViewById(R.id.dlg_ok));
        tap(charge.findViewById(R.id.m_pay_tv));
        tap(dialog().findViewById(R.id.m_alipay_ll));
        tap(dialog().findViewById(R.id.dlg_ok));
        // No result has been set by confirmPaid for this Alipay attempt, and the test expects the
        // failure toast.
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5));
        // The order just sent to Alipay is queried by its id to show that the backend created it
        // while payment is still outstanding.
        String order = PayTask.lastOrderInfo().split("out_trade_no\":\"")[1].split("\"")[0];
        JSONObject query = api("1091", UserProfile.userId, UserProfile.getInstance().sid, "{\"out_trade_no\":\"" + order + "\"}");
        assertEquals("1", query.getString("result"));  // the order exists, unpaid
        // Waits a second so a late account refresh would already show, then checks that the user
        // is still not a member.
        idle(1);
        assertEquals("0", account().getString("viptype"));
        assertEquals("你还不是VIP会员哦~", text(charge, R.id.m_status_tv));

        // The agreement is not asked again; the payment choice opens directly.
        tap(charge.findViewById(R.id.m_pay_tv));
        tap(dialog().findViewById(R.id.m_alipay_ll));
        confirmPaid(dialog().findViewById(R.id.dlg_ok));
        String expire = account().getString("vipexpire");
        assertEquals("1", account().getString("viptype"));
        // The screen's status and Home's tip must carry the exact expiry the backend stored.
        assertTrue(AppTestSupport.waitFor(() -> text(charge, R.id.m_status_tv).startsWith("VIP:" + expire), 10));
        assertTrue(AppTestSupport.waitFor(() -> text(home, R.id.m_tip_tv).equals("超级会员:" + expire), 5));
    }

    @Test
    public void memberPlansOnChargeScreen() throws Exception {
        HomeActivity home = loggedIn("13800000002");
        tap(home.findViewById(R.id.voucher_tv));
        tap(dialog().findViewById(R.id.m_sure_tv));  // "去使用"
        FragmentActivity charge = AppTestSupport.follow(home);
        // Waits for the plan fragments to exist before reading their views. Both plan pages are
        // then inspected without switching tabs.
        assertTrue(AppTestSupport.waitFor(() -> fragment(charge, VipPayFragment.class) != null, 5));
        View vip = fragment(charge, VipPayFragment3.class).getView();
        assertTrue(shows(vip, "总计：￥198"));
        tap(vip.findViewById(R.id.m_wxpay_ll));
        tap(vip.findViewById(R.id.m_pay_tv));
        tap(dialog().findViewById(R.id.m_sure_tv));
        tap(dialog().findViewById(R.id.dlg_ok));
        // The WeChat order goes unanswered, so after a second the backend must still show no
        // membership.
        idle(1);
        assertEquals("0", account().getString("viptype"));

        View svip = fragment(charge, VipPayFragment.class).getView();
        assertTrue(shows(svip, "总计：￥218"));  // the package: a year and 300 coins
        tap(svip.findViewById(R.id.m_pay_tv));
        tap(dialog().findViewById(R.id.m_sure_tv));
        confirmPaid(dialog().findViewById(R.id.dlg_ok));
        // Buying the package credits its 300 coins along with the membership.
        assertEquals("300", account().getString("coins"));
        String expire = account().getString("vipexpire");
        // Searches the whole window, since the expiry line can sit outside the fragment.
        assertTrue(AppTestSupport.waitFor(() -> shows(charge.getWindow().getDecorView(), expire + "到期"), 10));
        assertTrue(AppTestSupport.waitFor(() -> text(home, R.id.m_userinfo_tv).endsWith("金币数：300"), 5));
    }

    @Test
    public void coinsBoughtThenSpent() throws Exception {
        HomeActivity home = loggedIn("13800000003");
        TTSData work = new TTSData();
        work.title = "作品";
        boolean[] exported = {false};
        ExportPayDialog export = new ExportPayDialog(home);
        export.setData(work);
        export.setCoinPrice(10);
        export.setListener(data -> exported[0] = true);
        export.show();
        // With 0 coins, spending 10 is refused with a top-up toast and the export listener is not
        // called.
        tap(export.findViewById(R.id.m_pay_tv));
        assertEquals("金币不足，请充值", ShadowToast.getTextOfLatestToast());

        PremiumTipDialog tip = new PremiumTipDialog(home);
        tip.setType(PremiumTipDialog.TYPE_COIN);
        tip.setCount(10);
        tip.show();
        // The prompt states the price from setCount and the current balance of 0.
        assertEquals("需要10金币，当前余额0金币，请先充值。", text(tip, R.id.m_content_tv));
        tap(tip.findViewById(R.id.m_sure_tv));
        FragmentActivity charge = AppTestSupport.follow(home);
        assertEquals("金币充值", text(charge, R.id.title_tv));
        assertTrue(AppTestSupport.waitFor(() -> fragment(charge, CoinFragment.class) != null, 5));
        tap(charge.findViewById(R.id.m_pay_tv));  // the 600-coin package, Alipay: not paid
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertEquals("0", account().getString("coins"));
        // The same pay button is tapped again, this time with a paid result set, so 600 coins are
        // credited.
        confirmPaid(charge.findViewById(R.id.m_pay_tv));
        assertTrue(AppTestSupport.waitFor(() -> text(home, R.id.m_userinfo_tv).endsWith("金币数：600"), 10));

        // Reusing the same dialog, the export now costs 10 of the 600 coins, leaving 590, and the
        // listener runs.
        export.show();
        tap(export.findViewById(R.id.m_pay_tv));
        assertTrue(AppTestSupport.waitFor(() -> exported[0], 5));
        assertEquals("590", account().getString("coins"));
        assertTrue(AppTestSupport.waitFor(() -> text(home, R.id.m_userinfo_tv).endsWith("金币数：590"), 5));
    }

    @Test
    public void couponOfferedAndItsThreshold() throws Exception {
        HomeActivity home = loggedIn("13800000004");
        tap(home.findViewById(R.id.voucher_tv));
        // The coupon dialog must start with a 10-yuan new-member discount before the charge screen
        // opens.
        assertTrue(AppTestSupport.waitFor(() -> text(dialog(), R.id.m_content_tv).startsWith("￥10  新用户开通会员立减"), 5));
        tap(dialog().findViewById(R.id.m_sure_tv));
        FragmentActivity charge = AppTestSupport.follow(home);
        idle(3);
        // 188 is the 198 plan less the 10-yuan coupon.
        charge.onBackPressed();  // leaving without buying offers the coupon on the dearest plan
        Dialog offer = dialog();
        assertEquals("188", text(offer, R.id.m_price_tv));
        cn.iwgang.countdownview.CountdownView countdown = offer.findViewById(R.id.m_coupon_time_tv);
        idle(1);
        // Reads the countdown after one second and again two seconds later. It must start above
        // two days and keep falling.
        long left = countdown.getRemainTime();
        idle(2);
        assertTrue(left > 2 * 86400_000L && countdown.getRemainTime() < left);
        tap(offer.findViewById(R.id.m_close_iv));  // keeps the coupon for the plans page

        VipPayFragment3 page = fragment(charge, VipPayFragment3.class);
        View vip = page.getView();
        assertTrue(shows(vip, "总计：￥188"));
        android.widget.GridView plans = vip.findViewById(R.id.m_vip_gv);
        // Selects by position and id: index 1 is the 68 plan, and index 0 returns to 198 with the
        // coupon, giving 188.
        plans.performItemClick(null, 1, 1);  // 68: below the threshold of 90, no coupon
        assertTrue(shows(vip, "总计：￥68"));
        plans.performItemClick(null, 0, 0);
        assertTrue(shows(vip, "总计：￥188"));
        tap(vip.findViewById(R.id.m_pay_tv));
        tap(dialog().findViewById(R.id.m_sure_tv));
        confirmPaid(dialog().findViewById(R.id.dlg_ok));  // charged as shown, and the coupon is used up
        // The bill shows a fee of 188 and the coupon list is empty, so the discounted price was
        // charged and the coupon was used up.
        JSONObject bills = api("1211", UserProfile.userId, UserProfile.getInstance().sid, "{}");
        assertTrue(bills.toString().contains("\"fee\":\"188\""));
        assertEquals(0, api("1212", UserProfile.userId, UserProfile.getInstance().sid, "{}").getJSONArray("coupo").length());
    }

    @Test
    public void vipMonthsUpgradedToSvip() throws Exception {
        HomeActivity home = loggedIn("13800000005");
        // A year of VIP, paid; the next start reads the months that may be upgraded (1042).
        JSONObject year = api("1216", UserProfile.userId, UserProfile.getInstance().sid, "{\"pid\":\"vip12\",\"price\":\"198\"}");
        http("POST", "/test/pay?out_trade_no=" + year.getString("orderId"), null);
        ConfigSyncManager.getInstance(home).setup();
        assertTrue(AppTestSupport.waitFor(() -> "12".equals(UserManager.getInstance().getUpSVipMonth()), 5));
        tap(home.findViewById(R.id.voucher_tv));
        tap(dialog().findViewById(R.id.m_sure_tv));
        FragmentActivity charge = AppTestSupport.follow(home);
        assertTrue(AppTestSupport.waitFor(() -> fragment(charge, VipPayFragment.class) != null, 5));
        View svip = fragment(charge, VipPayFragment.class).getView();
        assertTrue(shows(svip, "时长为12个月"));
        assertTrue(shows(svip, "总计：￥45"));  // 3 months at 15

        RecyclerView cards = svip.findViewById(R.id.m_vip_gv);
        tap(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_month_tv));
        WheelView wheel = dialog().findViewById(R.id.wheelview);
        // Measured with an unspecified height, and one row is taken as a fifth of it. The finger
        // goes down on the fourth row and moves to the first, three rows on. It is then held and
        // released at the same point, so there is no velocity and no fling.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int row = wheel.getMeasuredHeight() / 5;
        long t = SystemClock.uptimeMillis();  // a finger turns the wheel three rows on: 6 months
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 4 * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, row, 0));  // held: no fling
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, row, 0));
        tap(dialog().findViewById(R.id.m_sure_tv));
        // 90 is six months at 15.
        assertTrue(shows(svip, "总计：￥90"));

        tap(svip.findViewById(R.id.m_pay_tv));
        tap(dialog().findViewById(R.id.m_sure_tv));
        tap(dialog().findViewById(R.id.dlg_ok));
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertEquals("1", account().getString("viptype"));
        // A failed attempt leaves the member at viptype 1, and the retry goes straight to payment.
        tap(svip.findViewById(R.id.m_pay_tv));  // the agreement is asked once
        confirmPaid(dialog().findViewById(R.id.dlg_ok));
        JSONObject member = account();
        assertEquals("2", member.getString("viptype"));
        // Both day counts read 186 after six VIP months move to SVIP.
        assertEquals(186, member.getInt("svipdays"));  // six of the twelve VIP months moved
        assertEquals(186, member.getInt("vipdays"));
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(UserManager.getInstance().getSVipStatus()), 10));
    }

    @Test
    public void charactersBoughtWhenTheMonthsAuditionQuotaIsUsedUp() throws Exception {
        HomeActivity home = loggedIn("13800000006");
        String uid = UserProfile.userId, sid = UserProfile.getInstance().sid;
        // A month of VIP, paid, whose audition quota (50000 characters) earlier auditions used up.
        http("POST", "/test/pay?out_trade_no=" + api("1216", uid, sid, "{\"pid\":\"vip1\",\"price\":\"25\"}").getString("orderId"), null);
        // Ten uses of 5000 characters spend the whole 50000-character quota.
        for (int i = 0; i < 10; i++) {
            api("1111", uid, sid, "{\"textlength\":\"5000\"}");
        }
        // Refreshes the account the way the pay path does, so isVip turns true without restarting.
        AccountManager.getInstance(home).post("payVip", null);  // as the pay path refreshes
        assertTrue(AppTestSupport.waitFor(() -> PermissionChecker.getInstance(home).isVip(), 5));
        tap(home.findViewById(R.id.m_home_ll));
        ((EditText) home.findViewById(R.id.m_input_et)).setText("今天天气很好。");
        tap(home.findViewById(R.id.m_play_tv));
        // With the quota spent, the audition is refused with a prompt to buy characters, whose
        // confirm opens the pack list.
        assertTrue(AppTestSupport.waitFor(() -> dialog() != null && dialog().findViewById(R.id.content) != null
                && text(dialog(), R.id.content).startsWith("本月试听额度已用尽,如要试听请购买字符"), 10));
        tap(dialog().findViewById(R.id.dlg_ok));
        Activity chars = AppTestSupport.follow(home);
        RecyclerView packs = chars.findViewById(R.id.m_char_rv);
        // Waits for all three packs and the 10000-character label before paying.
        assertTrue(AppTestSupport.waitFor(() -> packs.getAdapter().getItemCount() == 3 && shows(packs, "1万字符"), 5));

        tap(chars.findViewById(R.id.m_alipay_ll));
        tap(chars.findViewById(R.id.m_pay_tv));
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertEquals("0", api("1042", uid, sid, "{}").getString("viptextnum"));
        confirmPaid(chars.findViewById(R.id.m_pay_tv));
        assertEquals("10000", api("1042", uid, sid, "{}").getString("viptextnum"));

        chars.finish();
        // Every media source reports a 1000 ms duration, so the player can prepare the audition
        // audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(home.findViewById(R.id.m_play_tv));  // the same text auditions now
        assertTrue(AppTestSupport.waitFor(() -> SynthesizerManage.instance(home).isComplete, 30));
        // 10000 less the 7 characters of the text, punctuation included, gives 9993.
        assertEquals("9993", api("1042", uid, sid, "{}").getString("viptextnum"));
    }
}
