/*
 * Shows a two-page membership purchase screen: a gallery strip of expiry cards on top, a segmented
 * tab bar, and a ViewPager holding one payment page for regular and one for super membership. The
 * gallery, the tab bar and the ViewPager all stay on the same index: gallery picks and tab taps
 * only move the ViewPager, and its page-change listener then scrolls the gallery, highlights the
 * tab and recolours the bar. Expiry card text comes from the stored user status and remote config,
 * and is rebuilt when a "vip" event arrives on the "refresh" bus tag. The fragment registers on
 * the bus when its view is created and unregisters when the view is destroyed.
 */
package com.my.peiyin.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.ui.adapter.ChargeGalleryAdapter;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.view.SegmentTabLayout2;
import com.my.utils.strings.StringUtil;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeFragment extends Fragment {
    @BindView(R.id.recycler)
    RecyclerView mVipRv;
    @BindView(R.id.stl_top)
    SegmentTabLayout2 mSegmentTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.vip_line)
    View vipLine;
    @BindView(R.id.svip_line)
    View svipLine;
    /**
     * Status flags read from the user store; the value "1" means the membership is active.
     */
    String vipStatus;
    String svipStatus;
    private String[] tabTitles = {"普通会员","超级会员"};
    ChargeGalleryAdapter vipAdapter;
    private List<ChargeInfo> vipList = new ArrayList<>();
    private List<ChargeInfo> svipList = new ArrayList<>();

    ArrayList<Fragment> pageFragments = new ArrayList<>();

    ChargeInfo upSvipInfo;
    String cacheText;
    String labelText;
    String hintText;
    String noticeText;
    /**
     * Card text per tier: index 0 for regular membership, index 1 for super membership.
     */
    String[] expireTexts = new String[2];
    /**
     * Selected page index, seeded from the "index" argument and updated on each page change.
     */
    int currentIndex = 0;

    /**
     * The callback ignores the message code and just jumps the ViewPager to currentIndex, so any
     * message applies the stored start page.
     */
    Handler pageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            mViewPager.setCurrentItem(currentIndex);
            return false;
        }
    });


    /**
     * Position 0 highlights the regular line in yellow and position 1 the super line in dark; the
     * line not selected turns gray.
     */
    private void updateLineBackgrounds(int position){
        vipLine.setBackgroundResource(position==0?R.drawable.rect_yellow_2:R.drawable.rect_gray_2);
        svipLine.setBackgroundResource(position==1?R.drawable.rect_dark_2:R.drawable.rect_gray_2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge, null);
        RxBus.get().register(this);
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }



    /**
     * Builds both card texts and pushes them into the gallery adapter, so vipAdapter must already
     * exist.
     */
    private void refreshExpireTexts(){
        String vipExpireText = UserManager.getInstance().getVipEndTime();
        String superExpireText = UserManager.getInstance().getSVipEndTime();

        vipStatus = UserManager.getInstance().getVipStatus();
        svipStatus = UserManager.getInstance().getSVipStatus();

        // The remote tip holds two fallback texts joined by '|', the first for regular and the
        // second for super membership.
        String[] defaultTexts = RemoteConfigManager.getInstance().getVipTextTip().split("\\|");
        // With neither status set, both cards show the fallback texts.
        if(StringUtil.isEmpty(vipStatus) && StringUtil.isEmpty(svipStatus)){
            expireTexts[0] = defaultTexts[0];
            expireTexts[1] = defaultTexts[1];
        }else{
            if (vipStatus.equals("1")) {
                if(StringUtil.isEmpty(vipExpireText)){
                    expireTexts[0] = "-";
                }else{
                    // The first four characters of the end time are read as the year and compared
                    // with the current year formatted as "yyyy".
                    int vipYear = Integer.parseInt(vipExpireText.substring(0, 4));
                    int current = Integer.parseInt(AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy"));
                    // an expiry more than 30 years ahead counts as lifetime membership
                    if (vipYear - current > 30) {
                        expireTexts[0] = "终身会员";
                    } else {
                        // The first ten characters of the end time are kept as the date part, e.g.
                        // a "yyyy-MM-dd" prefix.
                        expireTexts[0] = vipExpireText.substring(0, 10) + "到期，购后到期时间顺序延长";
                    }
                }
            } else {
                expireTexts[0] = defaultTexts[0];
            }
            if (svipStatus.equals("1")) {
                // Super membership has no lifetime check; an active status with no end time shows
                // "-".
                if(StringUtil.isEmpty(superExpireText))expireTexts[1] = "-";
                else expireTexts[1] = superExpireText.substring(0, 10) + "到期，购后到期时间顺序延长";
            } else {
                expireTexts[1] = defaultTexts[1];
            }
        }

        vipAdapter.setTitles(expireTexts);
        vipAdapter.notifyDataSetChanged();
    }

    /**
     * Arguments replace the empty default lists before the pages are built, and the adapter is
     * created before refreshExpireTexts fills it.
     */
    private void initViews() {
        if (getArguments() != null) {
            vipList = (List<ChargeInfo>) getArguments().getSerializable("vips");
            svipList = (List<ChargeInfo>) getArguments().getSerializable("svips");
            upSvipInfo = (ChargeInfo) getArguments().getSerializable("upsvip");
            currentIndex = getArguments().getInt("index");
        }

        vipStatus = UserManager.getInstance().getVipStatus();
        svipStatus = UserManager.getInstance().getSVipStatus();



        GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);
        layoutManager.attachToRecyclerView(mVipRv);

        vipAdapter = new ChargeGalleryAdapter(getActivity());
        layoutManager.setItemTransformer(new ScaleTransformer());
        mVipRv.setAdapter(vipAdapter);

        // Settling on a gallery card only moves the ViewPager; the page listener then syncs
        // everything else.
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                mViewPager.setCurrentItem(position);
            }
        });

        mSegmentTabLayout.setTabData(tabTitles);
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        setupViewPager();
        refreshExpireTexts();
    }

    /**
     * Packs both plan lists, the upgrade plan and the start page into the arguments that initViews
     * reads back.
     */
    public static ChargeFragment newInstance(List<ChargeInfo> vips, List<ChargeInfo> svips, ChargeInfo upSvip, int index) {
        ChargeFragment fragment = new ChargeFragment();
        Bundle bundle = new Bundle();
        // The List is cast to Serializable for the Bundle, so the list passed in must be a
        // serializable implementation such as ArrayList.
        bundle.putSerializable("vips", (Serializable) vips);
        bundle.putSerializable("svips", (Serializable) svips);
        bundle.putSerializable("upsvip", upSvip);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Page 0 holds the regular plans and page 1 holds the super plans plus the upgrade plan,
     * matching the tab and gallery order.
     */
    private void setupViewPager() {
        pageFragments.clear();
        pageFragments.add(VipPayFragment3.newInstance(vipList));
        pageFragments.add(VipPayFragment.newInstance(svipList, upSvipInfo));

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        adapter.setFragments(pageFragments);

        mViewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither payment page is destroyed when the user
        // swipes.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // Broadcasts the new index under the "refresh" tag; onRefresh here also receives
                // it but skips it because its tag is not "vip".
                BusEvent be1 = new BusEvent<>("coupon_index");
                be1.status = i;
                RxBus.get().post("refresh", be1);


                // Scrolling the gallery lands on the same index and calls setCurrentItem again
                // with the current page.
                mVipRv.smoothScrollToPosition(currentIndex);

                updateLineBackgrounds(i);
                mSegmentTabLayout.setCurrentTab(i);

                // Page 0 uses the gold tone and every other page the purple tone for both the
                // indicator and the bar stroke.
                int color = Color.parseColor("#CB860A");
                if(i!=0){
                    color = Color.parseColor("#473C67");
                }
                mSegmentTabLayout.setIndicatorColor(color);
                mSegmentTabLayout.setBarStrokeColor(color);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Applies the starting index 500 ms after the adapter is set, through pageHandler.
        pageHandler.sendEmptyMessageDelayed(1000, 500);
    }

    /**
     * Shrinks gallery cards by distance from the center: fraction 0 gives scale 1.0, fraction ±1
     * gives 0.9, fraction 2 gives 0.8.
     */
    public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            // Scaling around the card's center keeps the shrunk card centered in its slot.
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);
            float scale = 1 - Math.abs(fraction) * 0.1f;
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so bus events stop once the views are
        // gone.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed page jump so it cannot run after the fragment is destroyed.
        pageHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusEvent event){
        if(event.tag.equals("vip")){
            refreshExpireTexts();
        }
    }
}
