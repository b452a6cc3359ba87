/*
 * Shows a fixed list of five personal-information categories, each backed by a PersonalInfo
 * holding a look value, an optional record key, purpose and scene texts, and an optional
 * collection count. The counts are read from SpCache when the screen opens. The first two rows use
 * the login counters, and the last row uses the size of the stored OAID record list. The middle
 * two rows have no count. The infos and the ITEMS titles are handed to PersonalAdapter together.
 */
package com.my.peiyin.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.PersonalInfo;
import com.my.peiyin.ui.adapter.PersonalAdapter;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.utils.common.SpCache;

/**
 * 个人信息收集清单：应用收集的每类个人信息，展开可见用途、场景和收集次数，并可去查看该信息。
 */
public class PersonalActivity extends BaseActivity {
    private static final String[] ITEMS = {"手机号", "微信账号信息", "配音文本", "消费记录", "设备标识（OAID）"};

    @Override
    protected int setLayout() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("个人信息收集清单");
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // One info per entry of ITEMS, in the same order; the adapter reads both by position.
        List<PersonalInfo> infos = new ArrayList<>();
        infos.add(info("userinfo_phone", null, "用于注册和登录账号", "短信验证码登录时",
                count((Integer) SpCache.get(this, PersonalConstants.KEY_SMS_LOGIN_COUNT, 0))));
        infos.add(info("userinfo_third", null, "用于微信授权登录（昵称、头像）", "微信登录时",
                count((Integer) SpCache.get(this, PersonalConstants.KEY_WEIXIN_LOGIN_COUNT, 0))));
        infos.add(info("peiyin", null, "用于文字转语音合成", "提交配音时", null));
        infos.add(info("consume", null, "用于开通会员、购买金币等服务", "购买时", null));
        // Only this row carries a record key (PersonalConstants.release). Its count is the number
        // of records stored under that key, so three saved records give "收集次数：3次".
        infos.add(info("history", PersonalConstants.release, "用于识别设备、保障账号安全", "启动应用时",
                count(PersonalConstants.getInstance().getList(PersonalConstants.release).size())));

        PersonalAdapter adapter = new PersonalAdapter(this);
        adapter.setItems(ITEMS);
        adapter.setInfos(infos);
        ((ListView) findViewById(R.id.m_personal_lv)).setAdapter(adapter);
    }

    private static PersonalInfo info(String look, String key, String objective, String scene, String collectNum) {
        PersonalInfo info = new PersonalInfo();
        info.look = look;
        info.key = key;
        info.objective = objective;
        info.scene = scene;
        info.collectNum = collectNum;
        return info;
    }

    private static String count(int times) {
        return "收集次数：" + times + "次";
    }
}
