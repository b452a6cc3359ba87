/*
 * Builds a tool menu: five named groups of tool entries in a sticky-header list, kept in step with
 * a tab strip over a ViewPager of empty pages. onCreateView binds the views and styles the title,
 * and initTitleBar then calls setupTabsAndLists to fill the groups and wire the list adapter and
 * both scroll listeners. A tap on an entry goes through onToolClick, which debounces and checks
 * storage permission, and then startToolActivity switches on the entry id to open the matching
 * screen. The fields selectedPage and pagerDriven are shared by the list and pager listeners, so a
 * scroll started by a tab change doesn't push the groups it passes back onto the tabs.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.utils.common.SpCache;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.ToolsBean;
import com.my.peiyin.bl.bizinterface.model.ToolsParentBean;
import com.my.peiyin.bl.tts.RecordActivity;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.ToolsParentAdapter;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.peiyin.ui.tools.AudioChangeActivity;
import com.my.peiyin.ui.tools.AudioConcatActivity;
import com.my.peiyin.ui.tools.AudioCutActivity;
import com.my.peiyin.ui.tools.AudioExtractActivity;
import com.my.peiyin.ui.tools.AudioFaceActivity;
import com.my.peiyin.ui.tools.AudioFmodActivity;
import com.my.peiyin.ui.tools.AudioFormatActivity;
import com.my.peiyin.ui.tools.AudioMusicActivity;
import com.my.peiyin.ui.tools.AudioVolumeActivity;
import com.my.peiyin.ui.tools.ExtractAudioActivity;
import com.my.peiyin.ui.tools.ExtractCopyActivity;
import com.my.peiyin.ui.tools.MD5Activity;
import com.my.peiyin.ui.tools.PicToTxtActivity;
import com.my.peiyin.ui.tools.RemoveWatermarkActivity;
import com.my.peiyin.ui.tools.TranslateActivity;
import com.my.peiyin.ui.tts.MultiDubbingActivity;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.peiyin.ui.view.recyclerview.StickyTopicItemLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends DialogImmersionFragment {


    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_banner_iv)
    ImageView mBannerIv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ToolsParentAdapter toolsAdapter;
    StickyTopicItemLayoutManager layoutManager;
    /**
     * Each of these five lists backs one group. They are fields that setupTabsAndLists clears
     * before refilling, so a rebuild doesn't duplicate entries.
     */
    private final List<ToolsBean> hotTools = new ArrayList<ToolsBean>();
    private final List<ToolsBean> audioTools = new ArrayList<ToolsBean>();
    private final List<ToolsBean> videoTools = new ArrayList<ToolsBean>();
    private final List<ToolsBean> voiceTools = new ArrayList<ToolsBean>();
    private final List<ToolsBean> textTools = new ArrayList<ToolsBean>();
    /**
     * Group order must match tabTitles, because both scroll listeners use a group's index in this
     * list as its tab index.
     */
    private final List<ToolsParentBean> toolGroups = new ArrayList<ToolsParentBean>();
    /**
     * These titles name the tabs in the same order as the group titles built below, so adding a
     * group needs a title at the same index here.
     */
    private String[] tabTitles = {"热门工具", "音频工具", "视频工具", "转语音工具", "转文字工具"};
    /**
     * Holds one BlankFragment per tab, so the pages show nothing and the tab strip only picks an
     * index for the list.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private int scrollState = 0;
    /**
     * Read once, when the fragment object is built; a rebuild of the lists reuses this value and
     * does not ask the remote config again.
     */
    private boolean showRemoveWatermark = RemoteConfigManager.getInstance().isDeWatermark();

    @OnClick(R.id.m_back_iv)
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(requireActivity(), ChargeActivity.class);
        startActivity(intent);
    }

    /**
     * AppUtils.isRapidRepeat(600) turns away a repeated tap so one gesture doesn't open two
     * screens. When storage permission is missing, it passes a message list and a permission list,
     * matched by index, to AppUtils.startPermissionActivity and returns without launching. The
     * user has to tap the entry again after granting.
     */
    private void onToolClick(ToolsBean toolsBean){
        if(AppUtils.isRapidRepeat(600)){
            //快速点击
            return;
        }

        boolean hasPermission = PermissionHelper.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE");
        if (!hasPermission){
            //需要存储权限
            ArrayList<String> permissionStrList = new ArrayList<>();
            permissionStrList.add("存储权限用于获取SD卡中音视频文件，请同意授予权限!");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppUtils.startPermissionActivity(getActivity(), permissionStrList, permissionList);
            return;
        }

        startToolActivity(toolsBean);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // With no parent passed, the layout params on the layout's root element are not applied.
        View view = inflater.inflate(R.layout.fragment_tool, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        mRootLl.setBackgroundColor(getResources().getColor(R.color.backgroud));
        initStatusBar(mRootLl);
        // Must run after ButterKnife.bind, since it touches the bound views and also builds the
        // lists and tabs.
        this.initTitleBar();
        return view;
    }

    private void initTitleBar() {
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.title_txt));
        mTitleTv.setText("我的工具");
        setupTabsAndLists();

    }

    /**
     * Checks camera permission first and then OCR readiness; either one failing ends the call
     * without a launch. PicToTxtActivity gets a fresh output file path from MediaUtils and the
     * type "txt".
     */
    private void openCamera(){

        boolean hasPermission = PermissionHelper.hasPermission(getActivity(), "android.permission.CAMERA");
        if (!hasPermission){
            //需要相机权限
            ArrayList<String> permissionStrList = new ArrayList<>();
            permissionStrList.add("相机权限用于使用手机摄像头进行拍照");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.CAMERA");
            AppUtils.startPermissionActivity(getActivity(), permissionStrList, permissionList);
            return;
        }
        if(!AppUtils.isOcrReady()){
            return;
        }

        Intent intent = new Intent();
        intent.setClass(requireActivity(), PicToTxtActivity.class);
        intent.putExtra("outputFilePath", MediaUtils.createOutputFile(requireActivity()).getAbsolutePath());
        intent.putExtra("type", "txt");
        startActivity(intent);
    }

    /**
     * Every collection is cleared before it is filled, so calling this again (on each
     * onCreateView) rebuilds rather than appends. Some ids appear in more than one group, and
     * those entries open the same screen.
     */
    private void setupTabsAndLists() {
        fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(new BlankFragment());
        }
        // The tabs are given the same titles and the placeholder fragments, one page per group.
        mTabLayout.setViewPager(mViewPager, tabTitles, requireActivity(), fragments);
        mViewPager.setCurrentItem(0);

        toolGroups.clear();
        hotTools.clear();
        hotTools.add(new ToolsBean(HotToolIds.ID_MULTI_DUBBING, R.mipmap.menu_multi_dubbing, "多人配音", null));
        hotTools.add(new ToolsBean(HotToolIds.ID_VOICE_SWITCH, R.mipmap.menu_audio_tone, "音频变声", null));
        hotTools.add(new ToolsBean(HotToolIds.ID_VOICE_TRANSLATION, R.mipmap.menu_voice_translation, "语音翻译", null));
        hotTools.add(new ToolsBean(HotToolIds.ID_TRIPLE_COVER, R.mipmap.menu_audio_triple_cover, "三联封面", null));
        hotTools.add(new ToolsBean(HotToolIds.ID_RECORDER, R.mipmap.menu_recorder, "录音机", null));
        hotTools.add(new ToolsBean(HotToolIds.ID_EXTRACT, R.mipmap.menu_audio_extract_copy, "文案提取", null));
        toolGroups.add(new ToolsParentBean(hotTools, "热门工具"));

        audioTools.clear();
        audioTools.add(new ToolsBean(AudioToolIds.ID_AUDIO_CUT, R.mipmap.menu_cut, "音频剪辑", null));
        audioTools.add(new ToolsBean(AudioToolIds.ID_AUDIO_CONCAT, R.mipmap.menu_concat, "音频拼接", null));
        audioTools.add(new ToolsBean(AudioToolIds.ID_AUDIO_MUSIC, R.mipmap.menu_add_background_sound, "背景音乐", null));
        audioTools.add(new ToolsBean(AudioToolIds.ID_AUDIO_VOLUME_ADJUST, R.mipmap.menu_volume, "音量调整", null));
        audioTools.add(new ToolsBean(AudioToolIds.ID_AUDIO_CHANGE, R.mipmap.menu_audio_changer, "音频修改", null));
        audioTools.add(new ToolsBean(AudioToolIds.ID_AUDIO_FORMAT, R.mipmap.menu_format, "格式转换", null));
        // Same id as the hot-tools voice-switch entry, so startToolActivity sends it to
        // AudioFmodActivity too.
        audioTools.add(new ToolsBean(HotToolIds.ID_VOICE_SWITCH, R.mipmap.menu_audio_tone, "音频变声", null));

        toolGroups.add(new ToolsParentBean(audioTools, "音频工具"));

        videoTools.clear();
        // The video group holds four entries when the flag is set and three otherwise. Clicks look
        // up the ToolsBean itself rather than a fixed index, so routing still works when positions
        // shift.
        if (showRemoveWatermark) {
            videoTools.add(new ToolsBean(VideoToolIds.ID_REMOVE_WATERMARK, R.mipmap.menu_audio_remove_watermark, "去除水印", null));
        }
        videoTools.add(new ToolsBean(VideoToolIds.ID_MIDIFY_MD5, R.mipmap.menu_audio_md5_change, "MD5修改", null));
        videoTools.add(new ToolsBean(VideoToolIds.ID_AUDIO_EXTRACT, R.mipmap.menu_audio_extract, "音频提取", null));
        videoTools.add(new ToolsBean(HotToolIds.ID_TRIPLE_COVER, R.mipmap.menu_audio_triple_cover, "三联封面", null));

        toolGroups.add(new ToolsParentBean(videoTools, "视频工具"));

        voiceTools.clear();
        voiceTools.add(new ToolsBean(VoiceToolIds.ID_VIDEO_TO_VOICE, R.mipmap.menu_video_to_voice, "视频转语音", null));
        voiceTools.add(new ToolsBean(HotToolIds.ID_MULTI_DUBBING, R.mipmap.menu_multi_dubbing, "多人配音", null));
        voiceTools.add(new ToolsBean(VoiceToolIds.ID_PICTURE_TO_VOICE, R.mipmap.menu_picture_to_voice, "图片转语音", null));
        voiceTools.add(new ToolsBean(HotToolIds.ID_RECORDER, R.mipmap.menu_recorder, "录音机", null));

        toolGroups.add(new ToolsParentBean(voiceTools, "转语音工具"));

        textTools.clear();
        textTools.add(new ToolsBean(TextToolIds.ID_AUDIO_TO_TXT, R.mipmap.menu_audio_to_text, "音频转文字", null));
        textTools.add(new ToolsBean(TextToolIds.ID_PICTURE_TO_TXT, R.mipmap.menu_take_pictures, "图片转文字", null));
        textTools.add(new ToolsBean(TextToolIds.ID_VIDEO_TO_TXT, R.mipmap.menu_video_to_text, "视频转文字", null));
        textTools.add(new ToolsBean(TextToolIds.ID_TAKE_PICTURES, R.mipmap.menu_take_pictures, "拍照取字", null));
        textTools.add(new ToolsBean(HotToolIds.ID_VOICE_TRANSLATION, R.mipmap.menu_voice_translation, "语音翻译", null));
        textTools.add(new ToolsBean(HotToolIds.ID_EXTRACT, R.mipmap.menu_audio_extract_copy, "文案提取", null));
        toolGroups.add(new ToolsParentBean(textTools, "转文字工具"));

        toolsAdapter = new ToolsParentAdapter(requireContext());
        toolsAdapter.setData(toolGroups);
        // row is the group index and col the entry index within that group. For example, row 1,
        // col 6 resolves to the voice-switch entry in audioTools and opens AudioFmodActivity.
        toolsAdapter.setOnItemClickListener(new ToolsParentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int row, int col) {
                onToolClick(toolGroups.get(row).getToolsBeans().get(col));
            }
        });
        mRecyclerView.setAdapter(toolsAdapter);
        // Kept in a field because both listeners read findFirstVisibleItemPosition from it.
        layoutManager = new StickyTopicItemLayoutManager(requireContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter receives toolGroups, and this position is used as a group index,
                // which equals a tab index.
                int position = layoutManager.findFirstVisibleItemPosition();
                //由切换标签引起的滚动，到达目标分组前不反向同步标签
                if (pagerDriven) {
                    // Example: while group 0 is on top, picking tab 3 sets selectedPage to 3. The
                    // scroll then passes positions 1 and 2 without moving the tab, and the flag
                    // clears only when group 3 reaches the top.
                    if (selectedPage == position) {
                        pagerDriven = false;
                    }
                } else if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A drag hands control back to the user. Clearing the flag here lets the tabs
                    // follow the list again even when the smooth scroll never brought selectedPage
                    // to the top.
                    pagerDriven = false;
                }
            }
        });

        // Only onPageSelected does any work; the other two callbacks are required by the
        // interface.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The list already shows this group at the top, so the page follows the list.
                if (layoutManager.findFirstVisibleItemPosition() == i) {
                    return;
                }
                // Both fields are set before the scroll starts, because onScrolled fires during
                // the smooth scroll and would otherwise snap the pager to each group it passes.
                selectedPage = i;
                pagerDriven = true;
                mRecyclerView.smoothScrollToPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * The target group of the last tab-started scroll. It is meaningful only while pagerDriven is
     * true.
     */
    int selectedPage = 0;
    boolean pagerDriven = false;

    /**
     * Each matched case starts its screen and returns; an id with no case does nothing.
     * ID_AUDIO_EXTRACT and ID_VIDEO_TO_VOICE both open AudioExtractActivity.
     */
    private void startToolActivity(ToolsBean toolsBean) {
        switch (toolsBean.getId()) {
            case HotToolIds.ID_MULTI_DUBBING:
                startActivity(new Intent(requireActivity(), MultiDubbingActivity.class));
                return;

            case AudioToolIds.ID_AUDIO_CUT:
                startActivity(new Intent(requireActivity(), AudioCutActivity.class));
                return;

            case AudioToolIds.ID_AUDIO_CONCAT:
                startActivity(new Intent(requireActivity(), AudioConcatActivity.class));
                return;

            case AudioToolIds.ID_AUDIO_MUSIC:
                startActivity(new Intent(requireActivity(), AudioMusicActivity.class));
                return;

            case AudioToolIds.ID_AUDIO_VOLUME_ADJUST:
                startActivity(new Intent(requireActivity(), AudioVolumeActivity.class));
                return;

            case AudioToolIds.ID_AUDIO_CHANGE:
                startActivity(new Intent(requireActivity(), AudioChangeActivity.class));
                return;

            case AudioToolIds.ID_AUDIO_FORMAT:
                startActivity(new Intent(requireActivity(), AudioFormatActivity.class));
                return;

            case HotToolIds.ID_VOICE_SWITCH:
                startActivity(new Intent(requireActivity(), AudioFmodActivity.class));
                return;

            case HotToolIds.ID_TRIPLE_COVER:
                startActivity(new Intent(requireActivity(), AudioFaceActivity.class));
                return;

            case VideoToolIds.ID_REMOVE_WATERMARK:
                startActivity(new Intent(requireActivity(), RemoveWatermarkActivity.class));
                return;

            case VideoToolIds.ID_MIDIFY_MD5:
                startActivity(new Intent(requireActivity(), MD5Activity.class));
                return;


            case VideoToolIds.ID_AUDIO_EXTRACT:
            case VoiceToolIds.ID_VIDEO_TO_VOICE:
                startActivity(new Intent(requireActivity(), AudioExtractActivity.class));
                return;


            // Uses the same OCR readiness gate as the text tools. It passes type "mp3" and an
            // output file path, so PicToTxtActivity serves both picture-to-voice and
            // picture-to-text.
            case VoiceToolIds.ID_PICTURE_TO_VOICE:
                if(!AppUtils.isOcrReady()){
                    return;
                }
                Intent imageIntent = new Intent();
                imageIntent.setClass(requireActivity(), PicToTxtActivity.class);
                imageIntent.putExtra("type", "mp3");
                imageIntent.putExtra("outputFilePath", MediaUtils.createOutputFile(requireActivity()).getAbsolutePath());
                startActivity(imageIntent);
                return;

            case HotToolIds.ID_VOICE_TRANSLATION:
                startActivity(new Intent(requireActivity(), TranslateActivity.class));
                return;

            case HotToolIds.ID_EXTRACT:
                startActivity(new Intent(requireActivity(), ExtractCopyActivity.class));
                return;

            case HotToolIds.ID_RECORDER:
                startActivity(new Intent(requireActivity(), RecordActivity.class));
                return;

            // The braces give this case and the next their own intent variable. Without them, the
            // two declarations would clash with each other and with the picture-to-text case's
            // intent.
            case TextToolIds.ID_AUDIO_TO_TXT: {
                Intent intent = new Intent();
                intent.setClass(requireActivity(), ExtractAudioActivity.class);
                intent.putExtra("type", "mp3");
                startActivity(intent);
                return;
            }

            // Same screen as audio-to-text; only the "type" extra, "video" instead of "mp3", tells
            // them apart.
            case TextToolIds.ID_VIDEO_TO_TXT: {
                Intent intent = new Intent();
                intent.setClass(requireActivity(), ExtractAudioActivity.class);
                intent.putExtra("type", "video");
                startActivity(intent);
                return;
            }

            // Taking pictures goes through openCamera, which adds the camera permission check.
            case TextToolIds.ID_TAKE_PICTURES:
                openCamera();
                return;

            case TextToolIds.ID_PICTURE_TO_TXT:
                if(!AppUtils.isOcrReady()){
                    return;
                }
                // Unlike openCamera, this path writes refuse_camera as true to SpCache before
                // launching PicToTxtActivity with the same "txt" type and output path extras.
                SpCache.put(requireActivity(), "refuse_camera", Boolean.TRUE);
                Intent intent = new Intent();
                intent.setClass(requireActivity(), PicToTxtActivity.class);
                intent.putExtra("type", "txt");
                intent.putExtra("outputFilePath", MediaUtils.createOutputFile(requireActivity()).getAbsolutePath());
                startActivity(intent);

                return;
        }
    }

    /**
     * These ids are case labels in one switch, so their values must be distinct across all five
     * holder classes; a duplicate would not compile. They are also matched against the ids stored
     * in each ToolsBean.
     */
    class HotToolIds {
        final static int ID_MULTI_DUBBING = 0;
        final static int ID_VOICE_SWITCH = 3;
        final static int ID_VOICE_TRANSLATION = 4;
        final static int ID_TRIPLE_COVER = 5;
        final static int ID_RECORDER = 6;
        final static int ID_EXTRACT = 7;

    }

    class AudioToolIds {
        final static int ID_AUDIO_CUT = 8;
        final static int ID_AUDIO_CONCAT = 9;
        final static int ID_AUDIO_MUSIC = 10;
        final static int ID_AUDIO_VOLUME_ADJUST = 11;
        final static int ID_AUDIO_CHANGE = 12;
        final static int ID_AUDIO_FORMAT = 13;
    }

    class VideoToolIds {
        final static int ID_REMOVE_WATERMARK = 14;
        final static int ID_MIDIFY_MD5 = 15;
        final static int ID_AUDIO_EXTRACT = 16;
    }

    class VoiceToolIds {
        final static int ID_VIDEO_TO_VOICE = 17;
        final static int ID_PICTURE_TO_VOICE = 18;
    }

    /**
     * ID_TAKE_PICTURES is listed last but has the lowest value here, 19, which sits between the
     * voice ids and the other text ids.
     */
    class TextToolIds {
        final static int ID_AUDIO_TO_TXT = 20;
        final static int ID_VIDEO_TO_TXT = 21;
        final static int ID_PICTURE_TO_TXT = 22;
        final static int ID_TAKE_PICTURES = 19;
    }
}
