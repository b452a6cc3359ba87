/*
 * Shows a two-level list of background music that is loaded off the UI thread. Users can preview a
 * track by streaming it through one shared MediaPlayer, or queue or resume its download. Once a
 * track is downloaded, choosing it saves it as the background music and closes with result 1001;
 * the back button closes with 1000. onCreate builds the views, starts loading and registers this
 * activity as the download manager's listener, and onDestroy undoes that registration and releases
 * the player.
 */
package com.my.peiyin.ui.bgmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.MusicListLoader;
import com.my.peiyin.bl.bizinterface.model.BgMusicItem;
import com.my.peiyin.bl.bizinterface.model.BgMusicItems;
import com.my.peiyin.ui.adapter.OnlineBgmAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class StoreMusicActivity extends Activity implements View.OnClickListener, OnlineBgmAdapter.OnBgmActionListener, MediaPlayer.OnCompletionListener, ExpandableListView.OnChildClickListener, 
  MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, DownloadManage.DownloadCallback{
  ExpandableListView expListView;
  private TextView failTipView;
  
  OnlineBgmAdapter musicAdapter;
  MediaPlayer mediaPlayer;
  MusicListLoader musicLoader;
  
  //正在播放的BGM，以便回显已经在播放的列表
  int playingGroup, playingChild;
  
  /**
   * Stays null until showMusicList runs; onChildClick indexes it by group and then by child.
   */
  ArrayList<BgMusicItems> musicGroups;
  
  /**
   * Created with the field initializers on the main thread, so every download callback that posts
   * message 0 here gets its adapter refresh on that thread.
   */
  final Handler uiHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      if(StoreMusicActivity.this.musicAdapter != null) {
        StoreMusicActivity.this.musicAdapter.notifyDataSetChanged();
      }
    }
  };
  
  /**
   * A new adapter is built on each call, so any selection held by an earlier adapter is dropped.
   */
  private void showMusicList(ArrayList<BgMusicItems> musicGroups) {
    failTipView.setVisibility(View.GONE);
    expListView.setVisibility(View.VISIBLE);
    this.musicGroups = musicGroups;
    musicAdapter = new OnlineBgmAdapter(musicGroups, StoreMusicActivity.this, StoreMusicActivity.this);
    expListView.setAdapter(musicAdapter);
  }
  
  //点击下载或启用BGM,已下载好则确认为使用该BGM
  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    BgMusicItem item = musicGroups.get(groupPosition).item.get(childPosition);
    // Tasks are matched by URL and name; null means this track was never queued.
    DownloadTask task = DownloadManage.getInstance().findTask(item.url, item.name);
    
    if(task == null) { //下载
      String musicDir = String.valueOf(DownloadDirs.getMusicDir());
      String localPath = DownloadDirs.getMusicDir() + item.name;
      // The name comes from the loaded list, so a name whose canonical path resolves outside the
      // music directory is rejected and the click does nothing.
      if (!isInsideDir(musicDir, localPath)) {
        return false;
      }
      task =  new DownloadTask();
      task.id = item.id;
      task.score = 0;
      task.localPath = localPath;
      task.url = item.url;
      task.name = item.name;
      task.size = item.size;
      DownloadManage.getInstance().addWaitingTask(task);
    } else { 
      // Only a finished download selects the track; any other status asks the manager to start the
      // existing task again.
      switch(task.status) {
      case Finished: //确认为使用该BGM
        UserManager.getInstance().setBackgroundMusicName(item.name);
        setResult(1001, new Intent());
        finish();
        break;
      default: //下载
        DownloadManage.getInstance().startDownload(task);
        break;
      }
    }
    // Returning false reports the click as not consumed by this listener.
    return false;
  }
  /**
   * Canonical paths resolve "." and ".." segments before comparing. Appending the separator stops
   * a sibling such as /a/music2/x from matching base /a/music. The directory itself never matches,
   * and an IOException counts as outside.
   */
  private static boolean isInsideDir(String dir, String path) {
    try {
      String base = new File(dir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
    case R.id.back:
      setResult(1000, new Intent());
      this.finish();
      break;
    }
  }
  
  @Override
  public void onCompletion(MediaPlayer mp) {
    if(musicAdapter != null) {
      // (-1, -1) clears the highlighted row once the preview ends.
      musicAdapter.setSelectedPosition(-1, -1);
      musicAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    initViews();
    loadMusic();
    DownloadManage.getInstance().listener = this;
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    
    // This clears the listener only if no other listener has replaced this activity since.
    if(DownloadManage.getInstance().listener == this) {
      DownloadManage.getInstance().listener = null;
    }
    if(mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }
  
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // 这里自己处理一下,网络资源导致错误,或没法播放
    try {
      // The player is released rather than reset, so the next preview builds a new one.
      if (mediaPlayer != null) {
        mediaPlayer.release();
        mediaPlayer = null;
      }
      Toast.makeText(StoreMusicActivity.this, "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
      musicAdapter.setSelectedPosition(-1, -1);
      musicAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
  
  @Override
  public void onPrepared(MediaPlayer mp) {
    // Playback starts only here, after prepareAsync completes; the row stored by onChildClick2 is
    // highlighted again.
    mp.start();
    musicAdapter.setSelectedPosition(playingGroup, playingChild);
    musicAdapter.notifyDataSetChanged();
  }
  
  @Override
  public void notifyProgress(DownloadTask task, float progress) {
    uiHandler.sendEmptyMessage(0);
  }
  //加载BGM
  void loadMusic() {
    findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    // It is created on the main thread, so the view changes below run there even though the loader
    // reports from a background task. what 0 carries the list, and what 1 means failure.
    final Handler loadHandler = new Handler() {
      @Override
      public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
        case 0:
          // obj holds the list that onLoaded passed in.
          ArrayList<BgMusicItems> list = (ArrayList<BgMusicItems>) msg.obj;
          showMusicList(list);
          findViewById(R.id.loading_layout).setVisibility(View.GONE);
          failTipView.setVisibility(View.GONE);
          expListView.setVisibility(View.VISIBLE);
          break;
        case 1:
          findViewById(R.id.loading_layout).setVisibility(View.GONE);
          failTipView.setVisibility(View.VISIBLE);
          expListView.setVisibility(View.GONE);
          break;
        }
      };
    };
     new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        if (musicLoader == null) {
          musicLoader = new MusicListLoader();
        }
        // The callback is registered before start so that no load result can arrive without a
        // receiver.
        musicLoader.load(false, new MusicListLoader.LoadCallback() {
          @Override
          public void onFailed() {
            Message msg = new Message();
            msg.what = 1;
            loadHandler.sendMessage(msg);
          }
          @Override
          public void onLoaded(ArrayList<BgMusicItems> musicList) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = musicList;
            loadHandler.sendMessage(msg);
          }
        }, StoreMusicActivity.this);
        musicLoader.start(StoreMusicActivity.this);
        return null;
      }
    }.execute();
  }
  //播放/停止BGM试听
  @Override
  public void onChildClick2(BgMusicItem itemInfo, boolean isActive, int groupPosition, int childPosition) {
    // isActive comes from the adapter for the clicked row. The player is stopped only if it is
    // really playing; otherwise the click changes nothing.
    if (isActive) { //正在播放时停止播放
      if(mediaPlayer != null && mediaPlayer.isPlaying()) {
        musicAdapter.setSelectedPosition(-1, -1);
        musicAdapter.notifyDataSetChanged();
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    } else {
      // The player is reused across previews; reset returns it to the idle state so setDataSource
      // is legal even after an earlier track.
      if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
      }
      playingGroup = groupPosition;
      playingChild = childPosition;
      try {
        mediaPlayer.reset();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setDataSource(itemInfo.url);
        mediaPlayer.prepareAsync();
        // The row is highlighted at once, before preparation finishes. onError or onCompletion
        // clear it later.
        musicAdapter.setSelectedPosition(playingGroup, playingChild);
        musicAdapter.notifyDataSetChanged();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  @Override
  public void notifyFailed() {
    // Each download event is reduced to a plain refresh, because the adapter reads task state
    // itself.
    uiHandler.sendEmptyMessage(0);
  }
  @Override
  public void notifyInfoReady(DownloadTask task, int total, String name, String url) {
    uiHandler.sendEmptyMessage(0);
  }
  @Override
  public void notifyPaused(DownloadTask task) {
    uiHandler.sendEmptyMessage(0);
  }
  
  void initViews() {
    // The layout must be set before any findViewById below, or the lookups return null.
    setContentView(R.layout.activity_storemusic);
    findViewById(R.id.back).setOnClickListener(this);
    
    failTipView = (TextView) findViewById(R.id.fail_tip);
    
    expListView = (ExpandableListView) findViewById(R.id.exp_list);
  }
  @Override
  public void notifyWaiting(DownloadTask task) {
    uiHandler.sendEmptyMessage(0);
  }
  @Override
  public void notifyFinished(DownloadTask task) {
    uiHandler.sendEmptyMessage(0);
  }
  
  //下载结束后的使用按钮
  @Override
  public void openDownloaded(BgMusicItem item) {
    // This is the same selection path as tapping a finished row in onChildClick.
    UserManager.getInstance().setBackgroundMusicName(item.name);
    setResult(1001, new Intent());
    finish();
  }

}
