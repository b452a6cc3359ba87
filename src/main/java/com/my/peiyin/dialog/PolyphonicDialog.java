/*
 * Shows a list of strings as a bottom sheet and reports which row was tapped. setItems must be
 * called before the dialog is first shown, since onCreate hands the items to the adapter only
 * once. Tapping a row passes its position to the ProgressListener and closes the dialog, while the
 * cancel view only closes it.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.ui.adapter.PolyphonicAdapter;

public class PolyphonicDialog extends Dialog implements View.OnClickListener {
    Context context;
    ListView listView;
    TextView cancelView;
    PolyphonicAdapter adapter;
    ProgressListener listener;
    String[] items;

    public PolyphonicDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
        this.context = context;
    }


    /**
     * Only the cancel view is registered with this handler, so any click that arrives here just
     * dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_polyphonic);
        Window mWindow = getWindow();
        if (mWindow != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, bottom gravity and the bottom animation style together place the window
            // along the screen's lower edge.
            mWindow.setWindowAnimations(R.style.BottomAnimStyle);
            mWindow.setGravity(Gravity.BOTTOM);
        }
        listView = (ListView) findViewById(R.id.m_muilt_lv);
        cancelView = findViewById(R.id.m_cancle_tv);
        cancelView.setOnClickListener(this);

        adapter = new PolyphonicAdapter(context);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row index into items; for example, tapping the second entry sends 1.
                // The listener must be set first, because it is called here without a null check.
                listener.onProgress(i);
                dismiss();
            }
        });
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
    }
}
