/*
 * Binds AudioSelectActivity's views in ButterKnife's style. The constructor finds each required
 * view by id, casts it to its field type and stores it on the activity, and it wires the back,
 * search and next views to the activity's onClick through debouncing listeners. unbind clears
 * those fields and listeners and can run only once.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class AudioSelectActivity_ViewBinding implements Unbinder {
  private AudioSelectActivity target;

  private View viewBackIv;

  private View viewSearchLl;

  private View viewNextTv;

  @UiThread
  public AudioSelectActivity_ViewBinding(AudioSelectActivity target) {
    // Binds against the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSelectActivity_ViewBinding(final AudioSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // findRequiredView throws with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    viewBackIv = view;
    // The debouncing listener drops rapid repeated clicks before forwarding one to the activity's
    // shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_search_ll, "field 'mSearchLl' and method 'onClick'");
    target.mSearchLl = Utils.castView(view, R.id.m_search_ll, "field 'mSearchLl'", LinearLayout.class);
    viewSearchLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSearchLv = Utils.findRequiredViewAsType(source, R.id.m_search_lv, "field 'mSearchLv'", ListView.class);
    target.mSearchRl = Utils.findRequiredViewAsType(source, R.id.m_search_rl, "field 'mSearchRl'", RelativeLayout.class);
    // The next view has no field on the activity; only its listener is attached, and the view is
    // kept here so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    viewNextTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioSelectActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mBackIv = null;
    target.mTitleTv = null;
    target.titleLayout = null;
    target.mSlideTab = null;
    target.mViewPager = null;
    target.mInputEt = null;
    target.mSearchLl = null;
    target.mSearchLv = null;
    target.mSearchRl = null;

    // Listeners are removed so these views no longer call back into the activity after unbinding.
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewSearchLl.setOnClickListener(null);
    viewSearchLl = null;
    viewNextTv.setOnClickListener(null);
    viewNextTv = null;
  }
}
