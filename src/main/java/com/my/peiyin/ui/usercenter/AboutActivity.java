/*
 * Shows the about screen: the title, a version string read from the package manager, and a log row
 * shown only while AppLogger.enabled is set. Taps on the bound rows all arrive in onClick, which
 * shows a toast, opens a web page through HelpActivity, starts another activity or closes the
 * screen. Three logo taps within one second show the channel string in a toast. openMarket and
 * isAppInstalled are static helpers that need only a Context.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppLogger;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.personal.PersonalActivity;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;
    final int clickCount = 3;
    /**
     * Holds the times of the last clickCount taps, oldest first, in uptime milliseconds; it starts
     * as all zeros.
     */
    long[] clickTimes = new long[clickCount];

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }

    /**
     * Opens the store details page for pkg through a market URI; a non-empty marketPkg limits the
     * intent to that store app. FLAG_ACTIVITY_NEW_TASK lets the call work from a Context that is
     * not an Activity. Errors such as having no app to handle the URI are printed and swallowed.
     */
    public static void openMarket(Context context, String pkg, String marketPkg){
        try{
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                //如果传空,就打开所有market
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断包名所对应的应用是否存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Collects every installed package name into a list and checks that list for packageName,
        // so a null package list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = (pinfo.get(i)).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Shifts the tap times one place left and appends the current uptime, so the array always
     * keeps the latest taps. If the oldest kept tap is no older than second ms, all taps fell
     * inside the window. Example with three slots and 1000 ms: taps at 5000, 5300 and 5800 leave
     * [5000, 5300, 5800], and 5000 >= 5800 - 1000, so the toast shows. The array is then replaced
     * with a new one of clickCount slots, so one more tap cannot trigger the toast again at once.
     */
    private void recordLogoClick(int clickCount, long second) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - second)) {
            clickTimes = new long[clickCount];
            Toast.makeText(this, AppUtils.getUmengChannel(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void openAppStore(){
        if (isAppInstalled(this,"com.tencent.android.qqdownloader")){
            openMarket(this,"com.my.peiyin","com.tencent.android.qqdownloader");
        }else if (isAppInstalled(this,"com.huawei.appmarket")){
            openMarket(this,"com.my.peiyin","com.huawei.appmarket");
        }else if (isAppInstalled(this,"com.bbk.appstore")){
            openMarket(this,"com.my.peiyin","com.bbk.appstore");
        }else if (isAppInstalled(this,"com.oppo.market")){
            openMarket(this,"com.my.peiyin","com.oppo.market");
        }else if (isAppInstalled(this,"com.sec.android.app.samsungapps")){
            openMarket(this,"com.my.peiyin","com.sec.android.app.samsungapps");
        }else if (isAppInstalled(this,"com.xiaomi.market")){
            openMarket(this,"com.my.peiyin","com.xiaomi.market");
        }else if (isAppInstalled(this,"com.qihoo.appstore")){
            openMarket(this,"com.my.peiyin","com.qihoo.appstore");
        }else if (isAppInstalled(this,"com.wandoujia.phoenix2")){
            openMarket(this,"com.my.peiyin","com.wandoujia.phoenix2");
        }else if (isAppInstalled(this,"com.taobao.appcenter")){
            openMarket(this,"com.my.peiyin","com.taobao.appcenter");
        }else if (isAppInstalled(this,"com.hiapk.marketpho")){
            openMarket(this,"com.my.peiyin","com.hiapk.marketpho");
        }else if (isAppInstalled(this,"cn.goapk.market")){
            openMarket(this,"com.my.peiyin","cn.goapk.market");
        }else if (isAppInstalled(this,"com.baidu.appsearch")){
            openMarket(this,"com.my.peiyin","com.baidu.appsearch");
        }
    }

    @Override
    protected void initView() {
        mTitleTv.setText(R.string.about);
        hideStatusBar(mRootLl);
        mVersionNumTv.setText(getVersionText());
        // Only the visibility changes here; the m_log_ll case in onClick still opens LogActivity
        // whenever the row is tapped.
        if (AppLogger.enabled) {
            mLogLl.setVisibility(View.VISIBLE);
        } else {
            mLogLl.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.m_version_ll, R.id.m_user_statement_ll, R.id.m_privacy_ll,
            R.id.m_eva_ll, R.id.m_back_iv, R.id.logo, R.id.m_feedback_ll, R.id.m_log_ll,
            R.id.m_contact_ll,R.id.m_personal_ll,R.id.m_share_sdk_ll,R.id.icp_tv})
    public void onClick(View v) {
        // One Intent is shared by the cases that call setClass; only one case runs per tap, so its
        // target is never overwritten.
        Intent t = new Intent();
        switch (v.getId()) {
            case R.id.m_version_ll: // toast
                showToast("已是最新版");
                break;
            case R.id.m_user_statement_ll: // 用户服务条款
                HelpActivity.open(this, "用户服务条款", AgreementConfig.getUserAgreementUrl());
                break;
            case R.id.m_privacy_ll: // 隐私政策
                HelpActivity.open(this, getString(R.string.app_name)+"隐私政策", AgreementConfig.getPrivacyUrl());
                break;
            case R.id.m_eva_ll: // 评分
                t.setClass(this, EvaActivity.class);
                startActivity(t);
                break;
            case R.id.m_feedback_ll:// 意见反馈
                t.setClass(this, FeedBackActivity.class);
                startActivity(t);
                break;
            case R.id.m_log_ll:
                t.setClass(this, LogActivity.class);
                startActivity(t);
                break;
			case R.id.m_contact_ll:
                startActivity(new Intent(this,ContactActivity.class));
                break;
            case R.id.m_back_iv:
                finish();
                break;
            // Three taps within 1000 ms show the channel toast.
            case R.id.logo: {
                recordLogoClick(3, 1000);
            }
            break;
            case R.id.m_personal_ll:
                t.setClass(this, PersonalActivity.class);
                startActivity(t);
                break;
            case R.id.icp_tv:
                HelpActivity.open(this, "ICP备案号查询", "https://beian.miit.gov.cn");
                break;
            case R.id.m_share_sdk_ll:
                HelpActivity.open(this, "第三方SDK共享清单", "https://www.app.example/newapp/default/#/pages/thirdParty/py?app=配音文字转语音&abb=Example&c=ExampleCo&type=py&appid=YOUR_APP_ID");
                break;
        }
    }

    /**
     * Builds the about_ver_prefix string, a space and the package's versionName. If the package
     * lookup throws, the about_ver_get_fail string is returned instead.
     */
    public String getVersionText() {
        String ret = "";
        try {
            PackageManager pm = getPackageManager();
            String pkName = getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            ret = pi.versionName;
            ret = getString(R.string.about_ver_prefix) + " " + ret;
        } catch (Exception e) {
            e.printStackTrace();
            ret = getString(R.string.about_ver_get_fail);
        }
        return ret;
    }


}
