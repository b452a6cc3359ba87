/*
 * Opens a screen for editing one profile field: username, phone or WeChat. The field is chosen by
 * an int extra, and only the input hint changes with it. The open methods build an intent carrying
 * the type. onCreate reads that type and initViews sets up the layout, click handlers and hint.
 * Back closes the screen, and skip opens RegisterActivity.
 */
package com.my.peiyin.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.my.peiyin.R;

public class ModifyActivity extends Activity implements View.OnClickListener {

    private static final int TYPE_USERNAME = 0;
    private static final int TYPE_PHONE = 1;
    private static final int TYPE_WECHAT = 2;

    /**
     * The same key is written by the open methods and read in onCreate, so the two must match.
     */
    private static final String KEY_TYPE = "key_type";

    private EditText inputEdit;
    private int type;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.skip:
                // No finish call follows, so this screen stays on the back stack under the
                // register screen.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the username mode.
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_USERNAME);
        initViews();
    }

    /**
     * This starts a new ModifyActivity from the given context. None of this instance's fields are
     * used, so any instance can make the call.
     */
    public void openModifyUsername(Context context) {
        Intent intent = new Intent(context, ModifyActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_USERNAME);
        context.startActivity(intent);
    }

    public void openModifyWechat(Context context) {
        Intent intent = new Intent(context, ModifyActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_WECHAT);
        context.startActivity(intent);
    }

    public void openModifyPhone(Context context) {
        Intent intent = new Intent(context, ModifyActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_PHONE);
        context.startActivity(intent);
    }

    void initViews() {
        setContentView(R.layout.activity_modify_info);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.input);

        // A type outside the three constants leaves whatever hint the layout defines.
        switch (type) {
            case TYPE_USERNAME:
                inputEdit.setHint("请输入您的用户名");
                break;
            case TYPE_PHONE:
                inputEdit.setHint("请输入您的手机号");
                break;
            case TYPE_WECHAT:
                inputEdit.setHint("请输入您的微信");
                break;
        }
    }
}
