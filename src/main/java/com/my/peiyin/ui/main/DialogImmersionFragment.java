/*
 * Fragment base that forwards loading-dialog requests to its host activity, sets up the status and
 * navigation bars through ImmersionBar, and hands the BaseView callbacks to BaseViewUtil with
 * itself as the view. The dialog calls only take effect while the fragment is attached to a
 * BaseActivity. The two bar helpers apply the same dark-font, dark-icon and keyboard settings, and
 * differ only in how the given view is used for the status bar.
 */
package com.my.peiyin.ui.main;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.my.peiyin.base.BaseView;
import com.my.peiyin.base.BaseViewUtil;
import com.my.peiyin.dialog.LoadingDialogHelper;

public class DialogImmersionFragment extends Fragment implements BaseView {

    /**
    * 弹窗
    * @param tips
    */
    public void showDialog2(String tips) {
        // getActivity() returns null when the fragment is detached, and instanceof is false for
        // null, so the call is skipped rather than throwing; the other two dialog methods behave
        // the same way.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).showDialog(tips);
        }
    }

    /**
     * 带监听的弹窗
     * @param tips
     */
    public void showDialogWithListener(String tips, LoadingDialogHelper.OnBackListener listener) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).showDialog(tips, listener);
        }
    }

    /**
     * 取消弹窗
     */
    public void dismissDialog2() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).dismissDialog();
        }
    }

    protected void initStatusBar(View view) {
        // Always asks for dark status bar text and dark navigation icons; call initStatusBarView
        // directly to get light ones.
        initStatusBarView(view, true);
    }

    protected void initTitleBar(View view, boolean isDark) {
        // Differs from initStatusBarView only in passing the view to titleBar instead of
        // statusBarView.
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(isDark) // 这里状态栏字体颜色，true表示黑色字体，false表示白色字体
                .navigationBarDarkIcon(isDark) //设置导航栏图标深色，默认为 false
                .keyboardEnable(true)
                .keyboardMode(16) // SOFT_INPUT_ADJUST_RESIZE
                .init();
    }

    protected void initStatusBarView(View view, boolean isDark) {
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarDarkFont(isDark) // 这里状态栏字体颜色，true表示黑色字体，false表示白色字体
                .navigationBarDarkIcon(isDark) //设置导航栏图标深色，默认为 false
                .keyboardEnable(true)
                .keyboardMode(16) // SOFT_INPUT_ADJUST_RESIZE
                .init();
    }

    @Override
    public void showToast(CharSequence text) {
        BaseViewUtil.showToast(this, text);
    }

    @Override
    public void showData(Object var) {
        BaseViewUtil.showData(this, var);
    }

    @Override
    public void showDataDelayed(Object var, long delay) {
        BaseViewUtil.showDataDelayed(this, var, delay);
    }

    @Override
    public void setStatusBarColor(int color) {
        BaseViewUtil.setStatusBarColor(this, color);
    }
}
