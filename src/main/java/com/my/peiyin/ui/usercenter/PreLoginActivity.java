/*
 * Offers the pre-login choices: WeChat sign-in, switching to LoginActivity, opening the user terms
 * or privacy policy, and toggling agreement with them. WeChat sign-in depends on agreeChecked;
 * when it is unset, an agreement dialog is shown and its onReset callback ticks the box and starts
 * the same flow. The Umeng authorization result is mapped into a ParamInfo and handed to
 * LoginManager. LoginManager's success or failure callback is forwarded through loginHandler,
 * which closes the activity in both cases.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ParamInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.ui.main.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.utils.common.ToastUtil;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener,
		LoginManager.LoginCallback {
	/**
	 * Exceptions from startActivity are caught and printed, so a failed launch leaves the caller
	 * where it was.
	 */
	public static void start(Activity mContext) {
		try {
			mContext.startActivity(new Intent(mContext, PreLoginActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	UMShareAPI shareApi;
	ImageView choiceIv;
	// 是否同意协议
	boolean agreeChecked = false;

	@Override
	protected int setLayout() {
		return R.layout.activity_prelogin;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		hideStatusBar();
		findViewById(R.id.exitBtn).setOnClickListener(this);
		findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
		findViewById(R.id.sign_other_btn).setOnClickListener(this);
		findViewById(R.id.user_statement).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		choiceIv = (ImageView) findViewById(R.id.m_choice_iv);
		choiceIv.setOnClickListener(this);

		shareApi = UMShareAPI.get(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Posts an event tagged "userinfo" on the "refresh" RxBus channel before closing, then
		// plays the exportclose animation for the exit.
		case R.id.exitBtn:
			RxBus.get().post("refresh",
					new BusEvent<String>("userinfo"));
			finish();
			overridePendingTransition(R.anim.exportclose, 0);
			break;
		case R.id.sign_weixin_btn:
			// Without prior agreement, sign-in waits for the dialog; only its onReset path sets
			// the agreement, updates the icon and starts authorization, repeating the else branch.
			if (!agreeChecked) {
				AppUtils.showAgreementDialog(this, new StateListener() {
					
					@Override
					public void onStateChanged(boolean yes) {
						CallbackUtils.notifyStateChanged(this, yes);
					}
					
					@Override
					public void onReset() {
						agreeChecked = true;
						choiceIv.setImageResource(R.mipmap.icon_choice_pay);
						RxBus.get().post("refresh",
								new BusEvent<String>("logining"));
						shareApi.getPlatformInfo(PreLoginActivity.this,
								SHARE_MEDIA.WEIXIN, authListener);
						finish();
						
					}
				});
			} else {
				// Announces that a login is in progress, then requests WeChat user info; the
				// result arrives later through authListener.
				RxBus.get().post("refresh",
						new BusEvent<String>("logining"));
				shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
				finish();
			}
			break;
		case R.id.sign_other_btn:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;

		case R.id.user_statement:
			HelpActivity.open(this, "用户服务条款",
					AgreementConfig.getUserAgreementUrl());
			break;
		case R.id.privacy:
			HelpActivity.open(this, getString(R.string.app_name)+"隐私政策",
					AgreementConfig.getPrivacyUrl());
			break;
		case R.id.m_choice_iv:
			// 同意用户协议
			if (agreeChecked) {
				agreeChecked = false;
				choiceIv.setImageResource(R.mipmap.icon_unchoice);
			} else {
				agreeChecked = true;
				choiceIv.setImageResource(R.mipmap.icon_choice_pay);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Only onComplete and onError act; start and cancel events are ignored.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// Results are used only when the platform name contains "wx". The WeChat openid
			// becomes the password, and unionid is carried in its own field.
			if (platform.getName().contains("wx")) {
				ParamInfo params = new ParamInfo();
				params.authtype = "weixin";
				params.authname = data.get("name");
				params.authpassword = data.get("openid");
				params.authunionid = data.get("unionid");
				params.name = data.get("name");
				// Gender "男" maps to "m"; any other value, including an empty string, maps to "f".
				params.sex = data.get("gender").equals("男") ? "m" : "f";
				params.qq = "";
				params.telephone = "";
				params.weixin = "";
				params.email = "";
				params.photo = data.get("iconurl");
				loginWithInfo(params);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Errors whose message does not contain this code are dropped without any feedback.
			if (t.getMessage().contains("2008")) {// 未安装微信异常码
				ToastUtil.show(PreLoginActivity.this, "请先安装微信！");
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	

	private void loginWithInfo(ParamInfo info) {

		LoginManager.getInstance(this).loginWithWeixin(info, this);
	}

	/**
	 * LoginManager callbacks are turned into messages, so the toast and finish run on the thread
	 * that created this handler, the one that constructed the activity. A message with what 1
	 * carries the failure text in obj; every message ends the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				String extra = (String) msg.obj;
				// A duration of 0 is the short toast length.
				Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:" + extra,
						0).show();

			}
			finish();
		};
	};

	@Override
	public void onSuccess() {
		// what 0 only reaches the shared finish() call, with no toast.
		Message message = new Message();
		message.what = 0;
		loginHandler.sendMessage(message);
	}

	@Override
	public void onFailed(String extra) {
		Message message = new Message();
		message.what = 1;
		message.obj = extra;
		loginHandler.sendMessage(message);
	}

}
