/*
 * Hosts two music-picking pages, online and local, in a ViewPager under a two-label tab header,
 * and talks to the rest of the app over RxBus's "refresh" tag. The intent's "type" extra (default
 * 0) is passed to both page fragments. Tab taps and swipes both go through selectTab, which
 * restyles the header and moves the pager, so header and page stay in step. Leaving by the back
 * icon or the back key posts a "no_selete_music" event before finishing, and a "refresh" event
 * whose tag is "music" closes the screen. The activity registers with RxBus in initView and
 * unregisters in onDestroy.
 */
package com.my.peiyin.ui.bgmusic;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.TipDilalog;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.fragment.LocalMusicFragment;
import com.my.peiyin.ui.fragment.OnlineFragment;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SelectMusicActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_online_tv)
    TextView mOnlineTv;
    @BindView(R.id.m_native_tv)
    TextView mNativeTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    ArrayList<Fragment> fragments = new ArrayList<>();
    int type;
    TipDilalog tipDialog;

    /**
     * Tab 0 is online and tab 1 is local, matching the order the fragments are added. For tab 0
     * the online label gets the filled left background and white text while the local label loses
     * its background (resource 0) and takes the theme colour; tab 1 is the mirror image.
     */
    private void selectTab(int tab) {
        mOnlineTv.setBackgroundResource(tab == 0 ? R.drawable.half_left_theme_5 : 0);
        mOnlineTv.setTextColor(ContextCompat.getColor(this, tab == 0 ? R.color.white : R.color.theme_color));
        mNativeTv.setBackgroundResource(tab == 1 ? R.drawable.half_right_theme_5 : 0);
        mNativeTv.setTextColor(ContextCompat.getColor(this, tab == 1 ? R.color.white : R.color.theme_color));
        mViewPager.setCurrentItem(tab);
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without this registration onRefresh never
        // receives events.
        RxBus.get().register(this);
        type = getIntent().getIntExtra("type", 0);
        hideStatusBar(mRootLl);
        fragments.add(OnlineFragment.newInstance(type));
        fragments.add(LocalMusicFragment.newInstance(type));
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step when the user swipes instead of tapping a label.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_selectbgmusic;
    }


    @OnClick({R.id.m_back_iv, R.id.m_online_tv, R.id.m_native_tv, R.id.m_tip_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                // Tells "refresh" subscribers that the screen closed without a pick; onBackPressed
                // posts the same event, so both ways out behave alike.
                RxBus.get().post("refresh", new BusEvent<>("no_selete_music"));
                finish();
                break;
            case R.id.m_online_tv:
                selectTab(0);
                break;
            case R.id.m_native_tv:
                selectTab(1);
                break;
            case R.id.m_tip_iv:
                // The dialog is built on the first tap and reused on later taps.
                if (tipDialog != null) {
                    tipDialog.show();
                } else {
                    tipDialog = new TipDilalog(this);
                    tipDialog.setContent("背景音乐使用声明");
                    tipDialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new BusEvent<>("no_selete_music"));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(BusEvent event) {
        // Only an event tagged "music" closes the screen; every other refresh event is ignored.
        if (event.tag.equals("music")) {
            this.finish();
        }
    }
}
