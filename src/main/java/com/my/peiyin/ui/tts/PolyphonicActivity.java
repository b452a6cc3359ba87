/*
 * Fixes how a polyphonic character is read by replacing it with a same-sounding character.
 * chooseReading looks up the character just before the cursor in READINGS and offers that
 * character's labels in PolyphonicDialog. On a choice it swaps that one character in the EditText.
 * Confirming stores the whole text and posts the refresh before closing; back closes without
 * saving anything.
 */
package com.my.peiyin.ui.tts;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.PolyphonicDialog;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

/**
 * Polyphonic-character readings for the single-voice text (extra "input"). The character before
 * the cursor gets its reading from PolyphonicDialog; the chosen reading is written as a
 * same-sounding character, which every engine reads alike. "完成" stores the text as the editor's
 * "cache" and posts "txtInput" so TTSFragment reloads it.
 */
public class PolyphonicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Character -> readings, each {label shown in the list, same-sounding replacement}.
     */
    private static final Map<Character, String[][]> READINGS = new HashMap<>();

    static {
        // Each row is {label, replacement}. chooseReading shows column 0 and writes column 1, so
        // the order inside a row matters. Only the thirteen characters listed here are recognised.
        READINGS.put('行', new String[][]{{"xíng（行走）", "形"}, {"háng（银行）", "航"}});
        READINGS.put('长', new String[][]{{"cháng（长短）", "常"}, {"zhǎng（成长）", "掌"}});
        READINGS.put('重', new String[][]{{"zhòng（重要）", "众"}, {"chóng（重复）", "虫"}});
        READINGS.put('乐', new String[][]{{"lè（快乐）", "勒"}, {"yuè（音乐）", "月"}});
        READINGS.put('还', new String[][]{{"hái（还有）", "孩"}, {"huán（归还）", "环"}});
        READINGS.put('为', new String[][]{{"wéi（作为）", "围"}, {"wèi（为了）", "位"}});
        READINGS.put('觉', new String[][]{{"jué（觉得）", "决"}, {"jiào（睡觉）", "叫"}});
        READINGS.put('调', new String[][]{{"tiáo（调整）", "条"}, {"diào（音调）", "掉"}});
        READINGS.put('都', new String[][]{{"dōu（都是）", "兜"}, {"dū（首都）", "督"}});
        READINGS.put('传', new String[][]{{"chuán（传说）", "船"}, {"zhuàn（自传）", "赚"}});
        READINGS.put('朝', new String[][]{{"cháo（朝向）", "潮"}, {"zhāo（朝阳）", "招"}});
        // 和 has three readings, so its dialog lists three entries; a list may be of any length.
        READINGS.put('和', new String[][]{{"hé（和平）", "河"}, {"hè（附和）", "贺"}, {"huó（和面）", "活"}});
        READINGS.put('好', new String[][]{{"hǎo（好人）", "郝"}, {"hào（爱好）", "号"}});
    }

    EditText inputEt;

    @Override
    protected int setLayout() {
        return R.layout.activity_polyphonic;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("多音字");
        inputEt = findViewById(R.id.m_input_et);
        // A missing extra leaves the field empty.
        inputEt.setText(getIntent().getStringExtra("input"));
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
        findViewById(R.id.m_polyphonic_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_sure_tv:
                // The edited text overwrites whatever was stored under "cache".
                SpCache.put(this, "cache", inputEt.getText().toString());
                RxBus.get().post("refresh", new BusEvent<>("txtInput"));
                finish();
                break;
            case R.id.m_polyphonic_tv:
                chooseReading();
                break;
        }
    }

    private void chooseReading() {
        // getSelectionStart is the cursor, or the start of a selection, and the character looked
        // up is the one just before it. With the cursor at 0, at -1, or after a character not in
        // READINGS, readings is null and only a hint is shown.
        final int end = inputEt.getSelectionStart();
        final String[][] readings = end > 0 ? READINGS.get(inputEt.getText().charAt(end - 1)) : null;
        if (readings == null) {
            ToastUtil.show(this, "请将光标放在多音字后面");
            return;
        }
        String[] labels = new String[readings.length];
        for (int i = 0; i < readings.length; i++) {
            labels[i] = readings[i][0];
        }
        PolyphonicDialog dialog = new PolyphonicDialog(this);
        dialog.setItems(labels);
        dialog.setListener(new ProgressListener() {
            @Override
            public void onProgress(int position) {
                // end is captured when the dialog opens, so the swap hits that character even if
                // the cursor moves later. position is the tapped row, which indexes both labels
                // and readings. The replacement is one character, so the text length stays the
                // same.
                inputEt.getText().replace(end - 1, end, readings[position][1]);
            }
        });
        dialog.show();
    }
}
