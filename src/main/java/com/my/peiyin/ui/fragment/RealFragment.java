/*
 * Hosts a two-page ViewPager, anchors then examples, below two tab labels styled by selectTab.
 * Swiping reaches selectTab through the page listener and tapping a label reaches it through
 * onViewClicked, so the tab look and the current page change together either way. The root layout
 * is passed to the inherited initStatusBar before the pager is built.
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

import com.my.peiyin.R;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.main.DialogImmersionFragment;

import java.util.ArrayList;

public class RealFragment extends DialogImmersionFragment {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_example_tv)
    TextView mExampleTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Index 0 is the anchor page and index 1 the example page, matching the indexes selectTab and
     * onViewClicked use.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real, null);
        ButterKnife.bind(this, view);
        initStatusBar(mRootLl);
        setupPager();
        return view;
    }

    private void setupPager() {
        // Cleared first so a repeated onCreateView does not append a second pair of pages.
        fragments.clear();
        fragments.add(new RealAnchorFragment());
        fragments.add(new RealExampleFragment());

        // The child fragment manager makes the pages children of this fragment.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // The page listener is attached only afterwards, so this does not restyle the tabs.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectTab sets the current item again, but setting the page that is already
                // current does not fire onPageSelected, so this does not loop.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.m_anchor_tv, R.id.m_example_tv})
    public void onViewClicked(View view) {
        // The anchor label maps to page 0 and the example label to page 1; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.m_anchor_tv:
                selectTab(0);
                break;
            case R.id.m_example_tv:
                selectTab(1);
                break;
        }
    }

    private void selectTab(int index) {
        // For index 1, the anchor label loses its background (resource 0) and takes the theme text
        // colour, while the example label gets the right-half background and white text; index 0
        // is the mirror case.
        mAnchorTv.setBackgroundResource(index == 0 ? R.drawable.half_left_theme_5 : 0);
        mAnchorTv.setTextColor(ContextCompat.getColor(getActivity(), index == 0 ? R.color.white : R.color.theme_color));
        mExampleTv.setBackgroundResource(index == 1 ? R.drawable.half_right_theme_5 : 0);
        mExampleTv.setTextColor(ContextCompat.getColor(getActivity(), index == 1 ? R.color.white : R.color.theme_color));
        // Moving the pager last keeps the label styling in step even when this is reached from a
        // tap rather than a swipe.
        mViewPager.setCurrentItem(index);
    }
}
