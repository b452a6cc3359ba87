/*
 * Drives the human-voice dubbing screens under Robolectric against the local test server that
 * AppTestSupport.startServer starts before each test. Helpers open HomeActivity on a chosen tab,
 * read and type into views, and lay out the window so RecyclerView rows exist. They also register
 * sample links with the shadow media player and poll the server's /test/sms endpoint for the code
 * it last sent. login signs in a new phone number, and detail opens an anchor from the Real tab's
 * list; both poll with AppTestSupport.waitFor because lists and login finish asynchronously. order
 * builds a RealInfo in the test and starts OrderDetailsActivity with it, so later order states are
 * reached without walking the ordering flow.
 */
package com.my.peiyin.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.RealInfoDao;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.fragment.RealAnchorListFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.real.MakeActivity;
import com.my.peiyin.ui.real.OrderDetailsActivity;
import com.my.peiyin.ui.real.RealAnchorDetailActivity;
import com.my.peiyin.ui.real.RealNeedsActivity;
import com.my.peiyin.ui.real.RealPayActivity;
import com.my.peiyin.ui.usercenter.LoginActivity;
import com.my.peiyin.ui.usercenter.OtherLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Human-voice dubbing from the Real tab: anchors, samples, an order, its state in the Works tab. */
@RunWith(RobolectricTestRunner.class)
public class RealTest {

