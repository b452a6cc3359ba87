package com.my.peiyin.ui.tools;

import android.widget.GridView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.ui.adapter.PreviewAdapter;
import com.my.peiyin.ui.main.BaseActivity;

/**
 * Shows the cut pieces of a cover (extra "previews": the image paths in order) three to a row, as
 * they will sit side by side on a profile page.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll), true);
        ((TextView) findViewById(R.id.m_title_tv)).setText("效果预览");
        findViewById(R.id.m_back_iv).setOnClickListener(view -> finish());
        PreviewAdapter adapter = new PreviewAdapter(this);
        adapter.setPaths(getIntent().getStringArrayListExtra("previews"));
        ((GridView) findViewById(R.id.m_preview_gv)).setAdapter(adapter);
    }
}
