/*
 * A screen where the user picks an audio source, chooses an output format from a grid and exports
 * the result. Sources come back as RxBus "refresh" events after AudioSelectActivity is opened, and
 * onRefresh sets the inherited sourcePath and fills the media panel. A grid tap sets
 * fileExtension, which names the export file. Export requires login and membership, then runs
 * FfmpgeCMD.fadeAudio into a temp file and shows a note dialog built from a TTSData. The bus
 * registration made in initView is undone in onDestroy.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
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
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.adapter.AudioTypeAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

import java.io.File;

import app.utils.common.AudioConverter;
import app.utils.common.IdGenerator;

public class AudioFormatActivity extends AudioBaseActivity {
  @BindView(R.id.m_root_ll)
  LinearLayout mRootLl;
  @BindView(R.id.m_title_tv)
  TextView mTitleTv;
  @BindView(R.id.m_add_rl)
  RelativeLayout mAddRl;
  @BindView(R.id.m_anchor_iv)
  RoundImageView mAnchorIv;
  @BindView(R.id.m_content_tv)
  TextView mContentTv;
  @BindView(R.id.m_anchor_tv)
  TextView mAnchorTv;
  @BindView(R.id.m_duration_tv)
  TextView mDurationTv;
  @BindView(R.id.m_media_rl)
  RelativeLayout mMediaRl;
  /**
   * The grid of format choices, whose selected position decides fileExtension.
   */
  @BindView(R.id.m_format_gv)
  GridViewForScrollView mFormatGv;

  AudioTypeAdapter adapter;
  /**
   * The grid position is used as an index into this array, so its order must match the order of
   * the adapter's items.
   */
  private String[] formats = new String[] { "mp3", "wav", "mov", "aac", "m4a", "flac" };
  /**
   * The extension without a dot, and it starts as "mp3", the same value as index 0.
   */
  String fileExtension = "mp3";

  @Override
  protected int setLayout() {
    return R.layout.activity_audio_format;
  }

  /**
   * Needs sourcePath to have been set by onRefresh; until then it only shows a toast and returns.
   */
  private void exportAudio() {
    if (StringUtil.isEmpty(sourcePath)) {
      showToast("请选择音频文件！");
      return;
    }
    // The name is the temp dir, a fresh id, a dot and the extension, so choosing "wav" gives a
    // name ending in ".wav".
    outputFileName = DownloadDirs.getTmpDir() + IdGenerator.generateId() + "." + fileExtension;
    showDialog("处理中...");

    FfmpgeCMD.fadeAudio(sourcePath, outputFileName, new FfmpgeCMD.ProgressCallback() {
      @Override
      public void onOutput(int result, String msg) {
        // A result of 0 counts as success; any other value only closes the progress dialog.
        if(result == 0) {
          // Describes the exported file for the note dialog: mixPcmFileName points at the output,
          // lrcFileName holds the extension, and mp3worksName is the title plus the extension,
          // such as "Song.flac".
          TTSData data = new TTSData();
          data.mp3Purchased = true;
          data.isVip = true;
          data.rawPcmFileName = "格式转化";
          data.mixPcmFileName = outputFileName;
          data.title = mContentTv.getText().toString();
          data.desc = getString(R.string.app_name) + "-专业配音服务软件";
          data.mp3worksName = data.title + "." + fileExtension;
          data.lrcFileName = fileExtension;
          data.text = "格式转化";
          DialogHelper2.showNoteDialog(AudioFormatActivity.this, data);
        }
        // Runs on every outcome, so the progress dialog opened before the command always closes
        // here.
        dismissDialog();
      }

      @Override
      public void onProgress(int progress) {

      }
    });
  }

  @Override
  protected void initView() {
    // Registration lets onRefresh receive the selected audio.
    RxBus.get().register(this);

    mTitleTv.setText("格式转换");
    hideStatusBar(mRootLl);
    // The media panel stays hidden until a source arrives.
    mMediaRl.setVisibility(View.GONE);

    adapter = new AudioTypeAdapter(this);
    // Passing the same array keeps the adapter positions aligned with the formats indexes.
    adapter.setItems(formats);
    mFormatGv.setAdapter(adapter);
  }

  @OnClick({ R.id.m_back_iv, R.id.m_add_rl, R.id.m_change_tv, R.id.m_export_tv })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.m_back_iv: finish(); break;
      case R.id.m_add_rl:
      case R.id.m_change_tv:
        // The add area and the change button both open the picker, and its choice returns through
        // the bus.
        startActivity(new Intent(this, AudioSelectActivity.class));
        break;
      case R.id.m_export_tv:
        if (UserProfile.getInstance().isLoggedIn()) {
          if(UserProfile.getInstance().isLoggedIn()) {
            // A logged-in member exports, a logged-in non-member gets the pay dialog instead.
            if(PermissionChecker.getInstance(this).isMember()) {
              exportAudio();
            } else {
              PayVipDialog payVip = new PayVipDialog(AudioFormatActivity.this);
              payVip.show();
            }
          } else {
            AppUtils.goLogin(this);
          }
          // The return skips the login prompt that follows for users who are not logged in.
          return;
        }

        // If the user is not logged in, this confirm dialog appears, and OK opens the login flow.
        AskDialog askDialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
        askDialog.setListener(new AskDialog.ActionListener() {
          @Override
          public void onClickCancel() {
            askDialog.dismiss();
          }

          @Override
          public void onClickOk() {
            AppUtils.goLogin(AudioFormatActivity.this);
          }
        });
        askDialog.show();
      break;
      default:
        break;
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    RxBus.get().unregister(this);

  }

  @OnItemClick(value = R.id.m_format_gv)
  public void OnItemsClick(int position) {
    // 点击的条目与当前选中项不同时才切换格式
    if (adapter.getSelectedPosition() != position) {
      if(position == 0) {
        fileExtension = "mp3";
      } else {
        // For example, position 3 selects "aac".
        fileExtension = formats[position];
      }
      adapter.setSelectedPosition(position);
      // The grid is redrawn so the new selection is shown.
      adapter.notifyDataSetChanged();
    }
  }

  @Subscribe(tags = { @Tag("refresh") }, thread = EventThread.MAIN_THREAD)
  public void onRefresh(BusEvent event) {
    String action = event.tag;
    // The event tag picks the branch, and any other tag value leaves the screen unchanged.
    if(action.equals("update_audio")) {
      isLoading2 = false;
      Mp3Info mp3Info = event.getMp3Info();
      // A picked file is used in place without copying.
      sourcePath = mp3Info.getUrl();
      mContentTv.setText(mp3Info.getTitle());
      mAnchorTv.setText("主播：" + mp3Info.getArtist());
      mDurationTv.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
      mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
      // The media panel is shown and the add prompt is hidden so only the chosen audio is visible.
      mMediaRl.setVisibility(View.VISIBLE);
      mAddRl.setVisibility(View.GONE);
    } else if(action.equals("update_audio_work")){
      TTSData data = event.getTtsData();
      isLoading2 = false;
      // Prefers the mixed file when its name is set and it exists, and otherwise uses
      // rawPcmFileName.
      if(StringUtil.isNotEmpty(data.mixPcmFileName) && MediaUtils.exists(data.mixPcmFileName)) {
        File file = new File(data.mixPcmFileName);
        if (file.exists()) {
          sourcePath = data.mixPcmFileName;
        }
      } else {
        sourcePath = data.rawPcmFileName;
      }
      // Every work source is turned into a new temp ".mp3" file: "mykj" files go through
      // copyFromMykj, mp3 files are copied as they are, and others go through
      // AudioConverter.convert.
      String targetPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
      if (sourcePath.endsWith("mykj")) {
        AudioFileTools.copyFromMykj(sourcePath, targetPath);
      } else{
        if(sourcePath.endsWith("mp3")) {
          MediaUtils.copyFile(sourcePath, targetPath);
        } else {
          AudioConverter.convert(sourcePath, targetPath, 16_000, 1, 16);
        }
      }
      // From here on, export reads the temp copy and never the work's own file.
      sourcePath = targetPath;

      // The anchor icon is found by the work's voice name.
      ViewUtils.loadAnchorIcon(
              this,
              mAnchorIv,
              AnchorManager.instance().getAnchorByName(data.voiceName)
      );
      mContentTv.setText(data.title);
      mAnchorTv.setText("主播：" + data.voiceName);
      mDurationTv.setText("时长：" + data.getDuration());
      mMediaRl.setVisibility(View.VISIBLE);
      mAddRl.setVisibility(View.GONE);
    }
  }
}
