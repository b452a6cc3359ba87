/*
 * Lets the user pick a Txt or Word file, shows its text in an editable box, and sends the edited
 * text on to HomeActivity. onCreateView inflates the layout and initViews wires the views, so
 * rootView must exist before any lookup. Both the add area and the change-file link call
 * pickAudioFile, which either opens a permission screen or starts TextWordSelectionActivity with
 * request code 1000. onActivityResult swaps the empty add area for the file card and fills the
 * box. The use button passes the box contents to submitText, which checks them, caches them and
 * opens the home screen.
 */
package com.my.peiyin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.utils.common.SpCache;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DocReader;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.tools.TextWordSelectionActivity;

import java.util.ArrayList;

public class ExtractCopyLocalFragment2 extends DialogImmersionFragment {
    private View rootView;
    private RelativeLayout addMediaLayout;
    private TextView supportTextView;
    private RelativeLayout mediaInfoLayout;
    private EditText resultsEdit;
    private TextView titleView;
    private TextView durationView;
    private TextView artistView;
    private TextView changeAudioView;
    private ImageView anchorImage;

    /**
     * Duration and anchor image are hidden because a document has neither. The file card stays
     * hidden until onActivityResult shows it. setListeners looks up the use and delete buttons
     * through rootView, so it must run after rootView is set.
     */
    private void initViews() {
        addMediaLayout = rootView.findViewById(R.id.add_media);
        supportTextView = rootView.findViewById(R.id.support_tv);

        supportTextView.setText("上传Txt/Word文件");

        mediaInfoLayout = rootView.findViewById(R.id.media_info);

        //这个是显示text的控件
        resultsEdit = rootView.findViewById(R.id.results_et);

        titleView = rootView.findViewById(R.id.tv_title);
        durationView = rootView.findViewById(R.id.tv_duration);
        durationView.setVisibility(View.GONE);
        artistView = rootView.findViewById(R.id.tv_artist);
        changeAudioView = rootView.findViewById(R.id.change_audio);
        changeAudioView.setText("更换文件");
        anchorImage = rootView.findViewById(R.id.anchor_img);
        anchorImage.setVisibility(View.GONE);

        setListeners();
        mediaInfoLayout.setVisibility(View.GONE);
    }

    public static Fragment newInstance(int position) {
        return new ExtractCopyLocalFragment2();
    }

    private void onAddMediaClick(View v) {
        pickAudioFile();
    }

    private void onChangeAudioClick(View v) {
        pickAudioFile();
    }

    private void onUseCopyClick(View v) {
        submitText(resultsEdit.getText().toString());
    }

    /**
     * Only the text is cleared. The file card and title stay as they were.
     */
    private void onDeleteClick(View v) {
        resultsEdit.setText("");
    }

    private void setListeners() {
        addMediaLayout.setOnClickListener(v -> onAddMediaClick(v));
        changeAudioView.setOnClickListener(v -> onChangeAudioClick(v));
        rootView.findViewById(R.id.use_this_copy).setOnClickListener(v -> onUseCopyClick(v));
        rootView.findViewById(R.id.delete_tv).setOnClickListener(v -> onDeleteClick(v));
    }

    /**
     * Without the permission this opens the permission screen and returns, so the user must tap
     * again after granting it. The message and permission lists are built in matching order, one
     * message per permission. Request code 1000 must match the check in onActivityResult.
     */
    private void pickAudioFile() {
        if (!PermissionHelper.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> messages = new ArrayList<>();
            messages.add("存储权限用于获取SD中的文档，请同意授予权限!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppUtils.startPermissionActivity(getActivity(), messages, permissions);
            return;
        }
        Intent intent = new Intent(requireActivity(), TextWordSelectionActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * 提交文案
     */
    private void submitText(String msg) {
        // Null or empty text is refused with a toast, and nothing is posted or cached.
        if (TextUtils.isEmpty(msg)) {
            showToast("无效文案");
            return;
        }
        // The limit counts String length, so 20000 characters pass and 20001 are refused.
        if (msg.length() > 20000) {
            showToast("字数大于20000！");
            return;
        }
        // Both refresh events carry status 0 and are posted on the "refresh" tag before the text
        // is cached.
        BusEvent<String> event = new BusEvent<>("home_index");
        event.status = 0;
        RxBus.get().post("refresh", event);

        BusEvent<String> event2 = new BusEvent<>("tts_index");
        event2.status = 0;
        RxBus.get().post("refresh", event2);

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // The text is cached under "cache" before the txtInput event is posted. Any subscriber
        // that reads that key on the event therefore already finds the new text.
        SpCache.put(requireActivity(), "cache", msg);
        RxBus.get().post("refresh", new BusEvent<>("txtInput"));
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing Intent leaves the screen unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Mp3Info mp3Info = data.getParcelableExtra("data");
            titleView.setText(mp3Info.getTitle());
            anchorImage.setImageResource(R.mipmap.icon_defult_music);
            mediaInfoLayout.setVisibility(View.VISIBLE);
            addMediaLayout.setVisibility(View.GONE);

            String text = "";
            // The checks are case sensitive and look only at the suffix. For example, "notes.docx"
            // does not end with ".doc" and "A.TXT" does not end with ".txt", so both reach
            // DocReader.readTxt.
            boolean isDoc = mp3Info.getUrl().endsWith(".doc");
            boolean isTxt = mp3Info.getUrl().endsWith(".txt");
            if (isTxt)
            {
                text = MediaUtils.readFile(mp3Info.getUrl());
            } else if (isDoc) {
                text = DocReader.readDoc(mp3Info.getUrl());
            } else {
                text = DocReader.readTxt(mp3Info.getUrl());
            }
            // This replaces whatever was in the box, including the user's edits.
            resultsEdit.setText(text);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_extract_copy_tab_local, null);
        initViews();
        return rootView;
    }
}
