/*
 * Shows text-sample categories in the left list and the samples of the chosen category in the
 * right list. initView builds both adapters and asks SamplesManager for the category list. Each
 * SamplesManager callback stores its result in a field and posts a message, and the handler then
 * applies it to the adapters. Category loading must finish first: it resolves which category to
 * select and then calls loadSamples for that category. Tapping a category reloads samples, and
 * choosing a sample caches its text under "cache", posts a "refresh" event with "txtInput" on
 * RxBus and opens HomeActivity with index 0.
 */
package com.my.peiyin.ui.tts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.TextSamples;
import com.my.peiyin.bl.bizinterface.model.TextSamplesType;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.SamplesManager;
import com.my.peiyin.ui.adapter.LeftAdapter;
import com.my.peiyin.ui.adapter.VoiceSamplesAdapter;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import java.util.List;

import app.utils.common.SpCache;

public class ExampleTxtActivity extends BaseActivity {
    private static final int MSG_TYPES_LOADED = 0;
    private static final int MSG_TYPE_FAILED = 1;
    private static final int MSG_INIT_VIEW = 2;
    private static final int MSG_SAMPLES_LOADED = 3;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_type_lv)
    ListView mTypeLv;
    @BindView(R.id.m_example_lv)
    ListView mExampleLv;

    /**
     * Latest sample list for the selected category; written in the loadSamples callback and read
     * by the handler for MSG_SAMPLES_LOADED.
     */
    TextSamples samples;

    String[] typeNames;
    /**
     * Row of the selected category in the left list; it starts at 0 and is also compared against
     * taps so the same row is not reloaded.
     */
    int selectedIndex;

    /**
     * Category list from the last successful type load; onItemsClick indexes into it, so it must
     * be set before any row can be tapped.
     */
    List<TextSamplesType.ItemsBean> items;

    LeftAdapter leftAdapter;

    TextSamplesType samplesType;
    /**
     * Category to preselect, taken from the "typeId" intent extra, or from the first loaded
     * category when that extra is empty.
     */
    String typeId;

    VoiceSamplesAdapter samplesAdapter;

    // Applies results posted from the SamplesManager callbacks on the main thread.
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPES_LOADED:
                    typeNames = new String[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        typeNames[i] = items.get(i).getName();
                        // If no category id matches, selectedIndex keeps its current value, which
                        // is 0 on the first load.
                        if (typeId.equals(items.get(i).getTypeId())) {
                            selectedIndex = i;
                        }
                    }
                    leftAdapter.setLabels(typeNames);
                    leftAdapter.selectedPosition = selectedIndex;
                    leftAdapter.notifyDataSetChanged();
                    // With an empty list there is nothing to select, and items.get(selectedIndex)
                    // would throw.
                    if (!items.isEmpty()) {
                        loadSamples(items.get(selectedIndex).getTypeId());
                    }
                    break;
                case MSG_INIT_VIEW:
                    initView();
                    break;
                case MSG_SAMPLES_LOADED:
                    samplesAdapter.setItems(samples.getItems());
                    samplesAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * On failure nothing is posted, so the right list keeps showing whatever samples it had
     * before.
     */
    private void loadSamples(String typeId) {
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples data) {
                samples = data;
                handler.sendEmptyMessage(MSG_SAMPLES_LOADED);
            }

            @Override
            public void onFail() {

            }
        }, typeId);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_example_txt;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("配音模板");
        hideStatusBar(mRootLl);

        // Read before the type request starts, because the type callback falls back to the first
        // category only when this is empty.
        typeId = getIntent().getStringExtra("typeId");

        leftAdapter = new LeftAdapter(this);
        mTypeLv.setAdapter(leftAdapter);
        samplesAdapter = new VoiceSamplesAdapter(this);
        samplesAdapter.setListener(new VoiceSamplesAdapter.OnMakeListener() {
            @Override
            public void onMake(String text, String voiceId, String title) {
                Intent intent = new Intent(ExampleTxtActivity.this, HomeActivity.class);
                intent.putExtra("index", 0);
                // The chosen text goes through SpCache; only the event name "txtInput" travels on
                // the bus.
                SpCache.put(ExampleTxtActivity.this, "cache", text);
                RxBus.get().post("refresh", new BusEvent<>("txtInput"));
                startActivity(intent);
            }
        });
        mExampleLv.setAdapter(samplesAdapter);

        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType datas) {
                samplesType = datas;
                items = samplesType.getItems();
                // For example, with no extra and categories [A, B], typeId becomes A's id, and the
                // handler then selects index 0 and loads A's samples.
                if (StringUtil.isEmpty(typeId) && items.size() > 0) {
                    typeId = items.get(0).getTypeId();
                }
                handler.sendEmptyMessage(MSG_TYPES_LOADED);
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(MSG_TYPE_FAILED);
            }
        });
    }

    @OnClick(R.id.m_back_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a callback that finishes after the activity is gone does not
        // update its views.
        handler.removeCallbacksAndMessages(null);
    }

    @OnItemClick(R.id.m_type_lv)
    public void onItemsClick(int position) {
        // Tapping the row that is already selected does nothing, which avoids a repeat request.
        if (selectedIndex != position) {
            selectedIndex = position;
            leftAdapter.selectedPosition = selectedIndex;
            leftAdapter.notifyDataSetChanged();
            loadSamples(items.get(selectedIndex).getTypeId());
        }
    }
}
