/*
 * Builds a multi-speaker dubbing script as a chat-style list of VoicePerson rows, then previews or
 * exports it as one audio file. Rows hold text, anchor, alignment (type 0 left, 1 right) or, for
 * sound effects, type 2 with a ready file path. Play and export walk the list through
 * synthesizeAt: unsynthesized rows go to SynthesizerManage, whose onSynthesizeEnd callback
 * re-enters synthesizeAt, and the player's completion callback moves preview on to the next row.
 * mode selects single preview, continuous play or export, and voicePersons is written back to
 * UserManager after each edit.
 */
package com.my.peiyin.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.BaseSynthesizer;
import com.my.peiyin.bl.tts.SynthesizerManage;
import com.my.peiyin.bl.tts.VoicePerson;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.network.callback.TextCallback;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.dialog.TextConfirmDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.InputTextDialog;
import com.my.peiyin.dialog.ExpiryDialog;
import com.my.peiyin.handler.HandlerHost;
import com.my.peiyin.handler.HandlerUtil;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.UseAnchorAdapter;
import com.my.peiyin.ui.adapter.ChatMsgAdapter;
import com.my.peiyin.ui.adapter.rv.BaseViewHolder;
import com.my.peiyin.ui.bgmusic.SelectMusicActivity;
import com.my.peiyin.ui.bgmusic.SoundEffectActivity;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.peiyin.ui.tts.AnchorActivity;
import com.my.peiyin.ui.tts.TTsSettingsActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import app.utils.common.SpCache;
import app.utils.common.IdGenerator;
import app.utils.common.TimeTextUtils;
import app.utils.common.ToastUtil;
import com.my.peiyin.AudioFileTools;
import tools.play.state.PlayStateHolder;

/**
 * 多人配音
 */
public class MultiDubbingFragment extends DialogImmersionFragment implements View.OnClickListener, DelayTimeView.ProgressListener, BaseSynthesizer.SynthesizerManageListener, HandlerHost {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Grid of the saved anchors. onAnchorItemClick treats the cell one past the end of anchorBeans
     * as the button that opens the anchor picker.
     */
    private GridView anchorGridView;

    /**
     * menuLayout, anchorGridView and playExportLayout are hidden while the soft keyboard is open,
     * and delayPanel is shown in their place; setKeyboardVisible swaps them back.
     */
    private LinearLayoutCompat menuLayout;
    private LinearLayoutCompat playExportLayout;
    private LinearLayoutCompat delayPanel;

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView sendTextView;
    private TextView playTextView;
    private TextView exportTextView;
    private TextView backgroundSoundTextView;

    private EditText inputEditText;


    /**
     * Background track chosen by loadDownloadTasks from the stored music name; onPlayClick plays
     * its localPath under the preview, and it is null when no music name is stored.
     */
    private DownloadTask bgMusicTask;
    private TextView progressTextView;
    /**
     * The pause slider; its progress reaches onProgress, which rewrites pauseText and the label
     * beside it.
     */
    DelayTimeView delayTimeView;
    LinearLayoutManager layoutManager;
    private ChatMsgAdapter messageAdapter;

    /**
     * The script rows, loaded from UserManager when the fragment is created; every add, edit, move
     * of alignment and delete calls saveMultiVoiceList, and onDestroy saves it once more.
     */
    private List<VoicePerson> voicePersons = UserManager.getInstance().getMultiVoiceList();

    LoadingDialog loadingDialog;

    UseAnchorAdapter useAnchorAdapter;
    /**
     * Anchors shown in the grid; loadAnchors replaces it with the list stored in UserManager and
     * may insert the current voice at the front.
     */
    List<AnchorDetail.AnchorBean> anchorBeans = new ArrayList<>();
    /**
     * Pause tag inserted at the cursor by the insert button. The "[N秒]" form is the one
     * parseTimeTags looks for at the start of the first row and the end of the last row.
     */
    String pauseText = "[0.5秒]";

    /**
     * NONE previews one row, CONTINUE plays rows in order from the first, EXPORT synthesizes every
     * row and then merges them; showLoadingDialog also writes -99 here when back is pressed during
     * synthesis.
     */
    private final int NONE = 0;
    private final int CONTINUE = 1;
    private final int EXPORT = 2;
    private int mode = NONE;
    /**
     * One request object reused for each row's synthesis and then filled with the merged script
     * for export; initTts creates it and hands it to PermissionChecker.
     */
    private TTSData ttsData = null;

    /**
     * Index of the row being synthesized. -1 means none has started, and onSynthesizeEnd ignores
     * callbacks while it stays -1.
     */
    private int playingIndex = -1;
    /**
     * Index of the row being played; the completion callback advances it in CONTINUE mode.
     */
    private int currentPosition = -1;

