/*
 * Trims a leading and trailing span from an audio clip, lets the user preview the result and, for
 * VIP or SVIP users, exports it as a new work. The audio comes either from a TTSData passed in the
 * "data" extra or from RxBus "refresh" events. Either source sets sourcePath and totalDuration.
 * startExport checks the head and end values against totalDuration and either runs the trim
 * command or reuses ttsData.mixOldFileName, writing to outputPath. From there playback or
 * exportMixedAudio continues. The processed flag records that outputPath matches the current
 * settings, and every edit, mode switch or new source clears it so the next play or export redoes
 * the trim.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.account.JsonUtils;
import com.my.peiyin.R;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;

import app.core.log.Logger;
import app.utils.common.IdGenerator;

// 去头去尾
public class RemoveHeadTailActivity extends AudioBaseActivity implements View.OnClickListener {

	private ImageView anchorIv;
	private TextView playTv;
	EditText headEt;
	EditText endEt;
	private ImageView switchIv;
	String headTime;
	String endTime;
	TTSData ttsData;
	/**
	 * True while the switch is selected: both fields are locked to head 2000 and end 0, and
	 * startExport may reuse ttsData.mixOldFileName instead of trimming.
	 */
	boolean presetMode = true;

	private TextView anchorTv;
	private TextView contentTv;
	private TextView titleTv;
	private TextView durationTv;
	/**
	 * Set by startExport to totalDuration minus endSec and passed to the trim call after
	 * headOffset.
	 */
	private int trimmedDuration;
	/**
	 * Upper bound for the head and end checks in startExport, taken from ttsData.duration or the
	 * selected Mp3Info duration.
	 */
	long totalDuration = 0;
	private int headOffset = 0;
	private int endSec;

	boolean playing = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_head_tail);

		// Registration makes onRefresh receive "refresh" events; onDestroy unregisters it.
		RxBus.get().register(this);

		ttsData = (TTSData) getIntent().getSerializableExtra("data");
		Logger.log("onCreate:"+ JsonUtils.toJson(ttsData));

		hideStatusBar(findViewById(R.id.m_root_ll));

		findViewById(R.id.m_media_rl).setVisibility(View.GONE);
		findViewById(R.id.m_change_tv).setOnClickListener(this);
		findViewById(R.id.m_back_iv).setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.m_title_tv);
		contentTv = (TextView) findViewById(R.id.m_content_tv);
		anchorTv = (TextView) findViewById(R.id.m_anchor_tv);
		durationTv = (TextView) findViewById(R.id.m_duration_tv);

		findViewById(R.id.m_change_tv).setVisibility(View.GONE);
		findViewById(R.id.m_add_rl).setOnClickListener(this);
		findViewById(R.id.m_play_tv).setOnClickListener(this);
		findViewById(R.id.export).setOnClickListener(this);
		anchorIv = (ImageView) findViewById(R.id.m_anchor_iv);
		playTv = (TextView) findViewById(R.id.m_play_tv);
		headEt = (EditText) findViewById(R.id.m_head_et);
		switchIv = (ImageView) findViewById(R.id.m_switch_iv);
		endEt = (EditText) findViewById(R.id.m_end_et);
		// Starts in preset mode, matching the presetMode default, so the fields are filled and
		// disabled below.
		switchIv.setSelected(true);
		headEt.setText("2000");
		endEt.setText("0");
		headTime = "2000";
		endTime = "0";
		headEt.setEnabled(false);
		endEt.setEnabled(false);
		headEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit invalidates the last trimmed output so the next play or export re-runs
				// startExport.
				headTime = headEt.getText().toString();
				processed = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		endEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				endTime = endEt.getText().toString();
				processed = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Without a TTSData extra the page waits for an audio chosen through AudioSelectActivity,
		// delivered by onRefresh.
		if (ttsData != null)
			refreshView();
		switchIv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
	}

	@Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
	public void onRefresh(BusEvent event) {
		String tag = event.tag;
		// "update_audio" carries a single selected file used as-is; "update_audio_work" carries a
		// saved work, which refreshView normalises.
		if (tag.equals("update_audio")) {
			Mp3Info mp3Info = event.getMp3Info();
			processed = false;
			sourcePath = mp3Info.getUrl();
			anchorTv.setText("主播：" + mp3Info.getArtist());
			durationTv.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
			anchorIv.setImageResource(R.mipmap.icon_defult_music);
			totalDuration = mp3Info.getDuration();
			findViewById(R.id.m_media_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.m_add_rl).setVisibility(View.GONE);
		} else if (tag.equals("update_audio_work")) {
			ttsData = event.getTtsData();
			refreshView();
		}
	}

	private void exportMixedAudio() {

		// Decodes the trimmed outputPath into the shared temp.pcm, then wraps it in a new TTSData
		// for the note dialog. The progress dialog is dismissed whatever the return code.
		FfmpgeCMD.extractAudio(outputPath, DownloadDirs.getTmpDir() + "temp.pcm", new FfmpgeCMD.ProgressCallback() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onOutput(int rc, String output) {
				if (rc == 0) {
					TTSData data = new TTSData();
					data.mp3Purchased = true;
					data.isVip = true;
					// Raw and mix PCM names both point at the one extracted file.
					data.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
					data.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
					String title = ttsData != null ? ttsData.title : MediaUtils.stripExtension(sourcePath);
					data.title = title;
					data.desc = getString(R.string.app_name) + "-专业配音服务软件";
					data.mp3worksName = title + ".mp3";

					if (ttsData != null)
						data.text = ttsData.text;
					// Lyrics and duration are carried over only in preset mode, where at most 2000
					// is cut from the head and nothing from the tail.
					if (presetMode && ttsData != null && MediaUtils.exists(ttsData.orglrcFileName)) {
						data.lrcFileName = ttsData.orglrcFileName;
						data.duration = ttsData.duration;
					}
					DialogHelper2.showNoteDialog(RemoveHeadTailActivity.this, data);
				}
				dismissDialog();
			}
		});

	}

	private void trimSourceAudio(final boolean play) {
		// On success processed is set and the flow continues to playback or export. On failure
		// only a pending preview clears playing, and no message is shown.
		FfmpgeCMD.resizeVideo(sourcePath, outputPath, headOffset, trimmedDuration, new FfmpgeCMD.ProgressCallback() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onOutput(int rc, String output) {
				if (rc == 0) {
					processed = true;
					if (play)
						playAudio(outputPath);
					else {
						exportMixedAudio();
					}


				} else if (play) {
					playing = false;
				}
				dismissDialog();
			}
		});
	}

	private void refreshView() {


		processed = false;

		// Prefers the mixed track when its name is set and the file exists; otherwise falls back
		// to the raw PCM.
		if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && MediaUtils.exists(ttsData.mixPcmFileName)) {
			File f = new File(ttsData.mixPcmFileName);
			if (f.exists())
				sourcePath = ttsData.mixPcmFileName;
		} else {
			sourcePath = ttsData.rawPcmFileName;
		}

		// Normalises the source to an mp3. A "mykj" file is copied to temp.mp3, which becomes the
		// source. An mp3 is copied to temp.mp3 but stays the source. Anything else is converted
		// into a new id-named mp3.
		if (sourcePath.endsWith("mykj")) {
			AudioFileTools.copyFromMykj(sourcePath, DownloadDirs.getTmpDir() + "temp.mp3");
			sourcePath = DownloadDirs.getTmpDir() + "temp.mp3";
		} else if (sourcePath.endsWith("mp3")) {
			try {
				MediaUtils.copyFile(new File(sourcePath), new File(DownloadDirs.getTmpDir() + "temp.mp3"));
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			String mp3workFileName = DownloadDirs.getTmpDir()
					+ IdGenerator.generateId() + ".mp3";
			app.utils.common.AudioConverter.convert(sourcePath, mp3workFileName,
					16000, 1, 16);
			sourcePath = mp3workFileName;
		}

		if (AnchorManager.instance().getAnchorByName(ttsData.voiceName) != null) {
			ViewUtils.loadAnchorIcon(this, anchorIv, AnchorManager.instance().getAnchorByName(ttsData.voiceName));
		} else {
			anchorIv.setImageResource(R.drawable.woman_1);
		}

		// Cast to long because the head and end checks in startExport compare against it.
		totalDuration = (long) ttsData.duration;

		titleTv.setText("去头去尾");
		contentTv.setText(ttsData.title);
		anchorTv.setText("主播：" + ttsData.voiceName);
		durationTv.setText("时长：" + ttsData.getDuration());

		findViewById(R.id.m_media_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.m_add_rl).setVisibility(View.GONE);
	}

	private void startExport(final boolean play) {
		// Needs a source from refreshView or an "update_audio" event first.
		if (StringUtil.isEmpty(sourcePath)) {
			showToast("请选择音频文件！");
			return;
		}

		if (!presetMode) {
			headTime = headEt.getText().toString();
			endTime = endEt.getText().toString();
			if (StringUtil.isEmpty(headTime)) {
				showToast("请输入有效去头部分时间！");
				return;
			}
			if (StringUtil.isEmpty(endTime)) {
				showToast("请输入有效去尾部分时间！");
				return;
			}
			// Only empty text is rejected above, so the fields must hold text Integer.parseInt
			// accepts.
			headOffset = Integer.parseInt(headTime);
			endSec = Integer.parseInt(endTime);
		} else {
			headTime = headEt.getText().toString();
			endTime = endEt.getText().toString();
			if (StringUtil.isEmpty(headTime)) {
				showToast("请输入有效去头部分时间！");
				return;
			}
			if (StringUtil.isEmpty(endTime)) {
				showToast("请输入有效去尾部分时间！");
				return;
			}
			headOffset = Integer.parseInt(headTime);
			endSec = Integer.parseInt(endTime);
		}

		// Checks run in order, so each toast names the first failing limit. With a total of 10000,
		// a head of 6000 and an end of 5000 pass the first two checks but their sum, 11000, fails
		// the third.
		if (headOffset > totalDuration) {
			showToast("去除开始时间大于总时长！");
			return;
		}
		if (endSec > totalDuration) {
			showToast("去除结尾时间大于总时长！");
			return;
		}
		if (headOffset + endSec > totalDuration) {
			showToast("去除首尾时间大于总时长！");
			return;
		}

		// With the preset values and a total of 10000, this is 10000 - 0 = 10000.
		trimmedDuration = (int) (totalDuration - endSec);
		// A fresh id-based name per run keeps earlier outputs from being overwritten.
		outputPath = DownloadDirs.getTmpDir()
				+ IdGenerator.generateId() + ".mp3";
		showDialog("处理中...");
		if (play)
			playing = true;
		if (!presetMode)
			trimSourceAudio(play);
		else {
			// In preset mode an existing mixOldFileName is copied straight to outputPath, skipping
			// the trim command.
			if (ttsData == null || StringUtil.isEmpty(ttsData.mixOldFileName)) {
				trimSourceAudio(play);
			} else {
				MediaUtils.copyFile(ttsData.mixOldFileName, outputPath);
				dismissDialog();
				processed = true;
				if (play)
					playAudio(outputPath);
				else
					exportMixedAudio();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_change_tv:
			case R.id.m_add_rl:
				startActivity(new Intent(RemoveHeadTailActivity.this, AudioSelectActivity.class));
				break;
			case R.id.m_switch_iv: {
				// The switch's selected state is the single source for presetMode; leaving preset
				// mode keeps the current values but unlocks the fields.
				boolean selected = !switchIv.isSelected();
				presetMode = selected;
				switchIv.setSelected(selected);
				processed = false;
				if (presetMode) {
					headEt.setText("2000");
					endEt.setText("0");
					headTime = "2000";
					endTime = "0";
					headEt.setEnabled(false);
					endEt.setEnabled(false);
				} else {
					headEt.setEnabled(true);
					endEt.setEnabled(true);
				}
				break;
			}
			case R.id.m_play_tv: {

				// Preview requires login; the early return skips the toggle below.
				if (!UserProfile.getInstance().isLoggedIn()) {
					AppUtils.goLogin(RemoveHeadTailActivity.this);
					return;
				}

				// Toggles playback: the first tap trims if the output is stale, a later tap
				// replays outputPath, and a tap while playing stops it.
				if (!playing) {
					if (!processed) {
						startExport(true);
					} else {
						playAudio(outputPath);
						playing = true;
					}
				} else {
					releaseMediaPlayer();
					playing = false;
					playTv.setText("修改试听");
				}
				break;
			}
			case R.id.export:
				// Any preview is stopped before the export checks run.
				releaseMediaPlayer();
				if (!UserProfile.getInstance().isLoggedIn()) {
					final AskDialog dia = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录",
							"取消");
					dia.setListener(new AskDialog.ActionListener() {

						@Override
						public void onClickOk() {
							AppUtils.goLogin(RemoveHeadTailActivity.this);
						}

						@Override
						public void onClickCancel() {

							dia.dismiss();
						}
					});
					dia.show();
				} else {
					// Export is open only to VIP or SVIP users; others get an upgrade prompt
					// leading to ChargeActivity.
					if (!PermissionChecker.getInstance(RemoveHeadTailActivity.this).isVip()
							&& !PermissionChecker.getInstance(RemoveHeadTailActivity.this).isSvip())
					 {
						// The prompt is shown only when AppUtils.isRapidRepeat(500) returns false.
						if (!AppUtils.isRapidRepeat(500)) {
							final ConfirmDialog commonDialog = new ConfirmDialog(RemoveHeadTailActivity.this);
							commonDialog.setTitle("温馨提示");
							commonDialog.setMessage("开通VIP,即可使用此功能!");
							commonDialog.setNegativeButton("取消", null);
							commonDialog.setPositiveButton("开通", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(RemoveHeadTailActivity.this, ChargeActivity.class);
									intent.putExtra("index", 0);
									startActivity(intent);
									commonDialog.dismiss();

								}
							});
							commonDialog.show();
						}
					} else {
							// An up-to-date output skips straight to extraction; here showDialog
							// is called because exportMixedAudio does not open one itself.
							if (processed) {
								showDialog("处理中...");
								exportMixedAudio();
							} else {
								startExport(false);
							}
						}

					}


				break;
			case R.id.m_back_iv:
				finish();
				break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		Logger.log("onCompletion：："+Thread.currentThread().getName());
		playing = false;
		playTv.setText("修改试听");
	}

	@Override
	protected void playAudio(String path) {
		super.playAudio(path);
		playTv.setText("暂停播放");
	}

}
