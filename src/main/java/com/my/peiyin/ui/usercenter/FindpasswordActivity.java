/*
 * Password-recovery screen with an email box, optionally prefilled by launch, and a confirm button
 * that passes the address to FindPasswordApi.resetPassword. The API callbacks hand their text to a
 * Handler. The Handler dismisses the progress dialog and shows that text as a toast on the thread
 * that created it.
 */
package com.my.peiyin.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.FindPasswordApi;
import com.my.utils.strings.StringUtil;

public class FindpasswordActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_MAIL = "key_mail";

	EditText emailInput;
	FindPasswordApi api;
	TextView titleView;
	
	/**
	 * @Title: launch
	 * @Description: (跳转至密码找回界面)
	 * @param context
	 * @param mail 通过 StringUtil.isEmail 校验时作为 key_mail 附带传入
	 * @return void 返回类型
	 */
	public static final void launch(Context context, String mail) {
		// The mail extra is added only when StringUtil.isEmail accepts it, so initViews prefills
		// only a checked address.
		Intent intent = new Intent(context, FindpasswordActivity.class);
		if (StringUtil.isEmail(mail)) {
			intent.putExtra(EXTRA_MAIL, mail);
		}
		context.startActivity(intent);
	}
	

	private void requestPasswordReset() {
		String mail = emailInput.getText().toString();
		if(StringUtil.isEmpty(mail)) {
			Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "密码找回中...");
		// The no-argument Handler attaches to the looper of the thread running this method, which
		// is the UI thread when called from onClick, so the dialog and toast are handled there
		// whatever thread the callback uses.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				
				case 0:
					progressDialog.dismiss();
					Toast.makeText(FindpasswordActivity.this, (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
					break;
					
				case 1:
					progressDialog.dismiss();
					Toast.makeText(FindpasswordActivity.this, (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
					break;
					
				default:
					break;
				}
			}
		};
		
		// Each confirm tap replaces the stored api with a new instance.
		api = new FindPasswordApi(this);
		api.resetPassword(new FindPasswordApi.FindPasswordCallback() {
			
			@Override
			public void onSuccess(String result) {
				Message message = new Message();
				// Both outcomes send what 0, so success and failure reach the same branch and
				// differ only in the text shown.
				message.what = 0;
				message.obj = result;
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailed(String errorMsg) {
				Message message = new Message();
				message.what = 0;
				message.obj = errorMsg;
				handler.sendMessage(message);
			}
		}, mail);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.m_back_iv:
			finish();
			break;
			
		case R.id.confirm:
			requestPasswordReset();
			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	void initViews() {
		setContentView(R.layout.activity_findpd);
		findViewById(R.id.m_back_iv).setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.m_title_tv);
		titleView.setText("找回密码");

		emailInput = (EditText)findViewById(R.id.input_mail);
		// When launch did not add the extra, getStringExtra returns null and the box starts empty.
		emailInput.setText(getIntent().getStringExtra(EXTRA_MAIL));
		findViewById(R.id.confirm).setOnClickListener(this);
	}
}
