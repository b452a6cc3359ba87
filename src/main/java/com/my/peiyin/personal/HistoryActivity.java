/*
 * Screen listing the PersonalInfo entries that PersonalConstants returns for the intent's "key"
 * extra, shown in a ListView through HistoryAdapter, with a back control that closes it. mTitleTv
 * and mHistoryLv are assigned by HistoryActivity_ViewBinding, so initView relies on that binding
 * having run.
 */
package com.my.peiyin.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.PersonalInfo;
import com.my.peiyin.ui.adapter.HistoryAdapter;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.List;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;

    HistoryAdapter adapter;

    String historyKey;

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        mTitleTv.setText("个人信息收集清单");

        // Selects which history list getList returns; null when the starting intent has no
        // "key" extra.
        historyKey=getIntent().getStringExtra("key");


        // The list comes from the PersonalConstants singleton, and the adapter receives it before
        // being attached to the ListView.
        List<PersonalInfo> items=PersonalConstants.getInstance().getList(historyKey);
        adapter=new HistoryAdapter(this);
        adapter.setItems(items);
        mHistoryLv.setAdapter(adapter);
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        // The binding attaches this handler only to the back view, so in practice every click it
        // receives ends the activity.
        if(view.getId()==R.id.m_back_iv){
            finish();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_history;
    }
}
