/*
 * Connects AnchorActivity to its layout. The constructor looks up the four required views by id
 * into the activity's fields, sends the category list's item clicks to onItemsClick and sends the
 * back button's clicks to onViewClicked. unbind undoes this once, nulling the fields and detaching
 * both listeners. The two views that carry listeners are kept in fields so that unbind can detach
 * them.
 */
package com.my.peiyin.ui.tts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class AnchorActivity_ViewBinding implements Unbinder {
  private AnchorActivity target;

  private View typeListView;

  private View backView;

  @UiThread
  public AnchorActivity_ViewBinding(AnchorActivity target) {
    // The one-argument form binds against the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnchorActivity_ViewBinding(final AnchorActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootLl'", LinearLayout.class);
    View view;
    // The category list both fills a field and carries the item listener, so it is looked up once
    // as a plain view and cast afterwards.
    view = Utils.findRequiredView(source, R.id.m_type_lv, "field 'mLabelGv' and method 'onItemsClick'");
    target.mLabelGv = Utils.castView(view, R.id.m_type_lv, "field 'mLabelGv'", ListView.class);
    typeListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemsClick(p2);
      }
    });
    target.mAnchorLv = Utils.findRequiredViewAsType(source, R.id.m_anchor_lv, "field 'mAnchorLv'", ListView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    // Butter Knife's debouncing listener suppresses rapid repeated clicks, so a quick double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnchorActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mLabelGv = null;
    target.mAnchorLv = null;
    target.mInputEt = null;

    ((AdapterView<?>) typeListView).setOnItemClickListener(null);
    typeListView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
