/*
 * Shows the device's local MP3 files in a searchable list, lets the user play or stop one by
 * tapping it, and returns the chosen track to the hosting activity. initView loads the list from
 * LocalMusic, hands it to Mp3InfoAdapter and wires the search box to the adapter's filter.
 * Playback goes through the static AudioPlayer, with this fragment as both its prepared and
 * completion listener, so a track starts once it is prepared and the player is released when it
 * ends or when the view is destroyed. The Next button reads the adapter's playing index as the
 * selection and finishes the activity with RESULT_OK.
 */
package com.my.peiyin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.ui.adapter.Mp3InfoAdapter;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.core.log.Logger;

/**
 * Implements both MediaPlayer listeners so that playAudio can pass this fragment as both callbacks
 * to AudioPlayer.
 */
public class AudioSelectionFragment extends DialogImmersionFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private RecyclerView recyclerView;
    private View rootView;
    private Mp3InfoAdapter adapter;
    /**
     * Replaced in initView by the list from LocalMusic; onNextClick indexes into it with the
     * adapter's playing index.
     */
    List<Mp3Info> audioList = new ArrayList<>();
    private EditText searchEdit;

    private void onNextClick(View view) {
        // The item that is playing counts as the selection, so -1 means nothing has been played
        // yet and the user is shown an error dialog instead of going on.
        int selIndex = adapter.getPlayingIndex();
        if (selIndex == -1) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle("出错了");
            dialog.setMessage("请先选择音频，然后才可以进入下一步！");
            dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        Mp3Info info = audioList.get(selIndex);
        // An item with an empty title gets one made from its file name with the extension
        // stripped, so the caller always receives some title.
        if (StringUtil.isEmpty(info.getTitle())) {
            info.setTitle(MediaUtils.stripExtension(info.getFileName()));
        }
        Intent data = new Intent();
        data.putExtra("data", info);
        // Returns the chosen Mp3Info under the key "data" to the activity that started this one,
        // then closes it.
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }

    private void playAudio(String url) {
        AudioPlayer.play(url, this, this);
    }
    private void initView() {
        audioList = LocalMusic.getMp3Infos(requireActivity());
        Logger.log("items.size()=" + audioList.size());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new Mp3InfoAdapter(requireActivity());
        adapter.addItems(audioList);
        adapter.setPlayer(new ValueListener() {
            @Override
            public void onValue(int value) {

            }

            @Override
            public void onValueWithFlag(String url, boolean flag) {
                // The flag is set when the item is already playing: stop it, otherwise start it
                if (flag) {
                    AudioPlayer.stop();
                } else {
                    playAudio(url);
                }
            }

        });
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.m_next_tv).setOnClickListener((View view) -> {
            onNextClick(view);
        });
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null) {
                    // Each keystroke refilters the adapter with the current text; the null check
                    // guards the case where the adapter has not been created.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Frees the player as soon as a track plays to its end, so the next tap builds a fresh
        // one.
        AudioPlayer.release();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; initView must run after this because it looks up views under
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_audio_selection, null);
        initView();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player when the view is destroyed, so audio does not keep playing after the
        // list is gone.
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only once the player reports it is prepared.
        mediaPlayer.start();
    }
}
