/*
 * Connects MyRecordFragment to its inflated layout. The constructor looks up the record list and
 * the empty-state layout in source and stores them into the fragment's fields. It also routes list
 * item clicks to the fragment's OnItemClick, passing only the position. unbind reverses this and
 * may succeed only once per binding.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class MyRecordFragment_ViewBinding implements Unbinder {
    private MyRecordFragment target;

    private View recordListView;

    @UiThread
    public MyRecordFragment_ViewBinding(final MyRecordFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and this description string
        // names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.m_record_lv, "field 'mRecordLv' and method 'OnItemClick'");
        target.mRecordLv = Utils.castView(view, R.id.m_record_lv, "field 'mRecordLv'", ListView.class);
        // Kept so unbind can still detach the item listener after target.mRecordLv has been
        // nulled.
        recordListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.OnItemClick(position);
            }
        });
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final MyRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any second unbind call fails the check above and
        // throws.
        this.target = null;

        target.mRecordLv = null;
        target.mEmptyLl = null;

        ((AdapterView<?>)recordListView).setOnItemClickListener(null);
        recordListView = null;
    }
}
