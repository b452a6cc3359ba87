/*
 * Binds the views of an AudioFormatActivity layout to the activity's fields and sends their clicks
 * back to it. The constructor looks up each required view under source and stores it in the
 * target's field. It attaches a debounced click listener that calls target.onClick, or, for the
 * format grid, an item-click listener that calls target.OnItemsClick. Every view that carries a
 * listener is also held in this object's own fields, so unbind can detach it later. unbind may run
 * once after binding, and a second call throws.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.peiyin.R;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;


public class AudioFormatActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private AudioFormatActivity target;

  /**
   * Held only so unbind can remove the back button's listener; the activity keeps no field for
   * this view.
   */
  private View viewMBackIv;

  private View viewMAddRl;

  private View viewMChangeTv;

  private View viewMExportTv;

  private View viewMFormatGv;

  @UiThread
  public AudioFormatActivity_ViewBinding(AudioFormatActivity target) {
    // Binds against the whole window, so the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFormatActivity_ViewBinding(final AudioFormatActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, with an error that names the quoted field or method, when the id
    // is missing from source.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Looked up once and cast separately, because the same view is both a field and a click
    // source.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    viewMAddRl = view;
    // The debouncing listener ignores further clicks, across all such listeners, until the main
    // thread resets it, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_format_gv, "field 'mFormatGv' and method 'OnItemsClick'");
    target.mFormatGv = Utils.castView(view, R.id.m_format_gv, "field 'mFormatGv'", GridViewForScrollView.class);
    viewMFormatGv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemsClick(p2);
      }
    });
    // Back, change and export have no activity field; all three share target.onClick, which
    // receives the tapped view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewMChangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewMExportTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFormatActivity target = this.target;
    // target is cleared just below, so a repeated call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's references lets the view tree be released while the activity object
    // itself lives on.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mFormatGv = null;

    // The listeners are removed as well, since each one captures target and would keep calling it
    // after unbind.
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMAddRl.setOnClickListener(null);
    viewMAddRl = null;
    viewMChangeTv.setOnClickListener(null);
    viewMChangeTv = null;
    viewMExportTv.setOnClickListener(null);
    viewMExportTv = null;
    ((AdapterView<?>) viewMFormatGv).setOnItemClickListener(null);
    viewMFormatGv = null;
  }
}
