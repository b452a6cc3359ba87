/*
 * Lets the user pick an audio file, either from five tabbed pages of fragments or by searching
 * file titles in the device media store. A search fills audioInfos, which the AudioAdapter shows
 * in the search list; the adapter's listener plays or stops entries through the static
 * AudioPlayer, and this activity receives its prepared and completion callbacks. The next button
 * reads the adapter's selected position, looks up that entry in audioInfos and posts it on the
 * RxBus "refresh" tag as an "update_audio" event before finishing. On destroy, playback is
 * released, a "stop_play" event is posted and PlayerService is stopped.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.ui.adapter.AudioAdapter;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.fragment.AllFolderFragment;
import com.my.peiyin.ui.fragment.DownLoadFragment;
import com.my.peiyin.ui.fragment.MediaFragment;
import com.my.peiyin.ui.fragment.RecordSelectFragment;
import com.my.peiyin.ui.fragment.WorkSelectFragment;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.utils.common.ToastUtil;

/**
 * 选择音频
 */
public class AudioSelectActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {


    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_search_ll)
    LinearLayout mSearchLl;
    @BindView(R.id.m_search_lv)
    ListView mSearchLv;
    @BindView(R.id.m_search_rl)
    RelativeLayout mSearchRl;
    PagerAdapter pagerAdapter;
    String keyword;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Titles are paired with pages by index, so this order must match the order in which initView
     * adds fragments.
     */
    String[] tabTitles = {
            "媒体库",
            "下载库",
            "录音",
            "作品",
            "所有文件"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleTv.setText("音频选择");

        fragments.add(new MediaFragment());
        fragments.add(new DownLoadFragment());
        fragments.add(new RecordSelectFragment());
        fragments.add(new WorkSelectFragment());
        fragments.add(new AllFolderFragment());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 5 is more than the four neighbours any page can have, so all five fragments
        // stay alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0);

        // This must run after the adapter is set, because the tab layout builds its tabs from the
        // pager's pages.
        mSlideTab.setViewPager(mViewPager, tabTitles);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs hides the search result overlay, so results from one search never
                // stay over another page.
                mSearchRl.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        audioAdapter = new AudioAdapter(this);
        audioAdapter.setListener(new ValueListener() {
            @Override
            public void onValueWithFlag(String s, boolean b) {
                // When the flag is true, playback stops; otherwise the passed string is used as
                // the URL to play.
                if (b) {
                    AudioPlayer.stop();
                } else {
                    playAudio(s);
                }
            }

            @Override
            public void onValue(int value) {

            }
        });
        mSearchLv.setAdapter(audioAdapter);

    }

    private void playAudio(String url) {
        // This activity is passed as both the completion and prepared listener, so playback
        // actually starts in onPrepared and is released in onCompletion.
        AudioPlayer.play(url, this, this);
    }

    @OnClick({R.id.m_back_iv, R.id.m_next_tv, R.id.m_search_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_search_ll:
                // The keyword is read once here and then reused by searchAudio.
                keyword = mInputEt.getText().toString();
                if (StringUtil.isEmpty(keyword)) {
                    ToastUtil.show(this, "请输入搜索内容!");
                } else {
                    mSearchRl.setVisibility(View.VISIBLE);
                    // searchAudio must run first because it clears and refills audioInfos, which
                    // the next line hands to the adapter as its data.
                    searchAudio(keyword);
                    audioAdapter.setData(audioInfos);
                    audioAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.m_next_tv:
                // A value of -1 means no search entry has been selected, and the dialog is shown
                // instead.
                int position = audioAdapter.getSelectedPosition();
                if (position == -1) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setTitle("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The selected position indexes audioInfos, so it only matches while the
                    // adapter still shows the list from the last search.
                    Mp3Info mp3Info = audioInfos.get(position);
                    BusEvent busEvent = new BusEvent("update_audio");
                    busEvent.setMp3Info(mp3Info);
                    RxBus.get().post("refresh", busEvent);
                    finish();
                }
                break;
        }
    }

    /**
     * 播放完成时触发
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback resources are freed once a clip finishes, so the next play starts from a
        // released player.
        AudioPlayer.release();
    }

    /**
     * 只有装备完毕才播放
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Called once the source has loaded, so start is never attempted before the player is
        // ready.
        player.start();
    }

    /**
     * Shared by searchAudio, which refills it, the adapter that displays it, and the next button
     * that reads the chosen entry.
     */
    List<Mp3Info> audioInfos = new ArrayList<>();
    AudioAdapter audioAdapter;


    /**
     * 搜索音频，结果加入 audioInfos
     */
    public List searchAudio(String keyword) {
        List list = new ArrayList<>();
        // Each search shows only its own results.
        audioInfos.clear();
        String sortOrder = null;
        // Queries the external files table, so matches are not limited to entries the media store
        // has classified as audio.
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
        };
        String selection = MediaStore.Files.FileColumns.TITLE + " LIKE ?";
        // The keyword is wrapped in wildcards and bound as an argument, so "rain" matches a title
        // such as "Spring Rain"; a % or _ typed by the user still acts as a wildcard.
        String[] selectionArgs = new String[]{"%" + keyword + "%"};
        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                String path = cursor.getString(index);
                // The check ignores case, so a path ending in ".MP3" is also taken.
                String lowerPath = path.toLowerCase(Locale.ROOT);
                // Only these extensions are kept, so "/music/a.ogg" is skipped while
                // "/music/b.FLAC", lowered to "b.flac", is added.
                if (lowerPath.endsWith(".mp3") || lowerPath.endsWith(".aac") || lowerPath.endsWith(".mov")
                        || lowerPath.endsWith(".wav") || lowerPath.endsWith(".flac") || lowerPath.endsWith(".m4a")
                        || lowerPath.endsWith(".ncm") || lowerPath.endsWith(".qmc3") || lowerPath.endsWith(".qmc0")
                ) {
                    File file = new File(path);
                    Mp3Info audioInfo = new Mp3Info();
                    audioInfo.setTitle(file.getName());
                    audioInfo.setUrl(file.getPath());
                    audioInfo.setFileName(file.getName());
                    // Create time and duration are read per file inside the loop, so each match
                    // costs a file lookup before the list is shown.
                    audioInfo.setCreateTime(MediaUtils.getCreateTime(file.getPath()));
                    audioInfo.setDuration(AudioPlayer.getDuration(audioInfo.getUrl()));
                    audioInfos.add(audioInfo);
                }
            }
            // Closed only when the query returned a cursor; a null result leaves audioInfos empty.
            cursor.close();
        }

        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.release();
        // Listeners on the "refresh" tag are told that playback stopped, after the local player
        // has been released.
        RxBus.get().post("refresh", new BusEvent("stop_play"));
        Intent intent = new Intent(AudioSelectActivity.this, PlayerService.class);
        stopService(intent);
    }
}
