/*
 * Hosts two child pages, a TTS page and a multi-dubbing page, in a pager switched by two tab
 * labels. Tab taps, page-change callbacks and "tts_index" events on the RxBus "refresh" tag all go
 * through selectPage. selectPage announces the switch on the same bus, restyles the tabs, moves
 * the pager and records currentPage. The fragment list and currentPage are fields, so a recreated
 * view reuses the same page instances and reopens on the last page shown.
 */
package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.widget.NoSlideViewPager;

import java.util.ArrayList;

/**
 * TTS 和 多人合成 的tab
 */
public class HomeFragment extends DialogImmersionFragment {
    @BindView(R.id.m_tts_tv)
    TextView mTtsTv;
    @BindView(R.id.m_muilt_tv)
    TextView mMuiltTv;
    @BindView(R.id.viewpager)
    NoSlideViewPager mViewPager;

    ArrayList<Fragment> fragments = new ArrayList<>();
    int currentPage = 0;

    private void setupViewPager() {
        // Keeps a second onCreateView from appending duplicate pages to the retained list.
        if (fragments.isEmpty()) {
            fragments.add(new TTSFragment());
            fragments.add(new MultiDubbingFragment());
        }
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void selectPage(int i) {
        // The stopSyscIndex event carries the page being left, so it must be posted before
        // currentPage is overwritten at the end of this method.
        BusEvent<Integer> event = new BusEvent<>("stopSyscIndex");
        event.status = currentPage;
        RxBus.get().post("refresh", event);

        // Posted on every selection of page 0, even when page 0 is already showing.
        if (i == 0) {
            BusEvent<Integer> anchor_updata = new BusEvent<>("anchor_updata");
            RxBus.get().post("refresh", anchor_updata);
        }

        // Resource id 0 removes the background, so only the selected tab keeps its highlighted
        // half shape and white text.
        mTtsTv.setBackgroundResource(i == 0 ? R.drawable.half_left_theme_5 : 0);
        mTtsTv.setTextColor(ContextCompat.getColor(getActivity(), i == 0 ? R.color.white : R.color.theme_color));
        mMuiltTv.setBackgroundResource(i == 1 ? R.drawable.half_right_theme_5 : 0);
        mMuiltTv.setTextColor(ContextCompat.getColor(getActivity(), i == 1 ? R.color.white : R.color.theme_color));
        // When called from onPageSelected the pager is already on i, and ViewPager does not fire
        // onPageSelected again for the current item, so the two do not loop.
        mViewPager.setCurrentItem(i);
        currentPage = i;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initStatusBar(view.findViewById(R.id.m_root_ll));
        setupViewPager();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh"),
            }
    )
    public void onRefresh(BusEvent<Integer> event) {
        // This fragment also receives its own stopSyscIndex and anchor_updata posts on this tag
        // but acts only on tts_index, whose status is the page index; for example, status 1 shows
        // the multi-dubbing page.
        if (event.tag.equals("tts_index")) {
            selectPage(event.status);
        }
    }

    @OnClick({R.id.m_tts_tv, R.id.m_muilt_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_tts_tv:
                selectPage(0);
                break;
            case R.id.m_muilt_tv:
                selectPage(1);
                break;
        }
    }
}
