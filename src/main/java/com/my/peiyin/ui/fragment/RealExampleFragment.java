/*
 * Shows a list of real-voice samples and lets the user open a sample's detail screen or play its
 * audio. The list is filled from the AnchorDetails cached in RealAnchorManager when present;
 * otherwise it is loaded through TypeLoader, parsed with Gson and cached there first. Either way
 * the data reaches the adapter only through the handler's message 1000. The fragment is both the
 * prepared and the completion listener for AudioPlayer: it starts playback once prepared and
 * clears the playing row when playback finishes.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.TypeLoader;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.ui.adapter.RealExampleAdapter;
import com.my.peiyin.ui.real.RealAnchorDetailActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RealExampleFragment extends Fragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    @BindView(R.id.m_example_lv)
    ListView mExampleLv;

    RealExampleAdapter adapter;
    List<RealSampleInfo> samples = new ArrayList<>();

    /**
     * Built with only a Callback, so messages run on the looper of the thread that constructs the
     * fragment; the load callback hands results here instead of touching the adapter directly.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1000 is the only message code this fragment sends, both after a cache hit and after
            // a network load.
            if (msg.what == 1000) {
                adapter.setItems(samples);
                adapter.notifyDataSetChanged();
            }
            // Returning false lets Handler's own handleMessage still run after this callback.
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_example, null);
        ButterKnife.bind(this, view);
        setupList();
        return view;
    }

    private void setupList() {
        adapter = new RealExampleAdapter(getActivity());
        adapter.setListener(new ValueListener() {
            @Override
            public void onValue(int value) {
                Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
                // The value passed here is used as a row position, so it must index into samples
                // as it is now; the detail screen reads the sample id from the "id" extra.
                intent.putExtra("id", samples.get(value).sample.id);
                startActivity(intent);
            }

            @Override
            public void onValueWithFlag(String value, boolean selected) {
                // A selected row with an empty path does nothing, while any deselect stops
                // playback whatever the value.
                if (selected) {
                    if (!StringUtil.isEmpty(value)) {
                        playSample(value);
                    }
                } else {
                    AudioPlayer.stop();
                }
            }
        });
        mExampleLv.setAdapter(adapter);
        // Cached details skip the network request entirely, but only when their sample list is
        // also non-null.
        AnchorDetails sample = RealAnchorManager.instance().getSample();
        if (sample != null && sample.getSamples() != null) {
            samples = RealAnchorManager.instance().getSample().getSamples();
            handler.sendEmptyMessage(1000);
        } else {
            // With no cache, the load is made with the literal type value "1".
            loadSamples("1");
        }
    }

    private void loadSamples(String value) {
        TypeLoader loader = new TypeLoader(getActivity());
        loader.load(value, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                AnchorDetails sample = new Gson().fromJson(json, AnchorDetails.class);
                RealAnchorManager.instance().setSampleDetails(sample);
                // Samples are read back from the manager rather than the parsed object, so the
                // list mirrors whatever the manager now holds.
                samples = RealAnchorManager.instance().getSample().getSamples();
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String code, String msg) {
                CallbackHelper.notifyFailed(this, code, msg);
            }
        });
    }

    /**
     * 播放试听音频
     *
     * @param file
     */
    private void playSample(String file) {
        // Playback is not started here; onPrepared starts it once the player is ready.
        AudioPlayer.play(file, this, this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer.stop();
        // -1 is outside every list position, so no row is marked as playing after the redraw.
        adapter.setPlayingPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
        // Passing null removes every pending message, so a queued 1000 cannot refresh the adapter
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
