/*
 * Hosts a two-page pager, MyRecordFragment then RealLoginFragment, under two tab labels that
 * mirror its position. Tab clicks call selectTab, which restyles both labels and moves the pager.
 * The pager's page listener then calls selectTab again and, on reaching page 1, posts a "refresh"
 * event tagged "is_real_login". Incoming "refresh" events tagged "work_index" jump the pager to
 * the index they carry and store it in currentPage, which the next view creation starts from.
 */
package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

public class WorkFragment extends DialogImmersionFragment {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_real_tv)
    TextView mRealTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;


    ArrayList<Fragment> fragments=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the inflater does not apply the layout_* attributes on the
        // root of fragment_work.
        View view = inflater.inflate(R.layout.fragment_work, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so onRefresh can receive "refresh" events
        // during that span.
        RxBus.get().register(this);

        initStatusBar(view.findViewById(R.id.m_root_ll));
        initViewPager();

        return view;
    }

    /**
     * Lives on the fragment rather than the view, so it survives view recreation; only onRefresh
     * changes it.
     */
    int currentPage=0;
    private void initViewPager() {
        // Cleared first so a recreated view builds exactly two pages instead of appending to the
        // old list.
        fragments.clear();
        fragments.add(new MyRecordFragment());
        fragments.add(new RealLoginFragment());
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is RealLoginFragment, matching the order the pages were added above.
                if(position==1){
                    //选中实名认证的时候，通知刷新数据
                    RxBus.get().post("refresh",new BusEvent<>("is_real_login"));
                }
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(currentPage);
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Subscribe(tags = {@Tag("refresh")},thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent data) {
        // Only "work_index" events act, and status is used directly as the page index: status 1
        // shows RealLoginFragment and, through onPageSelected, highlights the second tab.
        if(data.tag.equals("work_index")){
            currentPage=data.status;
            mViewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * 切换选中栏目
     */
    private void selectTab(int position){
        // Position 0 gives the left label the filled background and white text, and leaves the
        // right label with no background and theme-colored text; position 1 swaps them.
        mWorkTv.setBackgroundResource(position==0?R.drawable.half_left_theme_5:0);
        mWorkTv.setTextColor(ContextCompat.getColor(getActivity(),position==0?R.color.white:R.color.theme_color));
        mRealTv.setBackgroundResource(position==1?R.drawable.half_right_theme_5:0);
        mRealTv.setTextColor(ContextCompat.getColor(getActivity(),position==1?R.color.white:R.color.theme_color));
        // When reached from onPageSelected, the pager is already on this page, so ViewPager
        // returns early and the listener is not entered again.
        mViewPager.setCurrentItem(position);
    }


    @OnClick({R.id.m_work_tv, R.id.m_real_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_work_tv:
                selectTab(0);
                break;
            case R.id.m_real_tv:
                selectTab(1);
                break;
        }
    }
}
