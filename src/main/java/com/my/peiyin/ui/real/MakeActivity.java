/*
 * The screen where the script is written, in between choosing an anchor and RealNeedsActivity. It
 * only checks that the text is not blank and passes the order along unchanged.
 */
package com.my.peiyin.ui.real;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.utils.strings.StringUtil;

import app.utils.common.ToastUtil;

import com.my.peiyin.ui.main.BaseActivity;

/**
 * First step of a human-voice order: the script for the anchor chosen on RealAnchorDetailActivity
 * (extra "realInfo"). "Next" hands the script ("content") and the order on to RealNeedsActivity.
 */
public class MakeActivity extends BaseActivity implements View.OnClickListener {
    EditText inputEt;
    RealInfo realInfo;

    @Override
    protected int setLayout() {
        return R.layout.activity_make;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        // Can be null if the extra is missing; it is forwarded as it is, without a check.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        inputEt = findViewById(R.id.m_input_et);
        ((TextView) findViewById(R.id.m_title_tv)).setText("配音文案");
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_next_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_next_tv:
                String content = inputEt.getText().toString();
                // Only whitespace is rejected: "   " shows the toast, while " hi " is passed on
                // untrimmed as " hi ".
                if (StringUtil.isEmpty(content.trim())) {
                    ToastUtil.show(this, "请输入内容");
                    return;
                }
                Intent intent = new Intent(this, RealNeedsActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("realInfo", realInfo);
                // This screen is not finished, so Back from the next step comes back here with the
                // typed text still in place.
                startActivity(intent);
                break;
        }
    }
}
