/*
 * Binding of HomeActivity's bottom bar and pager. The constructor finds the twelve fields by id
 * and gives each of the five tappable areas a click listener. unbind() undoes both, and it may run
 * only once per binding. A missing id or a view of the wrong class throws while the binding is
 * being built, so the layout and the activity's fields must stay in step.
 */
package com.my.peiyin.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.widget.NoSlideViewPager;

/**
 * Fills HomeActivity's bound view fields and sends the five bottom-bar clicks to onViewClicked.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * A null value means unbind() has already run.
   */
  private HomeActivity target;

  /**
   * The five tappable areas have ids of their own, separate from the icon and label ids bound as
   * fields. They are kept here only so their listeners can be removed.
   */
  private View homeLlView;

  private View workLlView;

  private View toolLlView;

  private View realLlView;

  private View mineLlView;

  /**
   * Used for activities: the whole window's decor view is the search root after setContentView.
   */
  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The ViewPager and each icon and label are looked up and checked for class in a single call;
    // a mismatch throws instead of giving a wrong cast later.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoSlideViewPager.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mToolIv = Utils.findRequiredViewAsType(source, R.id.m_tool_iv, "field 'mToolIv'", ImageView.class);
    target.mToolTv = Utils.findRequiredViewAsType(source, R.id.m_tool_tv, "field 'mToolTv'", TextView.class);
    target.mRealIv = Utils.findRequiredViewAsType(source, R.id.m_real_iv, "field 'mRealIv'", ImageView.class);
    target.mRealTv = Utils.findRequiredViewAsType(source, R.id.m_real_tv, "field 'mRealTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    // The description names only the method, because this view becomes no field on the activity.
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onViewClicked'");
    homeLlView = view;
    // Rapid repeated taps are filtered, so a double tap on a tab gives only one onViewClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener holds the captured constructor parameter, so it keeps the activity
        // reachable until the listener is removed.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_work_ll, "method 'onViewClicked'");
    workLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tool_ll, "method 'onViewClicked'");
    toolLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_real_ll, "method 'onViewClicked'");
    realLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onViewClicked'");
    mineLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound views are null, so code that runs after unbind must not
    // touch them.
    target.mViewPager = null;
    target.mHomeIv = null;
    target.mHomeTv = null;
    target.mWorkIv = null;
    target.mWorkTv = null;
    target.mToolIv = null;
    target.mToolTv = null;
    target.mRealIv = null;
    target.mRealTv = null;
    target.mMineIv = null;
    target.mMineTv = null;
    target.mBottomLl = null;

    // The listener is cleared first, then the reference; this breaks the link from view to
    // activity through the captured target.
    homeLlView.setOnClickListener(null);
    homeLlView = null;
    workLlView.setOnClickListener(null);
    workLlView = null;
    toolLlView.setOnClickListener(null);
    toolLlView = null;
    realLlView.setOnClickListener(null);
    realLlView = null;
    mineLlView.setOnClickListener(null);
    mineLlView = null;
  }
}
