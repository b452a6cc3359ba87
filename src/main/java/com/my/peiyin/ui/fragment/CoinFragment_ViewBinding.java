/*
 * Connects CoinFragment's fields and its pay-button click to the inflated layout, and undoes this
 * on unbind. The constructor looks up the pay text view and both grids by id and fails if any of
 * them is missing. unbind clears those fields, detaches the click listener and refuses to run a
 * second time.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;
import com.my.widget.GridViewForScrollView;

public class CoinFragment_ViewBinding implements Unbinder {
  private CoinFragment target;

  private View payTvView;

  @UiThread
  public CoinFragment_ViewBinding(final CoinFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onViewClicked'");
    target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", TextView.class);
    payTvView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has processed the
    // previous one, so a fast double tap does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mCoinGv = Utils.findRequiredViewAsType(source, R.id.m_coin_gv, "field 'mCoinGv'", GridViewForScrollView.class);
    target.mPayGv = Utils.findRequiredViewAsType(source, R.id.m_pay_gv, "field 'mPayGv'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call hit the
    // IllegalStateException above.
    this.target = null;

    target.mPayTv = null;
    target.mCoinGv = null;
    target.mPayGv = null;

    // Detaching the listener means the view no longer reaches the fragment through the click
    // callback.
    payTvView.setOnClickListener(null);
    payTvView = null;
  }
}
