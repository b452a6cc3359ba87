/*
 * onCreateView scans two folders. For each one it adds a DownPage to groups and the matching file
 * list to childLists, so index i in both always refers to the same folder. The adapter gets both
 * lists. Its play callback uses the static AudioPlayer with this fragment as the prepared and
 * completion listener. onClick reads the adapter's selected group and child and uses them to look
 * up the chosen Mp3Info in childLists.
 */
package com.my.peiyin.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.DownPage;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.network.callback.MultiCallback;
import com.my.peiyin.ui.adapter.AudioExpandableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "下载库" page of AudioSelectActivity: the mp3 files the app has saved, grouped as exported works
 * ("MP3下载" writes them to the external dubbing folder) and downloaded background music. A row
 * previews its file; "下一步" posts the chosen one as "update_audio" on "refresh".
 */
public class DownLoadFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    ExpandableListView mExpandLv;

    AudioExpandableAdapter adapter;
    /**
     * Entry i holds the files of group i; the adapter and onClick both index it with the same
     * group number.
     */
    ArrayList<List<Mp3Info>> childLists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, null);
        ButterKnife.bind(this, view);
        // Reset on every view creation, so a recreated view does not add its groups after the old
        // ones.
        childLists = new ArrayList<>();
        ArrayList<DownPage> groups = new ArrayList<>();
        // Group 0 is the exported works and group 1 is the downloaded music, which is the order
        // onClick's group index follows.
        addGroup(groups, "导出的作品", DownloadDirs.getExternalPeiyinDir());
        addGroup(groups, "下载的音乐", DownloadDirs.getMusicDir());
        adapter = new AudioExpandableAdapter(getActivity(), groups, childLists);
        adapter.setPlayer(new MultiCallback() {
            @Override
            public void onMultiResult(int group, int child, String url, boolean playing) {
                // The adapter reports whether its row is already playing: true stops playback,
                // false starts the given url.
                if (playing) {
                    AudioPlayer.stop();
                } else {
                    AudioPlayer.play(url, DownLoadFragment.this, DownLoadFragment.this);
                }
            }
        });
        mExpandLv.setAdapter(adapter);
        return view;
    }

    private void addGroup(ArrayList<DownPage> groups, String name, String dir) {
        List<Mp3Info> files = new ArrayList<>();
        // listFiles gives null for a folder that is missing or unreadable, and that folder becomes
        // an empty group.
        File[] list = new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                // Keeps regular files ending in ".mp3" that are not hidden. The check is
                // case-sensitive, so "a.MP3" and ".b.mp3" are both left out.
                if (file.isFile() && file.getName().endsWith(".mp3") && !file.getName().startsWith(".")) {
                    Mp3Info info = new Mp3Info();
                    info.setUrl(file.getPath());
                    info.setFileName(file.getName());
                    info.setTitle(MediaUtils.stripExtension(file.getName()));
                    info.setCreateTime(MediaUtils.getCreateTime(file.getPath()));
                    info.setDuration(AudioPlayer.getDuration(file.getPath()));
                    files.add(info);
                }
            }
        }
        // Both lists are appended in the same call, which keeps the group count and file lists
        // aligned.
        groups.add(new DownPage(name, files.size()));
        childLists.add(files);
    }

    /**
     * Handles "下一步"; the adapter's selection is -1 for group or child when nothing is chosen.
     */
    public void onClick() {
        int group = adapter.getSelectedGroup();
        int child = adapter.getSelectedChild();
        if (group == -1 || child == -1) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle("出错了");
            dialog.setMessage("请先选择音频，然后才可以进入下一步！");
            dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // Stops the preview before leaving the picker.
        AudioPlayer.stop();
        BusEvent event = new BusEvent<>("update_audio");
        // The selected indices map straight into childLists because of the order in which addGroup
        // built them.
        event.setMp3Info(childLists.get(group).get(child));
        RxBus.get().post("refresh", event);
        requireActivity().finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only once the player reports it is prepared.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the shared player after each file finishes.
        AudioPlayer.release();
    }
}
