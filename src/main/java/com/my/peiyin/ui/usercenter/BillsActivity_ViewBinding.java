/*
 * Connects BillsActivity's view fields and back button to the inflated layout. The constructors
 * look up each view by id under the source view, which is the window's decor view by default, and
 * store it in the activity's package-visible fields. They also set a debouncing click listener on
 * the back button that calls onViewClicked. unbind reverses this by clearing the fields and the
 * listener, and it may run only once per binding.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyin.R;

public class BillsActivity_ViewBinding implements Unbinder {
    private BillsActivity target;

    private View backView;

    @UiThread
    public BillsActivity_ViewBinding(BillsActivity target) {
        // Searches from the decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BillsActivity_ViewBinding(final BillsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, and the
        // quoted field name is used in the message.
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLl'", RelativeLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        // Kept so unbind can remove the listener later.
        backView = view;
        // The debouncing listener ignores repeated clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BillsActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLl = null;
        target.mTitleTv = null;
        target.mLoadingLl = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
