/*
 * Connects ExampleTxtActivity's annotated fields and click handlers to its layout views. The
 * constructor looks up each required view in the source view, stores it in the activity's fields,
 * and forwards item clicks on the type list to onItemsClick and back-button clicks to onClick.
 * unbind then nulls those fields, detaches both listeners and can run only once.
 */
package com.my.peiyin.ui.tts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class ExampleTxtActivity_ViewBinding implements Unbinder {
  private ExampleTxtActivity target;

  private View viewTypeLv;

  private View viewBackIv;

  @UiThread
  public ExampleTxtActivity_ViewBinding(ExampleTxtActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExampleTxtActivity_ViewBinding(final ExampleTxtActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The required lookups throw with the quoted description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.m_type_lv, "field 'mTypeLv' and method 'onItemsClick'");
    target.mTypeLv = Utils.castView(view, R.id.m_type_lv, "field 'mTypeLv'", ListView.class);
    // Kept so unbind can detach the item-click listener later.
    viewTypeLv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemsClick(position);
      }
    });
    target.mExampleLv = Utils.findRequiredViewAsType(source, R.id.m_example_lv, "field 'mExampleLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before the previous one
    // has been handled.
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
    ExampleTxtActivity target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mTypeLv = null;
    target.mExampleLv = null;

    ((AdapterView<?>) viewTypeLv).setOnItemClickListener(null);
    viewTypeLv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