    /**
     * Static counter shared by every test in the run and seeded from the clock, so each generated
     * phone number differs from the ones used before it; e.g. 4321 after the "13913" prefix and
     * %06d formatting gives "13913004321", eleven digits.
     */
    private static int nextPhone = (int) (System.nanoTime() % 100000);
    /**
     * Base URL of the test server, refreshed in setUp before each test.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        // A server is started before every test, so each test reads its own URL from this field.
        server = AppTestSupport.startServer();
        AppTestSupport.grantStorage();
    }

    /**
     * Opens HomeActivity and clicks the tab view with the given id; the waitFor condition never
     * holds, so the call just runs out its whole timeout and gives the tab's background loading
     * time to start.
     */
    private HomeActivity home(int tab) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tab).performClick();
        AppTestSupport.waitFor(() -> false, 1);
        return home;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Asks the adapter for a new row with no view to reuse, so every call builds a fresh,
     * unattached row from the adapter's current data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * RecyclerView creates view holders only when it is laid out, so without this measure and
     * layout at an exact 720 by 1280 pixels, findViewHolderForAdapterPosition returns null.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Sample links are served as short mp3s; the shadow player is told their length. */
    private static void playable(String url) {
        // Without a registered data source the shadow player rejects the link; the info gives a
        // 3000 ms duration and no preparation delay, so playback can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The last SMS code the backend sent to the phone, once it has sent one. */
    private String smsCode(String phone) throws Exception {
        // A one-element array lets the lambda below hand the code back to this method.
        String[] code = new String[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            try (InputStream in = new URL(server + "/test/sms?phone=" + phone).openStream()) {
                // The regex replaces a one-line JSON body with its "code" value, e.g.
                // {"code":"123456"} becomes "123456"; a body without one is left whole and fails
                // the six-digit check below, so polling goes on.
                code[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
            } catch (Exception e) {
                // A failed request counts as no code yet rather than ending the wait.
                code[0] = "";
            }
            return code[0].matches("\\d{6}");
        }, 10));
        return code[0];
    }

    /** Signs in by SMS code on the phone login screen, as a new user. */
    private String login() throws Exception {
        // The "13913" prefix plus six digits gives a number the backend treats as a new user.
        String phone = "13913" + String.format("%06d", nextPhone++);
        OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        type(login, R.id.m_phone_et, phone);
        login.findViewById(R.id.m_choice_iv).performClick();
        // Idling the main looper lets the click on m_choice_iv take effect before the code is
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.m_code_tv).performClick();
        type(login, R.id.m_code_et, smsCode(phone));
        // A fixed wait, since the condition is always false, before confirming.
        AppTestSupport.waitFor(() -> false, 1);
        login.findViewById(R.id.m_confirm_btn).performClick();
        // Login counts as done only once UserProfile reports a logged-in user.
        assertTrue(AppTestSupport.waitFor(() -> UserProfile.getInstance().isLoggedIn(), 10));
        return phone;
    }

    /** The anchor at this row of the Real tab's full list, opened as a user taps it. */
    private RealAnchorDetailActivity detail(HomeActivity home, int index) throws Exception {
        // The full list holds three anchors; the click is made only after all of them have loaded.
        ListView anchors = home.findViewById(R.id.m_anchor_lv);
        assertTrue(AppTestSupport.waitFor(() -> anchors.getCount() == 3, 10));
        // No row view is passed; the list's item listener gets the position and uses it as the id
        // too.
        anchors.performItemClick(null, index, index);
        // follow returns the activity that home started, here the anchor's details.
        return AppTestSupport.follow(home);
    }

    @Test
    public void anchorsTabFiltersByType() throws Exception {
        HomeActivity home = home(R.id.m_real_ll);
        RecyclerView labels = home.findViewById(R.id.m_label_rv);
        ListView anchors = home.findViewById(R.id.m_anchor_lv);
        assertTrue(AppTestSupport.waitFor(() -> labels.getAdapter().getItemCount() == 4 && anchors.getCount() == 3, 10));
        // Layout is needed before the label row at position 2 can be looked up.
        layout(home);
        View female = labels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.m_name_tv);
        assertEquals("女声", ((TextView) female).getText());
        female.performClick();
        // The filter applies at once on click, so no wait is needed before counting.
        assertEquals(1, anchors.getCount());
        assertEquals("安然", text(row(anchors, 0), R.id.m_name_tv));
        anchors.performItemClick(null, 0, 0);
        RealAnchorDetailActivity detail = AppTestSupport.follow(home);
        assertEquals("安然", text(detail.getWindow().getDecorView(), R.id.m_name_tv));
        // The label at position 0 brings back all three anchors.
        labels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_name_tv).performClick();
        assertEquals(3, anchors.getCount());
    }

    @Test
    public void samplesTabPreviewsAndOpensTheAnchor() throws Exception {
        HomeActivity home = home(R.id.m_real_ll);
        // Switches the Real tab to its samples list.
        home.findViewById(R.id.m_example_tv).performClick();
        ListView samples = home.findViewById(R.id.m_example_lv);
        assertTrue(AppTestSupport.waitFor(() -> samples.getCount() == 2, 10));
        View first = row(samples, 0);
        assertEquals("汽车广告", text(first, R.id.m_name_tv));
        assertEquals("主播：子墨", text(first, R.id.m_desc_tv));
        // Must be registered before the click, or the shadow player rejects the sample link.
        playable(server + "/media/real_r1_1.mp3");
        first.findViewById(R.id.m_play_ll).performClick();
        assertTrue(AppTestSupport.waitFor(AudioPlayer::isPlaying, 5));
        // A second press, on a newly built row of the same sample, stops playback.
        row(samples, 0).findViewById(R.id.m_play_ll).performClick();
        assertFalse(AudioPlayer.isPlaying());
        // Tapping the row body rather than its play area opens the sample's anchor.
        first.findViewById(R.id.m_root_rl).performClick();
        RealAnchorDetailActivity detail = AppTestSupport.follow(home);
        assertEquals("子墨", text(detail.getWindow().getDecorView(), R.id.m_name_tv));
    }

    @Test
    public void anchorListOfOneType() throws Exception {
        // The Real tab is loaded and its three anchors awaited before the list fragment is shown
        // on its own.
        ListView all = home(R.id.m_real_ll).findViewById(R.id.m_anchor_lv);
        assertTrue(AppTestSupport.waitFor(() -> all.getCount() == 3, 10));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its list can be found on the next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RealAnchorListFragment.newInstance("3")).commitNow();
        ListView list = host.findViewById(R.id.m_real_lv);
        // With type "3" the fragment's list narrows to a single anchor.
        assertTrue(AppTestSupport.waitFor(() -> list.getCount() == 1, 5));
        assertEquals("豆豆", text(row(list, 0), R.id.m_name_tv));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        // The details screen is asked for the anchor through the "id" extra, here "r3".
        assertEquals("r3", next.getStringExtra("id"));
    }

    @Test
    public void anchorDetailShowsPricesAndPlaysSamples() throws Exception {
        // Row 0 of the full list is the anchor whose details and prices are checked here.
        RealAnchorDetailActivity detail = detail(home(R.id.m_real_ll), 0);
        View root = detail.getWindow().getDecorView();
        assertEquals("(浑厚磁性男声，擅长广告与纪录片)", text(root, R.id.m_desc_tv));
        assertEquals("10年配音经验", text(root, R.id.m_intro_tv));
        assertEquals("100字40元；200字80元；500字150元", text(root, R.id.m_anchor_price_tv));
        ListView samples = detail.findViewById(R.id.m_sample_lv);
        assertEquals(2, samples.getCount());
        assertEquals("纪录片", text(row(samples, 1), R.id.m_title_tv));
        // The second sample's link is registered, since its row is the one played.
        playable(server + "/media/real_r1_2.mp3");
        row(samples, 1).findViewById(R.id.m_play_iv).performClick();
        assertTrue(AppTestSupport.waitFor(AudioPlayer::isPlaying, 5));
        row(samples, 1).findViewById(R.id.m_play_iv).performClick();
        assertFalse(AudioPlayer.isPlaying());
    }

    /** Anchor → script → requirements → pay (unpaid) → the order waits for payment in Works. */
    @Test
    public void orderStaysUnpaidInTheWorksTab() throws Exception {
        HomeActivity home = home(R.id.m_real_ll);
        // The user logs in after the home screen exists, so the Works tab later shows this user's
        // orders.
        String phone = login();
        RealAnchorDetailActivity detail = detail(home, 0);
        ListView samples = detail.findViewById(R.id.m_sample_lv);
        // Starting from a sample row carries that sample's name into the requirements screen.
        row(samples, 0).findViewById(R.id.m_make_tv).performClick();
        MakeActivity make = AppTestSupport.follow(detail);
        type(make, R.id.m_input_et, "欢迎光临本店，全场八折。");
        make.findViewById(R.id.m_next_tv).performClick();
        RealNeedsActivity needs = AppTestSupport.follow(make);
        assertEquals("样音名称：汽车广告", text(needs.getWindow().getDecorView(), R.id.m_sample_tv));
        type(needs, R.id.m_speed_et, "稍快");
        type(needs, R.id.m_mobile_et, phone);
        needs.findViewById(R.id.m_code_tv).performClick();
        // A code button label ending in "s" shows that the countdown started, i.e. the code
        // request went through.
        assertTrue(AppTestSupport.waitFor(() -> text(needs.getWindow().getDecorView(), R.id.m_code_tv).endsWith("s"), 10));
        type(needs, R.id.m_code_et, smsCode(phone));
        needs.findViewById(R.id.m_commit_tv).performClick();
        // The audition prompt shown on commit is declined with its cancel button, and the pay
        // screen opens.
        Dialog audition = ShadowDialog.getLatestDialog();
        audition.findViewById(R.id.m_cancle_tv).performClick();
        RealPayActivity pay = AppTestSupport.follow(needs);
        View root = pay.getWindow().getDecorView();
        // The script has 12 characters, 10 without its two punctuation marks, and 10 is the size
        // shown.
        assertEquals("10", text(root, R.id.m_size_tv));
        // 40 matches the first tier, "100字40元", of this anchor's price list.
        assertEquals("40元", text(root, R.id.m_txt_price_tv));
        assertEquals("40元", text(root, R.id.m_total_price_tv));
        pay.findViewById(R.id.m_pay_tv).performClick();
        // After pressing pay and waiting, the pay screen stays open; no payment completes, so the
        // order stays unpaid.
        AppTestSupport.waitFor(() -> false, 2);
        assertFalse(pay.isFinishing());

        home.findViewById(R.id.m_work_ll).performClick();
        // Idling lets the Works tab switch finish before its order sub-tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.m_real_tv).performClick();
        ListView orders = home.findViewById(R.id.m_order_lv);
        // If the order never shows, the last toast text becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppTestSupport.waitFor(() -> orders.getCount() == 1, 10));
        assertEquals("欢迎光临本店，全场八折。", text(row(orders, 0), R.id.m_title_tv));
        orders.performItemClick(null, 0, 0);
        OrderDetailsActivity order = AppTestSupport.follow(home);
        View details = order.getWindow().getDecorView();
        assertEquals("待支付", text(details, R.id.m_status_tv));
        // The speed typed on the requirements screen comes back in the order's details.
        assertEquals("稍快", text(details, R.id.m_speed_et));
    }

    /** An order in this state as the Works tab's order list hands it to the details screen. */
    private OrderDetailsActivity order(String status, String giftcard) throws Exception {
        // OrderDetailsActivity starts only once RealAnchorManager reports its anchors.
        assertTrue(AppTestSupport.waitFor(() -> RealAnchorManager.instance().getAnchors() != null, 10));
        RealInfo info = new RealInfo();
        // nanoTime makes each order's id unique, and the same value is used as the trade number;
        // the export test later looks the local row up by this id.
        info.id = info.out_trade_no = "T" + System.nanoTime();
        info.status = status;
        info.isaudition = "1";
        info.anchorid = "r2";
        info.anchorname = "安然";
        info.text = "今日特价，欢迎选购。";
        info.textlength = "8";
        // Requirements are kept as labelled fields joined by "|"; the feedback test checks that a
        // "需求" field is appended to this string.
        info.note = "语速：|音量：|感情：|其他：";
        // The giftcard value is the coupon that is taken off the price on the pay screen.
        info.giftcard = giftcard;
        info.auditionurl = server + "/media/audition_1.mp3";
        info.resulturl = server + "/media/result_1.mp3";
        // The order is passed as a Serializable extra under "realInfo", as the details screen
        // reads it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("realInfo", info);
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    /** Audition done: the audition plays, feedback asks for another audition, or the rest is paid with the coupon. */
    @Test
    public void auditionDoneFeedbackOrPayWithCoupon() throws Exception {
        home(R.id.m_work_ll);
        // Status "3" shows as audition done, and the giftcard is 5.
        OrderDetailsActivity order = order("3", "5");
        assertEquals("试音完成", text(order.getWindow().getDecorView(), R.id.m_status_tv));
        playable(server + "/media/audition_1.mp3");
        order.findViewById(R.id.m_play_try_iv).performClick();
        assertTrue(AppTestSupport.waitFor(AudioPlayer::isPlaying, 5));

        order.findViewById(R.id.m_try_tv).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.m_sure_tv).performClick();
        // Confirming with no feedback is refused with a toast, and nothing is started.
        assertEquals("请输入改进意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.m_input_et)).setText("语气再欢快些");
        feedback.findViewById(R.id.m_sure_tv).performClick();
        Intent again = shadowOf(order).getNextStartedActivity();
        // The resubmitted order goes out with type "audition" and the feedback appended to its
        // note.
        assertEquals("audition", again.getStringExtra("type"));
        assertTrue(((RealInfo) again.getSerializableExtra("realInfo")).note.endsWith("|需求：语气再欢快些"));

        // A new details screen is built, since the first has already started another activity.
        order = order("3", "5");
        order.findViewById(R.id.m_pay_tv).performClick();
        // The confirm dialog must be accepted before the pay screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        RealPayActivity pay = AppTestSupport.follow(order);
        View root = pay.getWindow().getDecorView();
        assertEquals("-5元", text(root, R.id.m_coupon_tv));
        // 35 is the price with the giftcard's 5 taken off, so "-5元" and "35元" follow from the 5
        // passed to order.
        assertEquals("35元", text(root, R.id.m_total_price_tv));
    }

    /** A finished work is saved into the works folder and the order's local row. */
    @Test
    public void finishedWorkDownloadsIntoMyWorks() throws Exception {
        home(R.id.m_work_ll);
        // Status "6" shows as completed, and there is no coupon.
        OrderDetailsActivity order = order("6", "");
        assertEquals("已完成", text(order.getWindow().getDecorView(), R.id.m_status_tv));
        order.findViewById(R.id.m_export_tv).performClick();
        ExportActivity export = AppTestSupport.follow(order);
        // Exporting to the phone downloads the result into local storage.
        export.findViewById(R.id.export_phone).performClick();
        // Read back from the activity's own intent, so saved.id is the id set in order.
        RealInfo saved = ((RealInfo) order.getIntent().getSerializableExtra("realInfo"));
        // A local row's ID stays 0 until the download has been recorded; the wait allows up to 15.
        assertTrue(AppTestSupport.waitFor(() -> RealInfoDao.getInstance(order).findById(saved.id).ID != 0, 15));
        File work = new File(DownloadDirs.getWorksDir() + RealInfoDao.getInstance(order).findById(saved.id).mp3worksName);
        // The file named in the row must exist under the works folder and hold data.
        assertTrue(work.length() > 0);
    }

    /** Checks in force, logged out: the order list asks to log in; an empty script, a wrong SMS code, paying. */
    @Test
    public void orderGates() throws Exception {
        // Clearing the profile makes every step below run logged out.
        UserProfile.getInstance().clearProfile(RuntimeEnvironment.getApplication());
        HomeActivity home = home(R.id.m_work_ll);
        home.findViewById(R.id.m_real_tv).performClick();
        // The Works tab's order sub-tab shows its login prompt instead of a list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.m_login_ll).getVisibility());
        home.findViewById(R.id.m_real_ll).performClick();
        RealAnchorDetailActivity detail = detail(home, 1);
        // This path starts from the anchor's make button, not from a sample row.
        detail.findViewById(R.id.m_make_btn).performClick();
        MakeActivity make = AppTestSupport.follow(detail);
        make.findViewById(R.id.m_next_tv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(make, R.id.m_input_et, "早上好");
        make.findViewById(R.id.m_next_tv).performClick();
        RealNeedsActivity needs = AppTestSupport.follow(make);
        // A different prefix from login keeps these numbers apart from the ones used for signing
        // in.
        String phone = "13914" + String.format("%06d", nextPhone++);
        type(needs, R.id.m_mobile_et, phone);
        needs.findViewById(R.id.m_code_tv).performClick();
        assertTrue(AppTestSupport.waitFor(() -> text(needs.getWindow().getDecorView(), R.id.m_code_tv).endsWith("s"), 10));
        // Whatever the real code is, the typed code differs from it.
        type(needs, R.id.m_code_et, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        needs.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        // The code holds only for the number it was sent to.
        type(needs, R.id.m_mobile_et, "13800000000");
        type(needs, R.id.m_code_et, smsCode(phone));
        // Without the reset, the earlier identical toast would pass the next assertion even if no
        // new toast appeared.
        ShadowToast.reset();
        needs.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        type(needs, R.id.m_mobile_et, phone);
        // With the number the code was sent to, the commit is accepted and the dialog is confirmed
        // with m_sure_tv.
        needs.findViewById(R.id.m_commit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        RealPayActivity pay = AppTestSupport.follow(needs);
        // Paying while logged out brings up a dialog, and accepting it sends the user to
        // LoginActivity.
        pay.findViewById(R.id.m_pay_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dlg_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
