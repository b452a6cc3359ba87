/*
 * Shows a three-tab screen for extracting text. A ViewPager holds one fragment per tab, and a
 * SlidingTabLayout draws the tabs from the pager's adapter. initView sets the title and back
 * button, builds the adapter, hands it to the pager and then links the tab strip. The titles array
 * sets both the tab count and the tab labels.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyin.R;
import com.my.peiyin.ui.fragment.ExtractCopyLocalFragment;
import com.my.peiyin.ui.fragment.ExtractOnlineFragment;
import com.my.peiyin.ui.fragment.ExtractCopyLocalFragment2;
import com.my.peiyin.ui.main.BaseActivity;

public class ExtractCopyActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Override
    protected int setLayout() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("提取文案");
        hideStatusBar(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(view -> {
            onBackClick3(view);
        });

        viewPager = (ViewPager) this.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);//页面切换事件监听
        tabLayout = (SlidingTabLayout)findViewById(R.id.tl_1);
        //ViewPager适配器
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is linked after the adapter is set, because it takes its tabs from the
        // adapter's count and page titles.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit equal to the page count keeps all three fragments alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(titles.length);
    }

    private void onBackClick3(View view) {
        onBackPressed();
    }

    /**
     * Adding a title adds a tab, but getItem must also be changed to return a fragment for the new
     * position.
     */
    private String[] titles = new String[]{"短视频链接", "本地音视频", "Txt/Word"};
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 get dedicated fragments. Every other position, here only 2 for
            // Txt/Word, falls through to ExtractCopyLocalFragment2.
            switch (position){
                case 0:
                    return ExtractOnlineFragment.newInstance(position);
                case 1:
                    return ExtractCopyLocalFragment.newInstance(position);
            }
            return ExtractCopyLocalFragment2.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    SlidingTabLayout tabLayout;

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
