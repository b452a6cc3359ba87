/*
 * Login screen offering three routes: platform authorization through UMShareAPI
 * (SHARE_MEDIA.WEIXIN or QQ), carrier one-key login through PhoneNumberAuthHelper, and a hand-off
 * to OtherLoginActivity. Platform results become a ParamInfo sent to LoginManager. A one-key token
 * is exchanged through BizPurchaseHelper.requestTts for a telephone number, which then goes to
 * LoginManager.loginWithPhone. LoginManager answers through onSuccess/onFailed, which post codes
 * to the main-thread handler that toasts or finishes. The agreed flag gates every login route
 * behind the agreement dialog, and initAuthSdk, run at the end of initView, must precede
 * startOneKeyLogin because it creates tokenListener.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.bizinterface.model.ParamInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.log.Logger;
import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

/**
 * Implements LoginCallback itself, so every LoginManager result started here comes back to
 * onSuccess and onFailed below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {
	String sharedText;
	@Override
	protected int setLayout() {
		return R.layout.activity_login;
	}

	/**
	 * Assigned in initView and used by each platform login click to request user info into
	 * authListener.
	 */
	UMShareAPI shareApi;
	private final String logTag = "LoginActivity";

	/**
	 * Read by onSuccess: when empty, the screen just closes; otherwise sendVerifyCode runs with
	 * this number.
	 */
	String mobile;
	/**
	 * Created in initAuthSdk with the activity context and fetched again in startOneKeyLogin with
	 * the application context; both calls pass tokenListener.
	 */
	private PhoneNumberAuthHelper authHelper;
	private TokenResultListener tokenListener;


	/**
	 * Any exception from startActivity is caught and only its stack trace printed, so a failed
	 * launch leaves the caller where it was.
	 */
	public static void launch(Activity act) {
		try {
			Intent intent = new Intent(act,LoginActivity.class);
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Order matters: fetch the helper with tokenListener, check the environment, apply the page
	 * UI, then request a token with a 5000 ms timeout. The outcome arrives asynchronously in
	 * tokenListener.
	 */
	private void startOneKeyLogin() {
		authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
		authHelper.checkEnvAvailable();
		configAuthUi();
		authHelper.setAuthPageUseDayLight(true);
		requestLoginToken(5000);
	}

	/**
	 * Both the WEIXIN and the QQ routes submit through loginWithWeixin; ParamInfo.authtype tells
	 * them apart.
	 */
	private void submitLogin(ParamInfo info) {
		LoginManager.getInstance(MyApplication.getInstance()).loginWithWeixin(info, this);
	}

	/**
	 * Either outcome posts what 0, so the handler finishes the activity once the loader answers.
	 */
	private void sendVerifyCode() {
		BillHistoryLoader loader2 = new BillHistoryLoader(this);
		loader2.load(new BillHistoryLoader.InviteCallback() {
			@Override
			public void onSuccess(String code) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}

			@Override
			public void onFailed(String cause) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}, mobile);
	}

	/**
	 * Sends {"accessToken": token} as JSON. On success the response's "telephone" field is read, a
	 * progress dialog is stored in loadingDialog for onSuccess/onFailed to dismiss, and the phone
	 * login starts. A parse failure only prints the trace and leaves the screen open.
	 */
	private void loginWithToken(String token) {
		Map<String, String> params = new HashMap<>();
		params.put("accessToken", token);
		BizPurchaseHelper.requestTts(this, "1144", new Gson().toJson(params), new ResultCallback() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					telephone = jsonObject.getString("telephone");
					loadingDialog = DialogHelper2.showProgressDialog(LoginActivity.this, "登录中，请稍候");
					LoginManager.getInstance(MyApplication.getInstance()).loginWithPhone(telephone, LoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String data) {
				// Closes the one-key page, if one was created, before posting what 3, which toasts
				// the error text but keeps this activity open.
				if (null != authHelper) {
					authHelper.quitLoginPage();
				}
				Message message = new Message();
				message.what = 3;
				message.obj = data;
				handler.sendMessage(message);
			}

			@Override
			public void onFailed(String s, String s1) {
				CallbackHelper.notifyFailed(this, s, s1);
			}
		});
	}

	RelativeLayout accountLayout;
	ImageView choiceIcon;
	@Override
	protected void initView() {
		// Subscribes onRefresh to the "refresh" tag; onDestroy unregisters it.
		RxBus.get().register(this);
		hideStatusBar(findViewById(R.id.m_root_ll));
		((TextView) findViewById(R.id.m_title_tv)).setText(R.string.login);
		findViewById(R.id.m_back_iv).setOnClickListener(this);
		findViewById(R.id.mobile).setOnClickListener(this);
		findViewById(R.id.m_wechat_btn).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		accountLayout = findViewById(R.id.m_account_rl);
		findViewById(R.id.user_statement).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		choiceIcon = findViewById(R.id.m_choice_iv);
		findViewById(R.id.m_one_login_ll).setOnClickListener(this);
		choiceIcon.setOnClickListener(this);
		countdown = countdownSeconds;
		shareApi = UMShareAPI.get(this);
		// The SDK is initialized before its status is read; if it did not start, the account area
		// and both platform buttons are hidden so those routes cannot be tapped.
		MyApplication.initThirdPartySdk();
		if(!UMConfigure.getInitStatus()) {
			accountLayout.setVisibility(View.GONE);
			findViewById(R.id.wx).setVisibility(View.GONE);
			findViewById(R.id.qq).setVisibility(View.GONE);
		}
		// Runs last and creates tokenListener, which startOneKeyLogin needs.
		initAuthSdk("YOUR_AUTH_SDK_INFO");
	}

	/**
	 * Starts false; the three login routes check it, m_choice_iv toggles it, and accepting the
	 * agreement dialog sets it true.
	 */
	boolean agreed = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to UMShareAPI so platform authorization can finish and reach
		// authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private int countdown;
	private final int countdownSeconds = 60;
	/**
	 * Message codes: 0 finishes; 1 toasts obj and finishes; 2 toasts that the code was sent; 3
	 * toasts obj and stays. Created with the no-argument constructor while the activity is built,
	 * so it runs on the main thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message;
			switch (msg.what) {
				case 0:
				finish();
				break;

				case 1:
					message = (String) msg.obj;
					ToastUtil.show(LoginActivity.this, message);
					finish();
					break;

				case 2:
					ToastUtil.show(LoginActivity.this, "验证码已发送!");
					onEmptyHook();
					break;

				case 3:
					message = (String) msg.obj;
					ToastUtil.show(LoginActivity.this, message);
					break;
			}
		}
	};

	private void onEmptyHook() {

	}

	/**
	 * Set only in loginWithToken; null until then, hence the checks in onSuccess and onFailed.
	 */
	AlertDialog loadingDialog;
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.m_back_iv:
				finish();
				break;

			// Hands over to OtherLoginActivity and finishes this screen, so back does not return
			// here.
			case R.id.mobile:
				intent = new Intent();
				intent.setClass(this, OtherLoginActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.privacy:
				HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
				break;

			case R.id.m_wechat_btn:
				// Without agreement the dialog is shown and the method returns; accepting it marks
				// agreed, ticks the icon and resumes this same route, so the login starts only
				// once.
				if(!agreed) {
					AppUtils.showAgreementDialog(this, new StateListener() {
						public void onReset() {
							agreed = true;
							choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
							RxBus.get().post("refresh", new BusEvent<>("logining"));
							shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
						}

						@Override
						public void onStateChanged(boolean accept) {
							// The state change is only forwarded to CallbackUtils; the login
							// resumes through onReset.
							CallbackUtils.notifyStateChanged(this, accept);
						}
					});
					return;
				}
				// Posts on the same "refresh" tag onRefresh listens to; onRefresh ignores it
				// because only "login_complete" finishes the screen.
				RxBus.get().post("refresh", new BusEvent<>("logining"));
				shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
				break;

			case R.id.m_one_login_ll:
				if (!agreed) {
					AppUtils.showAgreementDialog(this, new StateListener() {
						public void onReset() {
							agreed = true;
							choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
							startOneKeyLogin();
						}

						@Override
						public void onStateChanged(boolean accept) {
							CallbackUtils.notifyStateChanged(this, accept);
						}
					});
					return;
				}
				startOneKeyLogin();
				break;

			// Manual checkbox: flips agreed and swaps the icon to match.
			case R.id.m_choice_iv:
				if (agreed) {
					agreed = false;
					choiceIcon.setImageResource(R.mipmap.icon_unchoice);
				} else {
					agreed = true;
					choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
				}
				break;

			case R.id.qq:
				if(!agreed) {
					AppUtils.showAgreementDialog(this, new StateListener() {
						public void onReset() {
							agreed = true;
							choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
							RxBus.get().post("refresh", new BusEvent<>("logining"));
							shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
						}

						@Override
						public void onStateChanged(boolean accept) {
							CallbackUtils.notifyStateChanged(this, accept);
						}
					});
					return;
				}
				RxBus.get().post("refresh", new BusEvent<>("logining"));
				shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
				break;

			case R.id.user_statement:
				HelpActivity.start(this, "用户服务条款", AgreementConfig.getUserAgreementUrl());
				break;
		}
	}

	/**
	 * onStart shows the progress dialog, and onComplete, onError and onCancel each dismiss it.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			showDialog("正在唤起授权页");
		}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			// A platform name containing "wx" takes the WEIXIN branch with openid as authpassword.
			// Exactly "qq" takes the QQ branch with uid. Any other name only dismisses the dialog.
			if (share_media.getName().contains("wx")){
				ParamInfo info = new ParamInfo();
				info.authtype = "weixin";
				info.authname = map.get("name");
				info.authpassword = map.get("openid");
				info.authunionid = map.get("unionid");
				info.name = map.get("name");
				// The gender value "男" maps to "m"; every other value maps to "f".
				info.sex = map.get("gender").equals("男") ? "m" : "f";
				info.qq = "";
				info.telephone = "";
				info.weixin = "";
				info.email = "";
				info.photo = map.get("iconurl");
				// Stores isWeixinInstalled as true once a WEIXIN authorization has completed.
				SpCache.put(LoginActivity.this, "isWeixinInstalled", true);
				submitLogin(info);
			} else if(share_media.getName().equals("qq")) {
				// The raw QQ user map is reported as JSON before it is copied into ParamInfo.
				Logger.report(new Gson().toJson(map));
				ParamInfo info = new ParamInfo();
				info.authtype = "qq";
				info.authname = map.get("name");
				info.authpassword = map.get("uid");
				info.authunionid = map.get("unionid");
				info.name = map.get("name");
				info.sex = map.get("gender").equals("男") ? "m" : "f";
				info.qq = "";
				info.telephone = "";
				info.weixin = "";
				info.email = "";
				info.photo = map.get("iconurl");
				submitLogin(info);
			}
			dismissDialog();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			dismissDialog();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			dismissDialog();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending handler messages so no queued toast or finish runs after destruction.
		handler.removeCallbacksAndMessages(null);
		RxBus.get().unregister(this);
	}

	@Subscribe(
		thread = EventThread.MAIN_THREAD,
		tags = {
			@Tag("refresh")
		}
	)
	public void onRefresh(BusEvent event) {
		// Only the "login_complete" event closes the screen; other "refresh" events such as
		// "logining" are ignored.
		if(event.tag.equals("login_complete")) {
			finish();
		}
	}

	String telephone;
	@Override
	public void onSuccess() {
		if(null != loadingDialog) {
			loadingDialog.dismiss();
		}
		if(null != authHelper) {
			authHelper.quitLoginPage();
		}
		if(StringUtil.isEmpty(mobile)) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		} else {
			sendVerifyCode();
		}
	}

	@Override
	public void onFailed(String code) {
		Message message = new Message();
		message.what = 1;
		message.obj = code;
		handler.sendMessage(message);
		if(null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The timeout is in milliseconds; the dialog shown here is dismissed by tokenListener's
	 * success or failure callback.
	 */
	public void requestLoginToken(int timeout) {
		authHelper.getLoginToken(this, timeout);
		showDialog("正在唤起授权页");
	}

	/**
	 * Empty jsonString leaves jsonObj null; malformed JSON falls back to an empty object, where
	 * optBoolean gives false and the agreement toast shows.
	 */
	public void configAuthUi() {
		authHelper.setUIClickListener(new AuthUIControlClickListener() {
			@Override
			public void onClick(String code, Context context, String jsonString) {
				JSONObject jsonObj = null;
				try {
					if (!TextUtils.isEmpty(jsonString)) {
						jsonObj = new JSONObject(jsonString);
					}
				} catch (JSONException e) {
					jsonObj = new JSONObject();
				}
				switch (code) {
				case "700000":
					//关闭授权页
					authHelper.quitLoginPage();
					break;
				case "700002":
					//未勾选协议时提示
					boolean checked = jsonObj.optBoolean("isChecked");
					if (!checked) {
						showToast("同意服务条款才可以登录");
					}
					break;
				default:
					break;
				}
			}
		});
		
		int activityOrientation;
		if (Build.VERSION.SDK_INT == 26) {
			//API 26 上跟随下层 Activity 的方向
			activityOrientation=ActivityInfo.SCREEN_ORIENTATION_BEHIND;
		} else {
			activityOrientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		int color = getResources().getColor(R.color.theme_color);
		// Clears custom configs registered earlier before applying this one, since every
		// startOneKeyLogin call runs configAuthUi again.
		authHelper.removeAuthRegisterXmlConfig();
		authHelper.removeAuthRegisterViewConfig();
		// The page's privacy links use the same AgreementConfig URLs as this screen's privacy and
		// user_statement links, and the navigation and status bars use theme_color.
		authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
				.setAppPrivacyOne("《隐私协议》", AgreementConfig.getPrivacyUrl())
				.setAppPrivacyTwo("《用户服务条款》", AgreementConfig.getUserAgreementUrl())
				.setAppPrivacyColor(Color.GRAY, color)
				.setSwitchAccHidden(true)
				.setLogBtnToastHidden(true)
				.setNavColor(color)
				.setStatusBarColor(color)
				.setWebViewStatusBarColor(color)
				.setLightColor(false)
				.setWebNavTextSizeDp(20)
				.setAuthPageActIn("in_activity","out_activity")
				.setAuthPageActOut("in_activity","out_activity")
				.setProtocolShakePath("protocol_shake")
				.setVendorPrivacyPrefix("《")
				.setVendorPrivacySuffix("》")
				//以下为授权页面自定义配置	
				.setPageBackgroundPath("page_background_color")
				.setLogoImgPath("mytel_app_launcher")
				.setLogBtnBackgroundPath("login_btn_bg2")
				.setScreenOrientation(activityOrientation)
				.create());
		
	}

	/**
	 * Builds tokenListener, gets the helper with it, enables reporter logging and passes str as
	 * the SDK info; it must run before any token request.
	 */
	public void initAuthSdk(String str) {
		tokenListener = new TokenResultListener() {
			@Override
			public void onTokenSuccess(final String ret) {
				dismissDialog();
				try { 
					TokenRet tokenRet = TokenRet.fromJson(ret);
					//600001 唤起授权页成功	
					if ("600001".equals(tokenRet.getCode())) {
						Logger.logInfo("唤起授权页成功：" + ret);
					}
					//600000 获取token成功	
					if ("600000".equals(tokenRet.getCode())) {
						Logger.logInfo("获取token成功");
						authHelper.setAuthListener(null);
						loginWithToken(tokenRet.getToken());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTokenFailed(final String ret) {
				Logger.logError("获取token失败：" + ret);
				dismissDialog();
				
				authHelper.hideLoginLoading();
				try { 
					TokenRet tokenRet = TokenRet.fromJson(ret);
					String resultCode = tokenRet.getCode();
					if ("700000".equals(resultCode)) {
						authHelper.quitLoginPage();
					} else if ("700001".equals(resultCode)) {
						authHelper.quitLoginPage();
					} else {
						showDelayed("一键登录失败,请检查移动数据是否打开或切换到其他登录方式", 500L);
						authHelper.quitLoginPage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				authHelper.setAuthListener(null);
			}
		};
		authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
		authHelper.getReporter().setLoggerEnable(true);
		authHelper.setAuthSDKInfo(str);
	}
}
