/*
 * Shows the user's bill history split across three tabs: all entries, income and expense. When
 * logged in, initView attaches a BillPresenter and waits for a result. Its onSuccess and onError
 * callbacks post messages to a Handler. The Handler sorts entries into the three shared lists,
 * hides the loading view and builds one BillFragment per list into the ViewPager tied to the
 * SlidingTabLayout. When not logged in, the same pager is built at once over empty lists. The
 * lists, the fragments and tabTitles must all keep the order all, income, expense so each title
 * matches its page.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.BillPresenter;
import com.my.peiyin.bl.bizinterface.model.Bills;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.fragment.BillFragment;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BillsActivity extends BaseActivity implements BillPresenter.Callback {

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static final void start(Context context) {
        context.startActivity(new Intent(context, BillsActivity.class));
    }

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLl;
    @BindView(R.id.txt_title)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;


    BillPresenter presenter;


    PagerAdapter pagerAdapter;
    /**
     * Filled only in the MSG_DATA case.
     */
    List<Bills.HistoryBean> allBills = new ArrayList<>();
    List<Bills.HistoryBean> incomeBills = new ArrayList<>();
    List<Bills.HistoryBean> expenseBills = new ArrayList<>();

    /**
     * Tab labels, in the same order as the fragments added to fragments.
     */
    String[] tabTitles = {"全部", "收入", "支出"};

    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * MSG_DATA carries a Bills object in msg.obj. MSG_SHOW_TABS builds the tabs from whatever the
     * lists hold. MSG_HIDE_LOADING only hides the loading view.
     */
    private static final int MSG_DATA = 1;
    private static final int MSG_SHOW_TABS = 2;
    private static final int MSG_HIDE_LOADING =3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA: {
                    AnalyticsHelper.logEvent(BillsActivity.this, "RequestBillData");

                    Bills bills = (Bills) msg.obj;

                    // Each history entry goes into allBills and then into exactly one of
                    // incomeBills or expenseBills, so allBills.size() equals the sum of the other
                    // two.
                    for (int i = 0; i < bills.getHistory().size(); i++) {
                        allBills.add(bills.getHistory().get(i));

                        // types 1, 6, 11 and 19 count as income, all others as expense
                        int type = Integer.parseInt(bills.getHistory().get(i).getType());
                        // For example, type "6" lands in incomeBills and type "2" in expenseBills;
                        // a non-numeric type string makes parseInt throw NumberFormatException out
                        // of handleMessage.
                        switch (type) {
                            case 1:
                            case 6:
                            case 11:
                            case 19: {
                                incomeBills.add(bills.getHistory().get(i));
                                break;
                            }
                            default: {
                                expenseBills.add(bills.getHistory().get(i));
                                break;
                            }
                        }
                    }

                    if (mLoadingLl != null) {
                        mLoadingLl.setVisibility(View.GONE);
                    }

                    // Adding order must match tabTitles so page 0 is the all list, page 1 income
                    // and page 2 expense.
                    fragments.add(BillFragment.newInstance(allBills));
                    fragments.add(BillFragment.newInstance(incomeBills));
                    fragments.add(BillFragment.newInstance(expenseBills));

                    // A new adapter is set each time a result arrives, and setCurrentItem(0) opens
                    // the all tab first.
                    pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                    pagerAdapter.setFragments(fragments);

                    mViewPager.setAdapter(pagerAdapter);
                    mViewPager.setCurrentItem(0);

                    // Passing three titles for the three pages keeps the tab strip and the pager
                    // the same length.
                    mTabLayout.setViewPager(mViewPager, tabTitles);
                    break;
                }
                // Builds the same three tabs over whatever the lists currently hold, so after a
                // failed load the screen still opens, with empty pages.
                case MSG_SHOW_TABS: {
                    if (mLoadingLl != null) {
                        mLoadingLl.setVisibility(View.GONE);
                    }

                    fragments.add(BillFragment.newInstance(allBills));
                    fragments.add(BillFragment.newInstance(incomeBills));
                    fragments.add(BillFragment.newInstance(expenseBills));

                    // Unlike MSG_DATA, this path checks mViewPager and skips the pager setup when
                    // it is null.
                    if (mViewPager != null) {
                        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                        pagerAdapter.setFragments(fragments);

                        mViewPager.setAdapter(pagerAdapter);
                        mViewPager.setCurrentItem(0);

                        mTabLayout.setViewPager(mViewPager, tabTitles);
                    }
                    break;
                }

                // Only hides the loading view; the lists and the pager are left as they are.
                case MSG_HIDE_LOADING:{
                    if (mLoadingLl != null) {
                        mLoadingLl.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Layout that holds every view bound to the fields above.
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_bills_list;
    }


    @Override
    protected void initView() {
        mTitleTv.setText("账单记录");
        hideStatusBar(mRootLl);


        // The presenter is created only for logged-in users, and its result comes back later
        // through onSuccess or onError.
        if (UserProfile.getInstance().isLoggedIn()) {
            presenter = new BillPresenter(this);
            presenter.attachView(this);
        } else {
            // The logged-out path builds the pager right away over the still-empty lists, without
            // going through the Handler.
            mLoadingLl.setVisibility(View.GONE);
            fragments.add(BillFragment.newInstance(allBills));
            fragments.add(BillFragment.newInstance(incomeBills));
            fragments.add(BillFragment.newInstance(expenseBills));

            pagerAdapter = new PagerAdapter(getSupportFragmentManager());
            pagerAdapter.setFragments(fragments);

            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setCurrentItem(0);

            mTabLayout.setViewPager(mViewPager, tabTitles);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no MSG_DATA or MSG_SHOW_TABS work runs against the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onError(String error) {
        // The error text is ignored; the screen falls back to showing the tabs.
        handler.sendEmptyMessage(MSG_SHOW_TABS);
    }

    @Override
    public void onSuccess(Bills bills) {
        // obtainMessage returns a message already targeted at this handler, and sendToTarget
        // queues it so the sorting and view work run on the handler's thread.
        Message message = handler.obtainMessage();
        message.obj = bills;
        message.what = MSG_DATA;
        message.sendToTarget();
    }


}
