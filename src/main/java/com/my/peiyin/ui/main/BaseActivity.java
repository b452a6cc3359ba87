package com.my.peiyin.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.my.peiyin.dialog.LoadingDialogHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. onCreate shows the layout from setLayout(), binds the ButterKnife
 * fields and then calls initView(). It also owns one loading dialog (showDialog/dismissDialog)
 * and the status-bar and toast helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;
    private LoadingDialogHelper loadingHelper;

    protected abstract int setLayout();

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        unbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Full screen: the status bar is hidden.
     */
    protected void hideStatusBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    /**
     * Draws the screen under a transparent status bar, with light status-bar text; view (the
     * title bar or the root) gets a top padding of the bar's height.
     */
    protected void hideStatusBar(View view) {
        hideStatusBar(view, false);
    }

    /**
     * As hideStatusBar(View); isDark picks dark status-bar text, for light title bars.
     */
    protected void hideStatusBar(View view, boolean isDark) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(isDark)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Shows the loading dialog with tips as its text. May be called from any thread.
     */
    public void showDialog(String tips) {
        showDialog(tips, null);
    }

    /**
     * As showDialog(String); listener receives the dialog's back and cancel events.
     */
    public void showDialog(String tips, LoadingDialogHelper.OnBackListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingHelper == null) {
                    loadingHelper = new LoadingDialogHelper(BaseActivity.this, listener);
                } else {
                    loadingHelper.setCallback(listener);
                }
                loadingHelper.setMessage(tips);
                loadingHelper.show();
            }
        });
    }

    /**
     * Closes the loading dialog if one was shown. May be called from any thread.
     */
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingHelper != null) {
                    loadingHelper.onCancelClick();
                }
            }
        });
    }

    /**
     * Short toast; may be called from any thread.
     */
    protected void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows msg as a toast after delayMillis.
     */
    protected void showDelayed(String msg, long delayMillis) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, delayMillis);
    }
}
