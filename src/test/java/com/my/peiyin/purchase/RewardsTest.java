/*
 * Checks sign-in coins, bills, invites and earnings against both the screens and the backend. It
 * reuses the helpers of PurchaseTest, whose setUp also runs here so the server URL is set and the
 * device is cleared. taskCenter opens the sign-in screen and lays it out. todayCell picks a day
 * cell in its seven-day grid. The bills test builds its own history, one sign-in coin in and one
 * spent, before counting the rows on each bill page.
 */
package com.my.peiyin.purchase;

import static com.my.peiyin.purchase.PurchaseTest.account;
import static com.my.peiyin.purchase.PurchaseTest.api;
import static com.my.peiyin.purchase.PurchaseTest.dialog;
import static com.my.peiyin.purchase.PurchaseTest.loggedIn;
import static com.my.peiyin.purchase.PurchaseTest.shows;
import static com.my.peiyin.purchase.PurchaseTest.tap;
import static com.my.peiyin.purchase.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import app.utils.common.IdGenerator;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.bizinterface.model.InviteInfo;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.ExportPayDialog;
import com.my.peiyin.dialog.InviteDialog;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.usercenter.TaskCenterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in coins, bills, invites and earnings, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Before
    public void setUp() throws Exception {
        // PurchaseTest.setUp sets the shared static server URL, which every imported helper needs.
        new PurchaseTest().setUp();
    }

    /** The task centre (no screen of the app opens it; started as its manifest entry allows). */
    static Activity taskCenter() throws Exception {
        Activity tasks = Robolectric.buildActivity(TaskCenterActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskCenterActivity.class)).setup().get();
        // Dismisses the sign-in reminder only if one is showing, so the result does not depend on
        // earlier state.
        if (dialog() != null && dialog().isShowing()) {
            tap(dialog().findViewById(R.id.m_sure_tv));  // the sign-in reminder
        }
        // The empty text matches any shown TextView. The call is made for its layout, which fills
        // the sign-in grid.
        shows(tasks.getWindow().getDecorView(), "");
        return tasks;
    }

    static View todayCell(Activity tasks, int offset) {
        GridView grid = tasks.findViewById(R.id.m_sign_gv);
        // Adding 7 before the modulo keeps the index in 0 to 6 for small negative offsets. A day
        // difference of 6 with offset 1 gives 14 % 7 = 0.
        return grid.getChildAt((IdGenerator.getDayDiff(IdGenerator.getToday()) + offset + 7) % 7);
    }

    @Test
    public void dailySignInPaysCoinsOncePerDay() throws Exception {
        loggedIn("13800000011");
        Activity tasks = taskCenter();
        assertEquals("0", text(tasks, R.id.m_coins_num_tv));
        // The next day's cell is refused with a toast and changes nothing.
        tap(todayCell(tasks, 1));
        assertEquals("只能签到今天哦", ShadowToast.getTextOfLatestToast());
        tap(todayCell(tasks, 0));
        assertTrue(AppTestSupport.waitFor(() -> text(tasks, R.id.m_coins_num_tv).equals("1"), 5));
        assertEquals("1", account().getString("coins"));
        assertEquals("1", text(tasks, R.id.m_days_tv));
        assertTrue(shows(tasks.getWindow().getDecorView(), "已签"));
        // A second tap on today only shows a toast. After a second, the backend still holds 1
        // coin.
        tap(todayCell(tasks, 0));
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> false, 1);
        assertEquals("1", account().getString("coins"));
        tap(tasks.findViewById(R.id.m_wechat_rl));
        assertEquals("赚金币", AppTestSupport.pageTitle(AppTestSupport.follow(tasks)));
    }

    @Test
    public void billsFromMineTab() throws Exception {
        HomeActivity home = loggedIn("13800000012");
        Activity tasks = taskCenter();
        // Signs in for 1 coin of income, then spends it on a 1-coin export, so the history holds
        // one income and one expense.
        tap(todayCell(tasks, 0));
        assertTrue(AppTestSupport.waitFor(() -> text(tasks, R.id.m_coins_num_tv).equals("1"), 5));
        tasks.finish();
        TTSData work = new TTSData();
        work.title = "我的作品";
        ExportPayDialog export = new ExportPayDialog(home);
        export.setData(work);
        export.setCoinPrice(1);
        boolean[] paid = {false};
        export.setListener(data -> paid[0] = true);
        export.show();
        tap(export.findViewById(R.id.m_pay_tv));
        assertTrue(AppTestSupport.waitFor(() -> paid[0], 5));

        tap(home.findViewById(R.id.m_bills_ll));
        Activity bills = AppTestSupport.follow(home);
        ViewPager pages = bills.findViewById(R.id.viewpager);
        assertTrue(AppTestSupport.waitFor(() -> pages.getAdapter() != null, 5));
        int[] rows = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each page is made current and laid out so its list adapter exists before its rows
            // are counted.
            pages.setCurrentItem(i);
            shows(bills.getWindow().getDecorView(), "");
            View page = ((PagerAdapter) pages.getAdapter()).getItem(i).getView();
            rows[i] = ((ListView) page.findViewById(R.id.m_bills_lv)).getAdapter().getCount();
        }
        // Pages are ordered all, income, expense, so the two bills give 2, 1 and 1.
        assertEquals("all, income, expense", "[2, 1, 1]", java.util.Arrays.toString(rows));
        assertTrue(shows(bills.getWindow().getDecorView(), "-1"));
    }

    @Test
    public void invitesAndEarnings() throws Exception {
        // Signs up another user first with an empty session, so the invite list has someone to
        // offer.
        api("1201", "", "", "{\"authtype\":\"SMS\",\"authname\":\"13800000015\"}");  // someone who came earlier
        HomeActivity home = loggedIn("13800000013");
        // choosing an inviter in the dialog Home shows a new user
        String[] answer = {null};
        new BillHistoryLoader(home).load(new BillHistoryLoader.InviteCallback() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onFailed(String message) {
                answer[0] = message;
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> answer[0] != null, 5));
        InviteInfo info = new Gson().fromJson(answer[0], InviteInfo.class);
        InviteDialog invite = new InviteDialog(home);
        // Confirming without a choice binds the first listed inviter, as the following assertion
        // on inviterid checks.
        invite.setInviteList(info.invitor);
        invite.show();
        tap(invite.findViewById(R.id.m_sure_tv));
        assertTrue(AppTestSupport.waitFor(() -> "绑定邀请人成功!".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertEquals(info.invitor.get(0).userid, account().getString("inviterid"));

        // a friend on another phone signs up and binds this user as inviter
        JSONObject friend = api("1201", "", "", "{\"authtype\":\"SMS\",\"authname\":\"13800000014\",\"name\":\"小友\"}");
        // The friend binds this user by passing their user id as the invite code, with the
        // friend's own session.
        assertEquals("0", api("1210", friend.getString("userid"), friend.getString("sid"),
                "{\"invitecode\":\"" + UserProfile.userId + "\"}").getString("status"));

        tap(home.findViewById(R.id.m_earn_tv));
        Activity earn = AppTestSupport.follow(home);
        // The earn screen counts the one friend. With no commission yet, the cash-out dialog says
        // there is nothing to withdraw.
        assertTrue(AppTestSupport.waitFor(() -> text(earn, R.id.m_invites_tv).equals("1人"), 5));
        tap(earn.findViewById(R.id.m_cash_tv));
        assertTrue(shows(dialog().getWindow().getDecorView(), "暂无佣金可提现"));
        tap(earn.findViewById(R.id.m_invite_tv));
        Activity invited = AppTestSupport.follow(earn);
        assertTrue(AppTestSupport.waitFor(() -> shows(invited.getWindow().getDecorView(), "小友"), 5));
    }
}
