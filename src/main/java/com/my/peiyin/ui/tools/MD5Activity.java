package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.ui.main.BaseActivity;

public class MD5Activity extends BaseActivity {
    @Override
    protected int setLayout() {
        return R.layout.activity_md5;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll), true);
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.title_md5);
        findViewById(R.id.m_back_iv).setOnClickListener(view -> {
            onBackClick4(view);
        });
    }

    /**
     * The back arrow behaves exactly like the system back button.
     */
    private void onBackClick4(View view) {
        onBackPressed();
    }

}
