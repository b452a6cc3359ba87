/*
 * Shows a sharing card with the user's avatar, name, invite code and a QR code built from the
 * "qrcode" intent extra, then captures the card as an image for sharing. initView writes the QR
 * image to qrFilePath and schedules message 1000 on delayHandler 1500 ms later. generateQrCode
 * then captures the layout and passes it to AppUtils.saveAndShareInvite. That call's progress
 * callback sets permissionGranted, which the share button checks; onDestroy cancels any pending
 * capture and deletes the QR file.
 */
package com.my.peiyin.ui.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.peiyin.R;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.ShareDialog2;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.DisplayUtil.DialogHelper.PreferenceUtils;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.widget.RoundImageView;

import java.io.File;

import app.utils.common.ToastUtil;
import app.utils.common.DisplayUtils;

public class QrCodeActivity extends BaseActivity {

	@BindView(R.id.m_head_iv)
	RoundImageView mHeadIv;
	@BindView(R.id.m_name_tv)
	TextView mNameTv;
	@BindView(R.id.m_qr_iv)
	ImageView mQrIv;
	@BindView(R.id.m_invite_code_tv)
	TextView mInviteCodeTv;
	@BindView(R.id.layout)
	LinearLayout layout;
	String qrFilePath = DownloadDirs.getQrCodeFile();
	String qrContent;
	boolean qrReady;
	/**
	 * Set only from the save callback; until it is set, the share button shows a failure toast and
	 * closes the screen.
	 */
	boolean permissionGranted = false;
	Handler delayHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1000) {
				generateQrCode();
			}
			return false;
		}
	});
	
	/**
	 * 生成二维码之后截屏
	 */
	private void generateQrCode() {
		try {
			// Exceptions from capturing or saving are only printed, so no dialog appears and
			// permissionGranted keeps its current value.
			Bitmap bitmap = AppUtils.captureScreen(this, layout);
			AppUtils.saveAndShareInvite(bitmap, this, new ProgressListener() {
				
				@Override
				public void onProgress(int percent) {
					permissionGranted = true;
					new ShareDialog2(QrCodeActivity.this).show();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected int setLayout() {
		return R.layout.activity_qrcode;
	}

	@Override
	protected void initView() {
		qrContent = getIntent().getStringExtra("qrcode");
		
		GlideImageLoader2.of(this).useDefaultOptions()
				.setModel(UserProfile.getInstance().photo).intoView(mHeadIv);
		mNameTv.setText(UserProfile.getInstance().name+" 给你推荐一款");
		mInviteCodeTv.setText("我的邀请码:" + UserProfile.getInstance().userId);
		File qrDir = new File(DownloadDirs.getImgDir());
		if (!qrDir.exists()) {
			qrDir.mkdirs();
		}
		
		// 生成二维码
		Bitmap qrIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher2);
		// The QR image is 135 dp square, converted to pixels for this screen, with the launcher
		// icon drawn in. The file is decoded into mQrIv only when createQrImage reports success.
		qrReady = PreferenceUtils.createQrImage(this, "black", qrContent, DisplayUtils.dipToPx(135, this), DisplayUtils.dipToPx(135, this), qrIcon, qrFilePath);
		if(qrReady){
			mQrIv.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
		}
		
		// The 1500 ms delay gives the views time to render before the layout is captured.
		delayHandler.sendEmptyMessageDelayed(1000, 1500);
	}
	
	

	@Override
	protected void onDestroy() {
		// Removing message 1000 first keeps a pending capture from running on a destroyed
		// activity.
		delayHandler.removeMessages(1000);
		super.onDestroy();
		// The QR file is deleted on every destroy, so each visit regenerates it.
		File qrFile = new File(qrFilePath);
		qrFile.delete();
	}

	@OnClick({ R.id.m_back_iv, R.id.m_share_iv })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.m_back_iv:
			finish();
			break;
		case R.id.m_share_iv:
			if(permissionGranted){
				new ShareDialog2(this).show();
			}else{
				ToastUtil.show(this,"分享失败");
				finish();
			}
			
			break;
		}
	}
}
