/*
 * Shows the users invited at two levels, each in its own tab of a view pager. initView builds two
 * InvitedFragment pages, binds them to the pager and the sliding tab strip, and then fetches the
 * invite history once. The refresh button repeats the fetch, with a limit on rapid taps. Each
 * successful load takes the "history" JSON array, sorts its entries by their lvl label into two
 * lists the activity keeps, and hands those lists to the fragments at positions 0 and 1.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.bizinterface.model.Bills;
import com.my.peiyin.ui.fragment.InvitedFragment;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.common.ToastUtil;

/**
 * 我邀请的用户
 */
public class InvitedActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private final String[] titles = new String[]{"下级用户", "下下级用户"};
    /**
     * These lists are reused across loads. They are cleared and refilled, and the same list
     * objects are passed to the fragments each time.
     */
    private List<Bills.HistoryBean> firstLevelList = new ArrayList<>();
    private List<Bills.HistoryBean> secondLevelList = new ArrayList<>();

    private List<InvitedFragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_invited;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.title_rl));

        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_);
        viewPager = (ViewPager) findViewById(R.id.vp);

        viewPager = (ViewPager) findViewById(R.id.vp);
        findViewById(R.id.back).setOnClickListener(this::onBackClick6);
        findViewById(R.id.refresh_tv).setOnClickListener(this::onRefreshClick);

        // Clearing keeps exactly two entries, so list positions 0 and 1 line up with the two
        // titles and the fixed page count.
        if (!fragments.isEmpty()) fragments.clear();
        fragments.add(new InvitedFragment());
        fragments.add(new InvitedFragment());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                InvitedFragment fragment = (InvitedFragment) super.instantiateItem(container, position);
                // The fragment manager may return a fragment it already holds, for example after
                // the activity is recreated, instead of calling getItem. Storing that instance
                // makes the later setInvitedList calls reach the fragment that is actually shown.
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titles);

        // A type of 0 marks the first load and shows no success toast. Refresh passes 1, which
        // adds a "刷新成功" toast.
        loadData(0);
    }

    private void onBackClick6(View view) {
        finish();
    }

    private void onRefreshClick(View view) {
        // When AppUtils.isRapidRepeat(3000) reports a rapid repeat, a toast asks the user to stop
        // tapping and no request is sent.
        if (!AppUtils.isRapidRepeat(3000)) {
            loadData(1);
        } else {
            ToastUtil.show(this, "请不要快速点击");
        }
    }

    private void loadData(int type) {

        new BillHistoryLoader(this).request(new BillHistoryLoader.InviteCallback() {
            @Override
            public void onFailed(String msg) {
                ToastUtil.show(InvitedActivity.this, msg);
            }

            @Override
            public void onSuccess(String msg) {
                // The list stays null when "history" is empty or a JSONException is thrown. The
                // early return below then leaves the previous lists and fragment contents
                // untouched.
                List<Bills.HistoryBean> list = null;
                try {
                    String history = new JSONObject(msg).getString("history");
                    if (!StringUtil.isEmpty(history)) {
                        list = new Gson().fromJson(history, new TypeToken<List<Bills.HistoryBean>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (list == null || list.isEmpty()) return;

                int size = list.size();
                firstLevelList.clear();
                secondLevelList.clear();

                // Entries whose lvl is neither label are dropped. For example, three entries
                // labelled "一级代理", "二级代理" and anything else give one entry per tab.
                for (int i = 0; i < size; i++) {
                    Bills.HistoryBean historyBean = list.get(i);
                    if ("一级代理".equals(historyBean.getLvl())) {
                        firstLevelList.add(historyBean);
                    } else if ("二级代理".equals(historyBean.getLvl())) {
                        secondLevelList.add(historyBean);
                    }
                }
                // Both fragments are refreshed on every successful non-empty load, even when one
                // of the levels ends up empty.
                fragments.get(0).setInvitedList(firstLevelList);
                fragments.get(1).setInvitedList(secondLevelList);

                if (type == 1) {
                    ToastUtil.show(InvitedActivity.this, "刷新成功");
                }
            }
        });
    }
}
