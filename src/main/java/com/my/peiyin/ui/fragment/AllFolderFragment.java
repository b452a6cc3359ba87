/*
 * onCreateView sets up the FileSelectView with an icon cache, an extension filter and the external
 * storage root. onNextClick reads the selected file, builds an Mp3Info from its path, name, title,
 * creation time and duration, posts it and finishes the activity. With no selection, it shows an
 * error dialog and stays on the page.
 */
package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.fileselect.ExtensionFileFilter;
import com.my.peiyin.bl.fileselect.FileIconCache;
import com.my.peiyin.bl.fileselect.FileSelectView;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.ConfirmDialog;

import java.io.File;
import java.util.Arrays;

/**
 * "所有文件" page of AudioSelectActivity: browses external storage for audio files; "下一步" posts
 * the chosen file as "update_audio" on "refresh" and closes the picker.
 */
public class AllFolderFragment extends Fragment {

    /** The same audio types AudioSelectActivity's search accepts. */
    private static final String[] EXTENSIONS = {".mp3", ".aac", ".mov", ".wav", ".flac", ".m4a", ".ncm", ".qmc3", ".qmc0"};

    /**
     * Kept so onNextClick can read the current selection.
     */
    private FileSelectView fileView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_all_folder, null);
        fileView = view.findViewById(R.id.m_file_lv);
        fileView.setIconProvider(new FileIconCache(getActivity()));
        fileView.setFileFilter(new ExtensionFileFilter(Arrays.asList(EXTENSIONS)));
        fileView.setRoot(Environment.getExternalStorageDirectory());
        view.findViewById(R.id.m_next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
        return view;
    }

    private void onNextClick() {
        File file = fileView.getSelectedFile();
        // With no file chosen, the dialog is shown and nothing is posted.
        if (file == null) {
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
        Mp3Info info = new Mp3Info();
        info.setUrl(file.getPath());
        info.setFileName(file.getName());
        // The title is whatever MediaUtils.stripExtension returns for the file name.
        info.setTitle(MediaUtils.stripExtension(file.getName()));
        info.setCreateTime(MediaUtils.getCreateTime(file.getPath()));
        // The duration is read from the file itself through AudioPlayer.
        info.setDuration(AudioPlayer.getDuration(file.getPath()));
        BusEvent event = new BusEvent<>("update_audio");
        event.setMp3Info(info);
        // The event is posted before the activity finishes, so it is sent while the picker still
        // exists.
        RxBus.get().post("refresh", event);
        requireActivity().finish();
    }
}