    /**
     * Listener on ttsPlayer that keeps the play button label in step and chains continuous
     * playback.
     */
    private final com.my.peiyin.base.play.LogUtil2.PlayListener playListener = new com.my.peiyin.base.play.LogUtil2.PlayListener() {
        @Override
        public void onPlayPrepared() {
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayStop() {
            // An explicit stop only resets the button; it does not touch currentPosition or mode.
            setPlayingState(false);
        }

        @Override
        public void onPlayComplete() {
            // Work is posted 60 ms later through the fragment's handler instead of running inside
            // the player's callback.
            postDelayedOnce(new Runnable() {
                @Override
                public void run() {
                    // Clears the playing mark of the row that just finished before deciding what
                    // plays next.
                    messageAdapter.updatePlayType(currentPosition, 0);
                    // 再播放下一个
                    if (CONTINUE == mode && currentPosition < voicePersons.size() - 1) {
                        // Moves on while a later row exists: with three rows and currentPosition
                        // 1, 1 < 2 holds and row 2 plays; after row 2, 2 < 2 fails and the else
                        // branch ends playback.
                        currentPosition++;
                        playFrom(currentPosition);
                        setPlayingState(true);
                    } else {
                        // Stops AudioPlayer, which onPlayClick uses for the background track, and
                        // closes any loading dialog left open.
                        AudioPlayer.stop();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        setPlayingState(false);
                    }
                }
            }, 60);

        }
    };
    /**
     * Scroller reused by synthesizeAt to bring the row being handled into view; SNAP_TO_ANY
     * scrolls only as far as needed to make it visible.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Plays finished rows and sound effects by file path; created in initTts with playListener
     * attached.
     */
    private com.my.peiyin.base.play.LogUtil2 ttsPlayer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration comes before initViews so refresh events reach onRefresh; initTts runs
        // after initViews, so ttsPlayer and ttsData are still null while the views and anchors are
        // set up.
        rootView = inflater.inflate(R.layout.fragment_multi_dubbing, null);
        RxBus.get().register(this);
        initViews();
        initTts();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Saves the script first, then stops both players and any synthesis, and detaches the
        // synthesizer listener so no callback reaches the destroyed fragment.
        UserManager.getInstance().saveMultiVoiceList(voicePersons);
        stopPlayer();
        stopAllPlayback();
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(null);
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives every "refresh" event on the main thread and branches on the event's tag string;
     * tags not listed here, such as "stop_play", fall through with no effect.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent content) {
        String tag = content.tag;
        if (tag.equals("anchor2")) {
            // Another screen changed the anchor selection, so the grid, selection and background
            // music are rebuilt.
            loadAnchors();
        } else if (tag.equals("music")) {
            // 显示音乐名称
            showBgMusicName(UserManager.getInstance().getBackgroundMusicName());
            // 找到音乐的本地地址
            loadDownloadTasks();
        } else if (tag.equals("stopSyscIndex")) {
            int index = content.status;
        } else if ("vip".equals(tag)) {

        } else if ("sound_effect".equals(tag)) {
            // A picked sound effect becomes a type 2 row whose path is the downloaded file, so it
            // needs no synthesis; its name doubles as its text and the task size is stored as its
            // duration.
            DownloadTask item = (DownloadTask) content.getData();
            VoicePerson person = new VoicePerson();
            person.type = 2;
            person.name = item.name;
            person.input = item.name;
            person.duration = item.size;
            person.setPath(item.localPath);
            voicePersons.add(person);
            messageAdapter.refreshItem(voicePersons.size() - 1);
            if (messageAdapter != null && messageAdapter.getItemCount() > 1) {
                // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset value, so this just
                // scrolls far enough to show the new last row.
                layoutManager.scrollToPositionWithOffset(messageAdapter.getItemCount() - 1, Integer.MIN_VALUE);
            }
            UserManager.getInstance().saveMultiVoiceList(voicePersons);
        } else if ("anchor3".equals(tag)) {
            // Reloads the saved rows into the existing list object instead of replacing it, so the
            // field keeps the list already used by the code below.
            voicePersons.clear();
            voicePersons.addAll(UserManager.getInstance().getMultiVoiceList());
            messageAdapter.notifyDataSetChanged();
        } else if (tag.equals("keyboard_open")) {
            // The keyboard events only swap the bottom panels through setKeyboardVisible.
            setKeyboardVisible(true);
        } else if (tag.equals("keyboard_close")) {
            setKeyboardVisible(false);
        }
    }

