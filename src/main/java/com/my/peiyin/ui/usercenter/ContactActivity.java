/*
 * Shows a static contact page: it gives BaseActivity its layout id, sets the title text and the
 * root view in initView, and closes when the back button is tapped.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.peiyin.R;
import com.my.peiyin.ui.main.BaseActivity;

public class ContactActivity extends BaseActivity {


    @BindView(R.id.m_root_ll)
    View mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected int setLayout() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        hideStatusBar(mRootLl);
        mTitleTv.setText("联系我们");
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        // Clicks are matched by id, so a new button needs its id both in the OnClick list and as a
        // case here.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
