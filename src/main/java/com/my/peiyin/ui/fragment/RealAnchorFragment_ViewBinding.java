/*
 * Connects RealAnchorFragment to its layout. The constructor fills mLabelRv and mAnchorLv from
 * source and forwards anchor list item clicks to onAnchorItemsClick with only the position. unbind
 * clears both fields and the listener, and throws IllegalStateException when the binding was
 * already cleared.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class RealAnchorFragment_ViewBinding implements Unbinder {
    private RealAnchorFragment target;

    private View anchorListView;

    @UiThread
    public RealAnchorFragment_ViewBinding(final RealAnchorFragment target, View source) {
        this.target = target;

        View view;
        target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_rv, "field 'mLabelRv'", RecyclerView.class);
        // Throws if m_anchor_lv is missing from source; the string names both the field and the
        // method in that error.
        view = Utils.findRequiredView(source, R.id.m_anchor_lv, "field 'mAnchorLv' and method 'onAnchorItemsClick'");
        target.mAnchorLv = Utils.castView(view, R.id.m_anchor_lv, "field 'mAnchorLv'", ListView.class);
        // Kept so unbind can detach the item listener, which captures target, after mAnchorLv is
        // nulled.
        anchorListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onAnchorItemsClick(position);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final RealAnchorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail the check above.
        this.target = null;

        target.mLabelRv = null;
        target.mAnchorLv = null;

        ((AdapterView<?>)anchorListView).setOnItemClickListener(null);
        anchorListView = null;
    }
}