    /**
     * true shows only the pause panel above the keyboard; false restores the menu, anchor grid and
     * play/export bar.
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            menuLayout.setVisibility(View.GONE);
            anchorGridView.setVisibility(View.GONE);
            playExportLayout.setVisibility(View.GONE);
            delayPanel.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            anchorGridView.setVisibility(View.VISIBLE);
            playExportLayout.setVisibility(View.VISIBLE);
            delayPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A task id other than 1 closes the loading dialog and drops the reference, so
     * showLoadingDialog creates a fresh one next time.
     */
    @Override
    public void onSynthesizeCombine(int currentTaskId) {
        if (currentTaskId != 1) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Called when a row's synthesis finishes. It returns early when the fragment is detached, the
     * script is empty or no row has been started.
     */
    @Override
    public void onSynthesizeEnd(int status, String message) {
        if (getActivity() == null || voicePersons.size() < 1 || playingIndex == -1) {
            return;
        }
        if (playingIndex < voicePersons.size()) {
            // The work is posted with runOnUiThread because it touches dialogs and the adapter.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // During CONTINUE or EXPORT the dialog stays up between rows and closes
                        // only after the last row; in NONE mode it closes after the single row.
                        if (mode == NONE || playingIndex == voicePersons.size() - 1) {
                            if (loadingDialog != null) loadingDialog.dismiss();
                        }
                        // A non-zero status shows the synthesizer's message, or a default network
                        // hint when it is empty; OK cancels the synthesizer and clears its PCM
                        // cache, and the return skips the row refresh.
                        if (status != 0) {
                            String text = StringUtil.isEmpty(message)
                                    ? "合成异常，请检查网络后重试或者切换其他发音人后重试！"
                                    : message;
                            new AlertDialog.Builder(requireActivity())
                                    .setTitle(null)
                                    .setMessage(text)
                                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int whichButton) {
                                            onSynthesizePause();
                                            SynthesizerManage.instance(requireActivity()).cancel();
                                            clearPcmCache();
                                        }
                                    }).show();
                            return;
                        } else if (status == 0) {
                            // On success the same index goes back into synthesizeAt so its
                            // already-synthesized branch plays it (preview) or moves to the next
                            // index (export, realtime false).
                            SynthesizerManage.instance(requireActivity()).isMulti = true;
                            SynthesizerManage.instance(getActivity()).mVoicePerson = null;
                            SynthesizerManage.instance(requireActivity()).mTotalBufferProgress = 100;
                            synthesizeAt(playingIndex, mode == EXPORT ? false : true, false);
                        }
                        // The row is redrawn 600 ms later; playingIndex is read when the Runnable
                        // runs, by which time export may have moved it to a later row.
                        postDelayedOnce(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.refreshItem(playingIndex);
                            }
                        }, 600);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onSynthesizeBufferProgress(int writePcmTotalSize) {

    }

    @Override
    public void onSynthesizePlayProgress(int playProgress) {

    }

    @Override
    public void onSynthesizeRange(int start, int end) {

    }

    @Override
    public void onSynthesizeFlameEnd(int status, String errorMessage) {

    }

    @Override
    public void onSynthesizeFile(TTSData ttsData, int c) throws IOException {
    }

    @Override
    public void onSynthesizePause() {

    }

    @Override
    public void onSynthesizePlaying() {

    }

    /**
     * Read from SpCache in initViews and used by loadAnchors to decide whether stored voices whose
     * names contain certain markers are replaced.
     */
    boolean showYzs;

    @SuppressLint("NotifyDataSetChanged")
    private void initViews() {
        // SpCache returns an Object, so the stored flag is cast, with false as the default when
        // nothing is stored.
        showYzs = (boolean) SpCache.get(getActivity(), "isShowYZS", false);

        recyclerView = rootView.findViewById(R.id.msg_rv);
        anchorGridView = rootView.findViewById(R.id.anchor_gv);
        menuLayout = rootView.findViewById(R.id.menu_ll);
        playExportLayout = rootView.findViewById(R.id.play_export_ll);
        delayPanel = rootView.findViewById(R.id.delay_panel);

        leftTextView = rootView.findViewById(R.id.left_tv);
        rightTextView = rootView.findViewById(R.id.right_tv);
        inputEditText = rootView.findViewById(R.id.input_et);
        sendTextView = rootView.findViewById(R.id.send_tv);

        playTextView = rootView.findViewById(R.id.play_tv);
        exportTextView = rootView.findViewById(R.id.export_tv);

        backgroundSoundTextView = rootView.findViewById(R.id.background_sound_tv);

        progressTextView = rootView.findViewById(R.id.m_progress_tv);

        delayTimeView = rootView.findViewById(R.id.pause);
        delayTimeView.setProgressListener(this);

        rootView.findViewById(R.id.m_insert_tv).setOnClickListener(this);
        rootView.findViewById(R.id.sound_effect_tv).setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        backgroundSoundTextView.setOnClickListener(this);
        playTextView.setOnClickListener(this);
        exportTextView.setOnClickListener(this);

        // Left alignment is preselected; send_tv reads rightTextView's selection, so new rows
        // start as type 0.
        leftTextView.setSelected(true);

        // 初始化 recyclerView 及其 adapter
        messageAdapter = new ChatMsgAdapter(requireContext());
        // The adapter is given voicePersons; rows are later added through getItems() while saves
        // go through voicePersons.
        messageAdapter.setData(voicePersons);
        messageAdapter.setOnItemLongClickListener((rv, v, position) -> onTextLongClick(rv, v, position));
        messageAdapter.setOnChildLongClickListener(R.id.content_tv, (rv, v, position) -> onContentLongClick(rv, v, position));
        messageAdapter.setOnChildLongClickListener(R.id.msg_sound_iv, (rv, v, position) -> onMsgSoundLongClick(rv, v, position));
        messageAdapter.setOnChildClickListener(R.id.head_iv, (rv, v, position) -> onHeadClick(rv, v, position));
        messageAdapter.setOnChildClickListener(R.id.up_iv, (rv, v, position) -> moveItemUp(rv, v, position));
        messageAdapter.setOnChildClickListener(R.id.down_iv, (rv, v, position) -> moveItemDown(rv, v, position));
        messageAdapter.setOnChildClickListener(R.id.left_iv, (rv, v, position) -> setLeftAlign(rv, v, position));
        messageAdapter.setOnChildClickListener(R.id.right_iv, (rv, v, position) -> setRightAlign(rv, v, position));
        messageAdapter.setOnChildClickListener(R.id.remove_iv, (rv, v, position) -> onRemoveClick(rv, v, position));
        // Tapping the text opens the edit dialog, except on type 2 rows, whose text is only the
        // effect's name.
        messageAdapter.setOnChildClickListener(R.id.content_tv, new BaseViewHolder.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView rv, View v, int position) {
                if (messageAdapter.getItems() != null) {
                    VoicePerson item = (VoicePerson) messageAdapter.getItems().get(position);
                    if (item.type == 2) {
                        return;
                    }
                    showEditDialog(position, item.input);
                }
            }
        });
        // Tapping the sound icon needs a login. A row not marked playing (playType other than 1)
        // is previewed alone in NONE mode; a playing, synthesized row is stopped and unmarked.
        messageAdapter.setOnChildClickListener(R.id.msg_sound_iv, new BaseViewHolder.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView rv, View v, int position) {
                if (messageAdapter.getItems() != null) {
                    if (!UserProfile.getInstance().isLoggedIn()) {
                        AppUtils.goLogin(getActivity());
                        return;
                    }
                    VoicePerson item = (VoicePerson) messageAdapter.getItems().get(position);
                    mode = NONE;
                    if (item.playType != 1) {
                        playFrom(position);
                    } else {
                        if (!item.isSynthesized()) {

                        } else {
                            ((VoicePerson) messageAdapter.getItems().get(position)).playType = 0;
                            stopAllPlayback();
                            messageAdapter.refreshItem(position);
                        }
                    }
                }
            }
        });

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(messageAdapter);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);

        useAnchorAdapter = new UseAnchorAdapter(getActivity());
        anchorGridView.setAdapter(useAnchorAdapter);
        anchorGridView.setOnItemClickListener((parent, view, position, id) -> onAnchorItemClick(parent, view, position, id));

        // Default scroller for synthesizeAt; the move handlers build their own instances.
        smoothScroller = new LinearSmoothScroller(requireContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_ANY;
            }
        };
        // Clears the stored "loop_index" value each time the view is built.
        SpCache.remove(MyApplication.getInstance(), "loop_index");
        // Tells other subscribers to stop playback; this fragment's own onRefresh has no branch
        // for "stop_play".
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        // Must follow the creation of useAnchorAdapter, because loadAnchors sets its selection and
        // data.
        loadAnchors();
    }

    /**
     * Long-pressing the sound icon toggles the row's expanded state, like the long-press on the
     * row and its text.
     */
    private boolean onMsgSoundLongClick(RecyclerView rv, View v, int position) {
        messageAdapter.toggleExpand(position);
        return true;
    }

    /**
     * 左边移动到右边
     */
    private void setRightAlign(RecyclerView rv, View v, int position) {
        // Only a row already of type 1 is left alone; any other type, including 2, is set to 1 and
        // saved.
        if (voicePersons.get(position).type == 1) {
            ToastUtil.show(getActivity(), getString(R.string.已经居右啦));
        } else {
            voicePersons.get(position).type = 1;
            messageAdapter.refreshItem(position);
            UserManager.getInstance().saveMultiVoiceList(voicePersons);
        }
    }

    /**
     * Mirror of setRightAlign: anything not of type 0 becomes 0 and the list is saved.
     */
    private void setLeftAlign(RecyclerView rv, View v, int position) {
        if (voicePersons.get(position).type == 0) {
            ToastUtil.show(getActivity(), getString(R.string.已经居左啦));
        } else {
            voicePersons.get(position).type = 0;
            messageAdapter.refreshItem(position);
            UserManager.getInstance().saveMultiVoiceList(voicePersons);
        }
    }

    /**
     * 头像点击时触发
     */
    private void onHeadClick(RecyclerView rv, View v, int position) {
        messageAdapter.toggleExpand(position);
    }

    /**
     * 上移一项，移动成功后滚动到新位置
     */
    private void moveItemUp(RecyclerView rv, View v, int position) {
        // moveUp reports whether the row moved; only then is the list scrolled. Moving row 3 up
        // puts it at index 2, the target used here.
        if (messageAdapter.moveUp(position)) {
            // A new scroller is built for each move instead of reusing the shared field value.
            smoothScroller = new LinearSmoothScroller(requireContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_ANY;
                }
            };
            // 以平滑滚动至指定索引
            smoothScroller.setTargetPosition(position - 1);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    private void moveItemDown(RecyclerView rv, View v, int position) {
        // Same as moveItemUp in the other direction: moving row 1 down scrolls to index 2.
        if (messageAdapter.moveDown(position)) {
            smoothScroller = new LinearSmoothScroller(requireContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_ANY;
                }
            };
            smoothScroller.setTargetPosition(position + 1);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * 删除时触发
     */
    private void onRemoveClick(RecyclerView rv, View v, int position) {
        // Files generated for the row are deleted before it leaves the list, then the whole list
        // is redrawn and saved.
        if (messageAdapter.getItems() == null) {
            return;
        }
        voicePersons.get(position).clearPathFiles();
        messageAdapter.getItems().remove(position);
        messageAdapter.notifyDataSetChanged();
        UserManager.getInstance().saveMultiVoiceList(voicePersons);
    }

    /**
     * 长按时触发
     */
    private boolean onTextLongClick(RecyclerView rv, View v, int position) {
        messageAdapter.toggleExpand(position);
        return true;
    }

    /**
     * 长按时触发
     */
    private boolean onContentLongClick(RecyclerView rv, View v, int position) {
        messageAdapter.toggleExpand(position);
        return true;
    }

    /**
     * Resolves the stored background music name to a DownloadTask, searching finished downloads,
     * then paused ones, both case-insensitively, and stopping at the first match.
     */
    protected void loadDownloadTasks() {
        ArrayList<DownloadTask> finished = DownloadManage.getInstance().getFinishedTasks();
        ArrayList<DownloadTask> paused = DownloadManage.getInstance().getPausedTasks();
        int count = finished.size();
        DownloadTask item;
        boolean found = false;
        String name = UserManager.getInstance().getBackgroundMusicName();
        // With no stored name there is no background track, and the enabled flag is turned off in
        // the else branch.
        if (StringUtil.isNotEmpty(name) && !"".equals(name)) {
            for (int i = 0; i < count; i++) {
                item = finished.get(i);
                if (item.name.equalsIgnoreCase(name)) {
                    bgMusicTask = item;
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int i = 0; i < paused.size(); i++) {
                    item = paused.get(i);
                    if (item.name.equalsIgnoreCase(name)) {
                        bgMusicTask = item;
                        found = true;
                        break;
                    }
                }
            }
            // A stored name that matches no download falls back to the bundled raw track labelled
            // 免费音乐, with its local path in the music directory.
            if (!found && !StringUtil.isEmpty(name)) {
                DownloadTask task = new DownloadTask();
                task.name = "免费音乐";
                task.score = 0;
                task.taskFrom = DownloadTask.TaskFrom.Raw;
                task.rawId = R.raw.diamond;
                task.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
                bgMusicTask = task;
                backgroundSoundTextView.setText("免费音乐");
                found = true;
            }


            // The enabled flag follows whether a task was resolved.
            if (!found) {
                bgMusicTask = null;
                UserManager.getInstance().setBackgroundMusicEnabled(false);
            } else {
                UserManager.getInstance().setBackgroundMusicEnabled(true);
            }
        } else {
            bgMusicTask = null;
            UserManager.getInstance().setBackgroundMusicEnabled(false);
        }

        if (bgMusicTask != null && bgMusicTask.localPath != null) {
            // The stored music path holds a name and a path separated by ";". When the name
            // matches the resolved task, the stored path replaces the task's path.
            String[] oldMusic = UserManager.getInstance().getBackgroundMusicPath().split(";");
            if (bgMusicTask.name.equals(oldMusic[0])) {
                bgMusicTask.localPath = oldMusic[1];
                File file = new File(DownloadDirs.getTmpMp3File());
                // If the temporary mp3 is missing, the path is rebuilt in the music directory: a
                // Store task named "rain" with extension "mp3" gives "rain.mp3", otherwise just
                // "rain"; a Local task always gets ".mp3" appended; other sources keep the stored
                // path.
                if (!file.exists()) {
                    switch (bgMusicTask.taskFrom) {
                        case Store:
                            if (bgMusicTask.extension.endsWith("mp3")) {
                                bgMusicTask.localPath = DownloadDirs.getMusicDir() + bgMusicTask.name + ".mp3";
                            } else {
                                bgMusicTask.localPath = DownloadDirs.getMusicDir() + bgMusicTask.name;
                            }
                            break;
                        case Local:
                            bgMusicTask.localPath = DownloadDirs.getMusicDir() + bgMusicTask.name + ".mp3";
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Doubles as a stop button: while ttsPlayer is playing it stops playback and returns without
     * exporting.
     */
    private void exportAudio() {
        if (ttsPlayer != null && ttsPlayer.isPlaying()) {
            setPlayingState(false);
            if (ttsPlayer != null) {
                ttsPlayer.stopPlayback();
            }
        } else {
            // A user without the higher membership gets a prompt and no export if any row uses a
            // premium anchor.
            if (!PermissionChecker.getInstance(requireActivity()).isSvip()) {
                for (VoicePerson person : voicePersons) {
                    if (person.issvip) {
                        ExpiryDialog tipDialog = new ExpiryDialog(getActivity());
                        tipDialog.setContent("金牌主播", "开通会员后，尽情使用", 1);
                        tipDialog.show();
                        return;
                    }
                }
            }
            // Export starts at row 0 and proceeds through synthesizeAt until the index passes the
            // end, which triggers mergeAndExport.
            mode = EXPORT;
            playingIndex = 0;
            synthesizeAt(playingIndex, false, false);
        }
    }

    /**
     * Creates the preview player with playListener and the shared TTSData, which PermissionChecker
     * also receives.
     */
    private void initTts() {
        ttsPlayer = new com.my.peiyin.base.play.LogUtil2();
        ttsPlayer.setPlayListener(playListener);
        ttsData = new TTSData();
        PermissionChecker.getInstance(requireActivity()).setTtsData(ttsData);
    }

    /**
     * Records the global playing flag at once, while the label change is posted to the UI thread
     * so callbacks from other threads can use it.
     */
    private void setPlayingState(boolean isPlaying) {
        PlayStateHolder.setPlaying(isPlaying);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isPlaying) {
                    playTextView.setText("播放");
                } else {
                    playTextView.setText("暂停");
                }
            }
        });

    }

    /**
     * 居左或居右
     */
    private void setLeftRightSelected(boolean isLeft) {
        // Exactly one of the two alignment buttons is selected at any time.
        leftTextView.setSelected(isLeft);
        rightTextView.setSelected(!isLeft);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                // Sending needs non-empty trimmed text and a login; each failure returns before a
                // row is created.
                String string = inputEditText.getText().toString().trim();
                if (StringUtil.isEmpty(string)) {
                    showToast("请输入内容");
                    return;
                } else if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                }
                if (useAnchorAdapter == null) {
                    return;
                }
                // The new row copies id, name and icon from the grid's selected anchor, and its
                // alignment from the left/right buttons.
                AnchorDetail.AnchorBean anchorBean = useAnchorAdapter.getSelectedAnchor();
                VoicePerson person = new VoicePerson();
                person.name = anchorBean.getName();
                person.id = anchorBean.getId();
                person.iconUrl = anchorBean.getIcon();
                person.input = string;
                if (rightTextView.isSelected()) {
                    person.type = 1;
                } else {
                    person.type = 0;
                }
                // The anchor's premium flag is stored as the string "1"; any other value makes the
                // row a normal one.
                if (anchorBean.getIssvip().equals("1")) {
                    person.issvip = true;
                } else {
                    person.issvip = false;
                }
                messageAdapter.getItems().add(person);
                messageAdapter.refreshItem(messageAdapter.getItems().size() - 1);
                if (messageAdapter.getItemCount() > 1) {
                    // Scrolls so the newly added last row is visible, as for added sound effects.
                    layoutManager.scrollToPositionWithOffset(messageAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                }
                // The input box is emptied only after the row is added and before the list is
                // saved.
                inputEditText.setText("");
                UserManager.getInstance().saveMultiVoiceList(voicePersons);
                break;
            case R.id.left_tv:
                setLeftRightSelected(true);
                break;
            case R.id.right_tv:
                setLeftRightSelected(false);
                break;
            case R.id.play_tv:
                // Without storage access the permission screen is launched, and the click still
                // goes on to onPlayClick.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                } else if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> values = new ArrayList<>();
                    values.add("存储权限用于读取、保存音频数据，请同意授予权限!");
                    ArrayList<String> permis = new ArrayList<>();
                    permis.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppUtils.startPermissionActivity(getActivity(), values, permis);
                }
                onPlayClick();
                break;
            case R.id.export_tv:
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                } else if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> values = new ArrayList<>();
                    values.add("存储权限用于读取、保存音频数据，请同意授予权限!");
                    ArrayList<String> permis = new ArrayList<>();
                    permis.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppUtils.startPermissionActivity(getActivity(), values, permis);
                    return;
                }
                exportAudio();
                break;
            case R.id.m_insert_tv:
                // Inserts the current pause tag at the cursor; pauseText changes whenever the
                // slider moves.
                int index = inputEditText.getSelectionStart();
                inputEditText.getText().insert(index, pauseText);
                break;
            case R.id.background_sound_tv:
                startActivity(new Intent(requireActivity(), SelectMusicActivity.class));
                break;
            case R.id.sound_effect_tv:
                startActivity(new Intent(requireActivity(), SoundEffectActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * An empty name or the "empty" label both mean no background music and turn the enabled flag
     * off; any other name is shown and enables it.
     */
    private void showBgMusicName(String bgmName) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(bgmName) || getString(R.string.empty).equals(bgmName)) {
                    backgroundSoundTextView.setText(getString(R.string.empty));
                    UserManager.getInstance().setBackgroundMusicEnabled(false);
                } else {
                    UserManager.getInstance().setBackgroundMusicEnabled(true);
                    backgroundSoundTextView.setText(bgmName);
                }

            }
        });
    }


    /**
     * 播放试听
     */
    private void playFrom(int position) {
        // A preview always synthesizes or plays in realtime mode and never as a retry.
        synthesizeAt(position, true, false);
    }

    /**
     * 合成位置
     */
    private void synthesizeAt(int position, boolean realtime, boolean isRetry) {
        // Entry point for both play and export. It either plays a ready row, moves on to the next,
        // or starts synthesis and waits for onSynthesizeEnd to call back in with the same index.
        SpCache.put(requireActivity(), "refuse_sdcard", false);
        // Nothing to synthesize: a toast is shown and no state is changed.
        if (messageAdapter.getItemCount() < 1) {
            showToast("请添加合成文本");
            return;
        }
        // mode -99 is set when back is pressed on the loading dialog; the cancel only takes effect
        // here once that dialog is no longer showing.
        if (mode == -99 && loadingDialog != null && !loadingDialog.isShowing()) {
            showToast("取消成功");
            stopAllPlayback();
            return;
        }
        // Passing the last index ends the run: with three rows, export recursion reaching index 3
        // hides the dialog and starts mergeAndExport, while preview just stops.
        if (position >= messageAdapter.getItemCount()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hideDialog();
            }
            if (mode == EXPORT) {
                // 导出
                mergeAndExport();
            }
            return;
        }
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
        VoicePerson person = messageAdapter.getItem(position);
        // Outside export, a sound effect row is played straight from its file and marked playing.
        if (mode != EXPORT && person.type == 2) {
            currentPosition = position;
            // 当前playType 变成播放中 1
            messageAdapter.updatePlayType(position, 1);
            ttsPlayer.playUrl(person.getPath());
            return;
        }
        // A ready row plays when realtime is true; otherwise (export) it is skipped and the next
        // index is tried at once, so ready rows need no new synthesis.
        if (person.isSynthesized()) {
            if (realtime) {
                currentPosition = position;
                ttsPlayer.playUrl(person.getPath());
                messageAdapter.updatePlayType(position, 1);
            } else {
                synthesizeAt(position + 1, false, false);
            }
            return;
        }
        // Premium rows go through a membership check unless this call is the retry made from the
        // confirm dialog.
        if (person.issvip && !isRetry) {
            // 检测权限
            if (!PermissionChecker.getInstance(getActivity()).isSvip()) {
                // For a non-member, synthesis stops and a dialog shows the text. Its reset action
                // keeps at most the remote limit of characters, for example the first 50 of 120
                // when the limit is 50, and retries with isRetry set.
                SynthesizerManage.instance(getActivity()).cancel();
                setPlayingState(false);
                TextConfirmDialog confirmDialog = new TextConfirmDialog(getActivity());
                confirmDialog.setText(person.input);
                confirmDialog.setListener(new StateListener() {
                    @Override
                    public void onReset() {
                        int limit = RemoteConfigManager.getInstance().getSvipTextLimit();
                        String content = person.input;
                        if (person.input.length() > limit) {
                            ttsData.text = content.substring(0, limit);
                        } else {
                            ttsData.text = content;
                        }
                        ttsData.textLength = ttsData.text.length();
                        synthesizeAt(position, true, true);
                    }
                });
                confirmDialog.show();
                return;
            } else {
                // A member's premium playback is logged as a PLAY_SVIP event with user, voice,
                // script type and text length.
                HashMap<String, String> event = new HashMap<>();
                event.put("appid", "YOUR_APP_ID");
                event.put("isSvip", "1");
                UserProfile.getInstance();
                event.put("userId", UserProfile.userId);
                event.put("voiceName", person.name);
                event.put("type", "muilt");
                event.put("textSize", "" + person.input.length());
                AnalyticsHelper.logEventWithParams(getActivity(), "PLAY_SVIP", event);
            }
        }
        // playingIndex is set before synthesis starts so onSynthesizeEnd knows which row the
        // result belongs to.
        playingIndex = position;
        UserManager.getInstance().setVoiceVolume(50);
        UserManager.getInstance().setVoicePersonName(person.name);
        UserManager.getInstance().setSVipVoicePerson(person.issvip ? "1" : "0");
        UserManager.getInstance().setVoicePersonId(person.id);
        // On a retry ttsData.text already holds the shortened text from the confirm dialog, so it
        // is not refilled from the row.
        if (!isRetry) {
            ttsData.text = person.input.trim();
        }
        ttsData.textLength = ttsData.text.length();
        ttsData.voiceName = person.name;
        ttsData.voiceId = person.id;
        // When the long-text tip is shown, nothing is synthesized and no dialog is opened.
        if (DialogHelper2.showLongTextTip(ttsData.text, requireActivity())) {
            return;
        }
        // The listener is attached before start so the end, combine and failure callbacks come
        // back to this fragment.
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
        SynthesizerManage.instance(requireActivity()).isMulti = true;
        SynthesizerManage.instance(requireActivity()).mVoicePerson = person;
        SynthesizerManage.instance(requireActivity()).start(ttsData);
        showLoadingDialog();
    }

    /**
     * 播放
     */
    private void onPlayClick() {
        // Same empty-list guard as synthesizeAt, placed before the background track starts.
        if (messageAdapter.getItemCount() < 1) {
            showToast("请添加合成文本");
            return;
        }
        // Tapping play while the preview player is playing stops everything instead of restarting.
        if (ttsPlayer != null && ttsPlayer.isPlaying()) {
            setPlayingState(false);
            stopAllPlayback();
            return;
        }
        if (bgMusicTask != null && bgMusicTask.localPath != null) {
            // A stored path to the bundled track's wav file is replaced by its mp3 path before
            // playing.
            if (bgMusicTask.localPath.contains("diamond.wav")) {
                bgMusicTask.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
            }
            // The background track plays only if the file exists, through AudioPlayer with a
            // callback that starts it.
            if (MediaUtils.exists(bgMusicTask.localPath)) {
                AudioPlayer.play(bgMusicTask.localPath, mp -> mp.start(), mp -> {
                });
            }
        }
        // Continuous play always starts from the first row, and the completion listener carries on
        // from there.
        mode = CONTINUE;
        playingIndex = 0;
        currentPosition = 0;
        playFrom(currentPosition);

    }

    private void onAnchorItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选择主播
        if (position == anchorBeans.size()) {
            openAnchorPicker();
        } else {
            // Tapping the selected anchor while AudioPlayer is playing only stops that audio.
            if (position == useAnchorAdapter.getSelectPosition() && AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                return;
            }
            // Selecting an anchor writes its name, id, premium flag, subtitle flag and language to
            // UserManager, stops playback, and posts an "anchor" refresh for other listeners.
            useAnchorAdapter.setSelectPosition(position);
            useAnchorAdapter.notifyDataSetChanged();

            SynthesizerManage.instance(requireActivity()).mTotalBufferProgress = 0;

            UserManager.getInstance().setVoiceVolume(50);
            UserManager.getInstance().setVoicePersonName(anchorBeans.get(position).getName());
            UserManager.getInstance().setSVipVoicePerson(anchorBeans.get(position).getIssvip());
            UserManager.getInstance().setVoicePersonId(anchorBeans.get(position).getId());
            UserManager.getInstance().setIsSrt(anchorBeans.get(position).getIssrt());
            UserManager.getInstance().setVoiceLanguage(anchorBeans.get(position).getLg());
            stopAllPlayback();
            RxBus.get().post("refresh", new BusEvent<>("anchor"));
        }
    }

    /**
     * Seconds of leading and trailing pause found by parseTimeTags; mergeAndExport passes them to
     * the settings screen as "start" and "end".
     */
    float startTime;
    float tailSeconds;

    /**
     * Sums the pause tags at the very start of the first row and at the very end of the last row.
     * It reads voicePersons.get(0), so it needs a non-empty list, which synthesizeAt guarantees
     * before export.
     */
    private void parseTimeTags() {
        String startTvolume = voicePersons.get(0).input;
        if (!StringUtil.isEmpty(startTvolume)) {
            List<String> values = new ArrayList<>();
            Matcher matcher = TimeTextUtils.matchBracketSeconds(startTvolume);
            while (matcher.find()) {
                String time = matcher.group(1);
                values.add(time);
            }
            startTime = 0;
            int i = 0;
            while (i < values.size()) {
                // Tags are stripped from the front while they match in order. For "[0.5秒][1秒]你好",
                // "[0.5秒]" is 6 characters (value length 3 plus 3 for "[", "秒", "]"), leaving
                // "[1秒]你好" and 0.5, then 1.5 in total.
                if (startTvolume.startsWith("[" + values.get(i) + "秒]")) {
                    startTvolume = startTvolume.substring(values.get(i).length() + 3);
                    startTime += Float.parseFloat(values.get(i));
                    i++;
                } else {
                    // The first tag not at the front stops the scan, so tags later in the text are
                    // not counted.
                    break;
                }
            }
        }
        String endTVolume = voicePersons.get(voicePersons.size() - 1).input;
        if (!StringUtil.isEmpty(endTVolume)) {
            List<String> values = new ArrayList<>();
            Matcher matcher = TimeTextUtils.matchBracketSeconds(endTVolume);
            while (matcher.find()) {
                String time = matcher.group(1);
                values.add(time);
            }
            tailSeconds = 0;
            // The trailing scan walks the matches from the last one backwards: "好[2秒][1秒]" strips
            // "[1秒]" then "[2秒]" for 3 seconds in total.
            int i = values.size() - 1;
            while (i > -1) {
                if (endTVolume.endsWith("[" + values.get(i) + "秒]")) {
                    endTVolume = endTVolume.substring(0, endTVolume.length() - values.get(i).length() - 3);
                    tailSeconds += Float.parseFloat(values.get(i));
                    i--;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Builds the merged script and file once every row has been handled. Rows with text are joined
     * into one TTSData: names with ";" and texts with "|&|", so inputs "A", "", "B" by x, y, z
     * give "x;z" and "A|&|B".
     */
    private void mergeAndExport() {
        showDialog2("处理中，请稍后...");
        parseTimeTags();
        ttsData.voiceName = "";
        ttsData.text = "";
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtil.isEmpty(ttsData.text)) {
                if (StringUtil.isEmpty(voicePersons.get(i).input)) {
                    ttsData.voiceName = "";
                    ttsData.text = "";
                } else {
                    ttsData.voiceName = voicePersons.get(i).name;
                    ttsData.text = voicePersons.get(i).input;
                }
            } else {
                if (!StringUtil.isEmpty(voicePersons.get(i).input)) {
                    ttsData.voiceName += ";" + voicePersons.get(i).name;
                    ttsData.text += "|&|" + voicePersons.get(i).input;
                }
            }
        }
        int size = voicePersons.size();
        // Only rows whose file reports a size above zero take part in the audio merge, so rows
        // without audio leave no gap entry.
        ArrayList<String> pathList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            VoicePerson person = voicePersons.get(i);
            if (MediaUtils.getFileSize(UMSLEnvelopeBuild.mContext, person.getPath()) > 0) {
                pathList.add(person.getPath());
            }
        }
        AudioFileTools.setFilePath(DownloadDirs.getTmpmDir() + ".synthesizer.mp3");
        // The merge runs in two steps: FFmpeg concatenates the parts into a hidden temporary file,
        // then re-encodes it into temp.mp3 in the voice data folder.
        FfmpgeCMD.concatArrayList(pathList, DownloadDirs.getTmpmDir() + ".synthesizer.mp3", new ResultCallback() {
            @Override
            public void onFailed(String msg) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(msg);
                dismissDialog2();
            }

            @Override
            public void onSuccess(String msg) {
                String srcFile = DownloadDirs.getTmpmDir() + ".synthesizer.mp3";
                String outputPath = DownloadDirs.getVoiceDataDir() + "temp.mp3";
                FfmpgeCMD.encodeQuality(srcFile, outputPath, new FfmpgeCMD.ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onOutput(int exitValue, String command) {
                        // A non-zero FFmpeg exit value means the encode failed; the toast is shown
                        // and the progress dialog closed.
                        if (exitValue != 0) {
                            showToast("导出失败，请重试");
                            dismissDialog2();
                            return;
                        }
                        // The new file's name comes from a generated id; temp.mp3 is copied to
                        // that name with the ".mykj" extension and then deleted, and the lyric
                        // file name is derived from the same id.
                        ttsData.time = IdGenerator.getTime();
                        ttsData.filetime = IdGenerator.generateId();
                        AudioFileTools.copyToMykj(DownloadDirs.getVoiceDataDir() + "temp.mp3", DownloadDirs.getVoiceDataDir() + ttsData.filetime + ".mykj");
                        MediaUtils.deleteFile(DownloadDirs.getVoiceDataDir() + "temp.mp3");
                        ttsData.rawPcmFileName = DownloadDirs.getVoiceDataDir() + ttsData.filetime + ".mykj";
                        ttsData.lrcFileName = DownloadDirs.getVoiceDataDir() + ttsData.filetime + "lrc.lrc";
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The first row's anchor id is stored as the export's anchor before
                        // TTsSettingsActivity2 opens with the merged data and the lead and tail
                        // pauses.
                        ttsData.anchorid = voicePersons.get(0).id;
                        Intent intent = new Intent();
                        intent.setClass(requireActivity(), TTsSettingsActivity2.class);
                        intent.putExtra("key_tts_data", ttsData);
                        intent.putExtra("start", startTime);
                        intent.putExtra("end", tailSeconds);
                        startActivity(intent);
                        stopAllPlayback();
                        dismissDialog2();
                    }
                });
            }
        });
    }

    /**
     * 停止试听播放
     */
    private void stopPlayer() {
        if (ttsPlayer != null) {
            ttsPlayer.stopPlayback();
        }
    }

    /**
     * Stops both players before opening the picker, with the type extra "muilt".
     */
    private void openAnchorPicker() {
        stopPlayer();
        AudioPlayer.stop();
        Intent intent = new Intent();
        intent.setClass(getActivity(), AnchorActivity.class);
        intent.putExtra("type", "muilt");
        startActivity(intent);
    }

    /**
     * Stops all sound at once: synthesis, background track and preview player. It resets the
     * button and passes NO_POSITION with play state 0 to the adapter.
     */
    private void stopAllPlayback() {
        SynthesizerManage.instance(getActivity()).cancel();
        AudioPlayer.stop();
        stopPlayer();
        setPlayingState(false);
        if (messageAdapter != null) {
            messageAdapter.updatePlayType(RecyclerView.NO_POSITION, 0);
        }
    }

    /**
     * The multi flag is set before clearing so the synthesizer clears the cache for this screen's
     * mode.
     */
    private void clearPcmCache() {
        SynthesizerManage.instance(requireActivity()).isMulti = true;
        SynthesizerManage.instance(getActivity()).clearPcmFile();
    }

    /**
     * Edit dialog for one row. Either callback drops the row's generated files when the text
     * changes and refuses empty text.
     */
    public void showEditDialog(int position, String data) {
        InputTextDialog edialog = new InputTextDialog(getActivity());
        edialog.setText(data);
        edialog.setListener(new TextCallback() {
            @Override
            public void onTextChanged(String text) {
                // A changed text also resets the synthesizer task id, tells other screens to stop
                // playing and stops PlayerService, so no old audio outlives the edit.
                if (text != null && !text.equals(voicePersons.get(position).input)) {
                    voicePersons.get(position).clearPathFiles();
                    SynthesizerManage.instance(requireActivity()).mTaskId = "";
                    voicePersons.get(position).input = text;
                    messageAdapter.refreshItem(position);
                    RxBus.get().post("refresh", new BusEvent<>("stop_play"));
                    Intent intent = new Intent(getActivity(), PlayerService.class);
                    getActivity().stopService(intent);
                    setPlayingState(false);
                }
                if (StringUtil.isEmpty(voicePersons.get(position).input)) {
                    showToast("请先输入文本!");
                } else {
                    // After a valid change the row is saved and, like a tap on the sound icon,
                    // previewed or stopped depending on its playType.
                    UserManager.getInstance().saveMultiVoiceList(voicePersons);
                    if (messageAdapter.getItems() != null) {
                        VoicePerson item = (VoicePerson) messageAdapter.getItems().get(position);
                        mode = NONE;
                        if (item.playType != 1) {
                            playFrom(position);
                        } else {
                            if (!item.isSynthesized()) {

                            } else {
                                ((VoicePerson) messageAdapter.getItems().get(position)).playType = 0;
                                stopAllPlayback();
                                messageAdapter.refreshItem(position);
                            }
                        }
                    }

                    edialog.dismiss();
                }
            }

            @Override
            public void onTextSubmitted(String text) {
                // Submitting saves the new text without starting a preview.
                if (text != null && !text.equals(voicePersons.get(position).input)) {
                    voicePersons.get(position).clearPathFiles();
                    voicePersons.get(position).input = text;
                    messageAdapter.refreshItem(position);
                }
                if (StringUtil.isEmpty(voicePersons.get(position).input)) {
                    showToast("请先输入文本!");
                } else {
                    UserManager.getInstance().saveMultiVoiceList(voicePersons);
                    edialog.dismiss();
                }
            }
        });
        edialog.show();
    }

    /**
     * Every failure closes the loading dialog and clears the PCM cache; only auth or quota errors
     * also cancel synthesis and reset the play button.
     */
    @Override
    public void onSynthesizeFailed(String errorMsg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (BizPurchaseHelper.isAuthOrQuotaError(errorMsg)) {
            SynthesizerManage.instance(requireActivity()).cancel();
            setPlayingState(false);
        }
        clearPcmCache();
    }

    /**
     * The dialog is created once and reused while loadingDialog is non-null; onSynthesizeCombine
     * clears it so a new one is built.
     */
    private void showLoadingDialog() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(requireActivity());
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back during synthesis only records mode -99, and returning true
                            // consumes every key, so back never closes the dialog itself;
                            // synthesizeAt acts on -99 later.
                            if (keyCode == KeyEvent.KEYCODE_BACK && loadingDialog.isShowing()) {
                                mode = -99;
                            }
                            return true;
                        }
                    });
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.showDialog();
                }
            }
        });

    }

    /**
     * Rebuilds the anchor grid around the voice stored in UserManager, then refreshes the
     * background music label and task.
     */
    private void loadAnchors() {
        SynthesizerManage.instance(requireActivity()).isMulti = true;
        SynthesizerManage.instance(getActivity()).isOnlySync = false;
        if (!showYzs) {
            String s = UserManager.getInstance().getVoicePersonName();
            // When showYzs is false, a stored voice name containing these markers has its voice id
            // reset to "al_sijia"; the "sbc" check does the same when remote config turns that
            // group off.
            if (s.contains("xzs") || s.contains("yzs")) {
                UserManager.getInstance().setVoicePersonId("al_sijia");
            }
        }
        if (!RemoteConfigManager.getInstance().isSbcEnable() && UserManager.getInstance().getVoicePersonName().contains("sbc")) {
            UserManager.getInstance().setVoicePersonId("al_sijia");
        }
        Anchor audioAnchor = AnchorManager.instance().getAnchorByName(UserManager.getInstance().getVoicePersonName());

        int anchorIndex = -1;
        String voiceName = "思佳";
        if (audioAnchor != null) {
            AnchorDetail.AnchorBean bean = audioAnchor.getDetail().getAnchor();
            voiceName = bean.getName();
            // The loop does not stop at the first match, so with duplicate names the last matching
            // index is selected.
            anchorBeans = UserManager.getInstance().getVoiceList();
            // 在列表中的位置
            for (int i = 0; i < anchorBeans.size(); i++) {
                if (voiceName.equals(anchorBeans.get(i).getName())) {
                    anchorIndex = i;
                }
            }
        } else {
            // With no stored anchor found, the local anchors are loaded and the first grid cell is
            // selected.
            AnchorManager.instance().loadLocalAnchor();
            anchorIndex = 0;
        }
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;

        UserManager.getInstance().setVoiceVolume(50);
        // -1 is reached only when a stored anchor was found by name but is not in the saved list,
        // so audioAnchor is not null here. The current voice is put first. With at least three
        // saved anchors the entry at index 2 is dropped, which keeps the list length the same.
        if (anchorIndex == -1) {
            if (anchorBeans.size() > 2) {
                anchorBeans.remove(2);
            }
            AnchorDetail.AnchorBean anchorBean = new AnchorDetail.AnchorBean();
            anchorBean.setId(audioAnchor.getDetail().getAnchor().getId());
            anchorBean.setName(voiceName);
            anchorBean.setUrl(audioAnchor.getDetail().getAnchor().getUrl());
            anchorBean.setIssvip(audioAnchor.getDetail().getAnchor().getIssvip());
            anchorBean.setLg(audioAnchor.getDetail().getAnchor().getLg());
            anchorBeans.add(0, anchorBean);
            UserManager.getInstance().saveVoiceList(anchorBeans);
            useAnchorAdapter.setSelectPosition(0);
        } else {
            useAnchorAdapter.setSelectPosition(anchorIndex);
        }

        // Guards the case where the saved list was never loaded or is empty by reading it again.
        if (anchorBeans == null || anchorBeans.isEmpty()) {
            anchorBeans = UserManager.getInstance().getVoiceList();
        }
        useAnchorAdapter.setAnchors(anchorBeans);
        useAnchorAdapter.notifyDataSetChanged();

        // With background music on, the buffer progress and voice volume are reset once more.
        if (UserManager.getInstance().isBackgroundMusic()) {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            UserManager.getInstance().setVoiceVolume(50);
        }
        showBgMusicName(UserManager.getInstance().getBackgroundMusicName());
        loadDownloadTasks();

    }

    /**
     * 清空所有角色
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearAll() {
        if (voicePersons.size() < 1) {
            showToast("已经清空了");
            return;
        }
        AppUtils.showConfirmDialog(requireActivity(), "清空将会删除所有角色", "取消", "删除", new ProgressListener() {
            @Override
            public void onProgress(int which) {
                if (which == 1) {
                    clearPcmCache();
                    voicePersons.clear();
                    UserManager.getInstance().clearMultiVoiceList();
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns the slider progress into a pause length of progress divided by 10. Values above 97
     * snap to 100, so the top reads 10 seconds: 35 gives "[3.5秒]" and "停顿3.5秒", while 98 gives
     * "[10秒]" and "停顿10秒".
     */
    @Override
    public void onProgress(int progress) {
        if (progress > 97) {
            progress = 100;
        }
        progressTextView.setVisibility(View.VISIBLE);
        float ft = TimeTextUtils.divideToFloat(progress + "", "10", 2);
        pauseText = "[" + AppUtils.formatDecimal("#.##", ft + "") + "秒]";
        if (ft < 10) {
            progressTextView.setText("停顿" + AppUtils.formatDecimal("0.0", ft + "") + "秒");
        } else {
            progressTextView.setText("停顿10秒");
        }

    }

    /**
     * Called by the pause slider to hide the pause label when it is no longer needed.
     */
    @Override
    public void hideProgressText() {
        progressTextView.setVisibility(View.GONE);
    }

    /**
     * The HandlerHost methods delegate to HandlerUtil keyed by this fragment, so posted work such
     * as the 60 ms completion step can be removed or released together.
     */
    @Override
    public Handler getHandler() {
        return HandlerUtil.getHandler(this);
    }

    @Override
    public boolean postDelayed(Runnable r, long milliSec) {
        return HandlerUtil.postDelayed(this, r, milliSec);
    }

    @Override
    public boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        HandlerUtil.removeCallbacks(this, runnable);
    }

    /**
     * Forwards to the same HandlerUtil.postDelayed call as postDelayed.
     */
    @Override
    public boolean postDelayedOnce(Runnable r, long milliSec) {
        return HandlerUtil.postDelayed(this, r, milliSec);
    }

    @Override
    public void releaseHandler() {
        HandlerUtil.release(this);
    }
}
