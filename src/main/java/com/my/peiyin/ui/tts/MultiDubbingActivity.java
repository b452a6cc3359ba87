/*
 * Hosts MultiDubbingFragment in content_fl under the "对话配音" title. It sets up ImmersionBar with a
 * keyboard listener that tells the fragment whether the keyboard is showing, and a right-hand "清空"
 * button that calls the fragment's clearAll. On destruction it posts a "refresh" event with
 * "anchor3" on RxBus and sets the shared SynthesizerManage's isMulti flag to false.
 */
package com.my.peiyin.ui.tts;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.my.peiyin.R;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.SynthesizerManage;
import com.my.peiyin.ui.fragment.MultiDubbingFragment;
import com.my.peiyin.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;

public class MultiDubbingActivity extends BaseActivity {
    private MultiDubbingFragment dubbingFragment;

    @Override
    protected int setLayout() {
        return R.layout.activity_multi_dubbing;
    }

    @Override
    protected void initView() {
        // Created before ImmersionBar is set up, because the keyboard listener and the clear
        // button both call into this instance.
        dubbingFragment = new MultiDubbingFragment();

        ImmersionBar.with(this).titleBar(findViewById(R.id.m_root_ll)).statusBarDarkFont(true)
                .navigationBarDarkIcon(true).keyboardEnable(true).keyboardMode(16).setOnKeyboardListener((isPopup, keyboardHeight) -> onSwitchChanged(isPopup,keyboardHeight)).init();
        ((TextView)findViewById(R.id.m_title_tv)).setText("对话配音");
        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick5(view));
        TextView textView = findViewById(R.id.m_right_tv);
        textView.setText("清空");
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> onClearClick(v));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fl, dubbingFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().beginTransaction().remove(dubbingFragment);
        RxBus.get().post("refresh", new BusEvent<>("anchor3"));
        // Resets the flag on the shared synthesizer instance whenever this screen is destroyed.
        SynthesizerManage.instance(this).isMulti = false;
        super.onDestroy();
    }

    private void onClearClick(View v) {
        dubbingFragment.clearAll();
    }

    private void onSwitchChanged(boolean isPopup, int keyboardHeight) {
        // Only the keyboard's shown or hidden state is passed on; its height is not used.
        dubbingFragment.setKeyboardVisible(isPopup);
    }

    private void onBackClick5(View v) {
        // The back icon behaves the same as the system back button.
        onBackPressed();
    }
}
