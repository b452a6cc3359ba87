/*
 * onCreateView gets the file list from loadAudios and gives that same list to AudioAdapter, so an
 * adapter position is also an index into audios. A row's play callback starts or stops the static
 * AudioPlayer, with this fragment starting playback once prepared and releasing the player at the
 * end. onClick takes the adapter's selected position, fills in a missing title, posts the file and
 * closes the activity.
 */
package com.my.peiyin.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.ui.adapter.AudioAdapter;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * "媒体库" page of AudioSelectActivity: the device's music files. A row previews its file; "下一步"
 * posts the chosen one as "update_audio" on "refresh" and closes the picker.
 */
public class MediaFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    ListView mAudioLv;

    AudioAdapter adapter;
    /**
     * The same list the adapter shows; onClick indexes it with the adapter's position.
     */
    List<Mp3Info> audios;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        ButterKnife.bind(this, view);
        // Called during view creation, so an override must work at that point.
        audios = loadAudios();
        adapter = new AudioAdapter(getActivity());
        adapter.setData(audios);
        adapter.setListener(new ValueListener() {
            @Override
            public void onValue(int value) {
            }

            @Override
            public void onValueWithFlag(String url, boolean playing) {
                // true means this row is already playing, so a tap stops it; otherwise the row's
                // url starts.
                if (playing) {
                    AudioPlayer.stop();
                } else {
                    AudioPlayer.play(url, MediaFragment.this, MediaFragment.this);
                }
            }
        });
        mAudioLv.setAdapter(adapter);
        return view;
    }

    /**
     * The files this page offers.
     */
    protected List<Mp3Info> loadAudios() {
        // Protected so a subclass can offer a different list; requireActivity throws if the
        // fragment is not attached.
        return LocalMusic.getMp3Infos(requireActivity());
    }

    public void onClick(View view) {
        int position = adapter.getSelectedPosition();
        // -1 means no row is selected, so nothing is posted.
        if (position == -1) {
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
        AudioPlayer.stop();
        Mp3Info info = audios.get(position);
        // A missing title is filled from the file name through MediaUtils.stripExtension. Because
        // this changes the Mp3Info inside audios, the list keeps the new title.
        if (StringUtil.isEmpty(info.getTitle())) {
            info.setTitle(MediaUtils.stripExtension(info.getFileName()));
        }
        BusEvent event = new BusEvent<>("update_audio");
        event.setMp3Info(info);
        RxBus.get().post("refresh", event);
        requireActivity().finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback once the player is prepared.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the shared player when a preview ends.
        AudioPlayer.release();
    }
}
