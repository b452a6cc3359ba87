/*
 * Lists all TTSData records from TtsDataManager in a ListView through WorkAdapter, starts
 * PlayerService, and lets the user preview a record. The adapter's choice callback stores the
 * record and its index, then either posts a pause request on the "music" tag or goes through the
 * handler to post a play request. The next button reads the adapter's selected position: -1 shows
 * an error dialog; any other value posts a "refresh" event tagged "update_audio_work" that carries
 * the record, then finishes the host activity.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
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
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.RequestParams;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.ui.adapter.WorkAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkSelectFragment extends Fragment {

    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;

    TTSData selectedData;


    WorkAdapter adapter;

    private List<TTSData> dataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // The indexes used below assume the adapter keeps the order of this list.
        dataList = TtsDataManager.getInstance(getActivity()).loadAll();
        Intent playService = new Intent(getActivity(), PlayerService.class);
        getActivity().startService(playService);
        adapter = new WorkAdapter(getActivity());
        adapter.setItems(dataList);
        adapter.setListener(new WorkAdapter.OnChoiceListener() {
            @Override
            public void onChoice(TTSData tts,boolean isPause) {
                selectedData=tts;
                // indexOf compares with equals and returns -1 if tts is not in dataList; that
                // value becomes pageNo of the play request.
                position=dataList.indexOf(tts);
                if(isPause){
                    RequestParams params = new RequestParams("pause_music_pcm");
                    RxBus.get().post("music",params);
                }else{
                    sendPlayMessage();
                }
            }
        });
        mAudioLv.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops queued play messages so none is posted after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }



    private final static int MSG_PLAY_PCM = 0x04;

    int position;

    /**
     * 处理播放
     * */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_PCM) {
                //播放合成音频
                RequestParams params = new RequestParams("play_music_pcm");
                // Read from selectedData when the message is handled, not when it is sent, so a
                // newer choice in between supplies the file names while pageNo keeps the index
                // that was sent.
                params.format=selectedData.mixPcmFileName;
                params.url=selectedData.rawPcmFileName;
                params.pageSize=1;
                params.path = selectedData.ossMp3Url;
                params.pageNo= msg.arg1;
                // toIntExact throws ArithmeticException if the duration is outside int range, for
                // example 3,000,000,000.
                params.total = Math.toIntExact(selectedData.getDurationLong());
                RxBus.get().post("music",params);
            }
            // Returning false lets Handler's own handleMessage run as well, and that method does
            // nothing here.
            return false;
        }
    });
    private void sendPlayMessage(){
        Message msg = new Message();
        msg.what = MSG_PLAY_PCM;
        msg.arg1=position;
        handler.sendMessage(msg);
    }


    @OnClick(R.id.m_next_tv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_next_tv:
                // This local shadows the position field: it comes from the adapter's selection,
                // not from the last preview, and -1 means nothing is selected.
                int position = adapter.getSelectedPosition();
                if(position==-1){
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
                }else {
                    TTSData tts=dataList.get(position);
                    BusEvent event = new BusEvent<>("update_audio_work");
                    event.setTtsData(tts);
                    RxBus.get().post("refresh", event);
                    // Posting the event hands the chosen record to its receiver, and the host
                    // activity closes right after.
                    getActivity().finish();
                }
                break;
        }
    }
}
