/*
 * Lists the sound effects of one type and downloads the one the user taps, then hands the finished
 * file to other screens over RxBus. newInstance stores the type in the arguments, and loadData
 * reads it from there and fills soundEffects from SoundEffectRepository. Tapping an item checks
 * the storage permission and a one-second repeat guard, then starts, requeues or delivers a
 * DownloadTask through the DownloadManage singleton. This fragment is that singleton's listener
 * from initView until onDestroyView: progress shows a percentage dialog, and completion posts a
 * "refresh" event and finishes the activity.
 */
package com.my.peiyin.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.SoundEffectRepository;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.SoundEffectAdapter;
import com.my.peiyin.ui.main.DialogImmersionFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.log.Logger;

public class SoundEffectListFragment extends DialogImmersionFragment implements DownloadManage.DownloadCallback {

    private RecyclerView recyclerView;
    private View rootView;
    SoundEffectAdapter soundEffectAdapter;
    /**
     * Set in loadData from the "type" argument, so the fragment must be created through
     * newInstance or given that argument.
     */
    String type;

    List<SoundEffectBean> soundEffects = new ArrayList<>();

    private void loadData() {
        // getArguments() is read without a null check, which relies on the Bundle supplied by
        // newInstance.
        type = getArguments().getString("type");
        SoundEffectRepository.getInstance().loadSoundEffects(type, new SoundEffectRepository.LoadCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLoaded(List<SoundEffectBean> list) {
                // The list is cleared and refilled in place, not reassigned, and the adapter is
                // then told the whole data set changed; the null check covers a callback that
                // arrives before initView.
                soundEffects.clear();
                soundEffects.addAll(list);
                if (soundEffectAdapter != null) {
                    soundEffectAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadFail() {

            }
        });
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        soundEffectAdapter = new SoundEffectAdapter(requireContext());
        soundEffectAdapter.addItems(soundEffects);
        soundEffectAdapter.setOnItemClickListener((parent, view, position) -> {
            onItemClick(parent, view, position);
        });
        recyclerView.setAdapter(soundEffectAdapter);
        // Registers this fragment as the download listener, so progress and completion reach
        // notifyProgress and notifyFinished.
        DownloadManage.getInstance().setListener(this);
    }


    private void onItemClick(RecyclerView parent, View view, int position  ) {
        // Without the storage permission the tap only opens the permission request screen with an
        // explanation, and nothing is downloaded.
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> messages = new ArrayList<>();
            ArrayList<String> permissions = new ArrayList<>();
            messages.add("存储权限用于保存下载音效，请同意授予权限!");
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppUtils.startPermissionActivity(getActivity(), messages, permissions);
            return;
        }
        SoundEffectBean bean = soundEffectAdapter.getItem(position);
        // Taps that come within 1000 ms of the previous one are refused with a toast.
        if (!AppUtils.isRapidRepeat(1000)) {
            // Looks up an existing task for this effect so that tapping an item twice does not
            // start a second download.
            DownloadTask downloadTask = DownloadManage.getInstance().getTaskForSound(bean);
            if (downloadTask == null) {
                DownloadTask task = new DownloadTask();
                task.id = "" + bean.getId();
                // The file is saved in the music download directory under the effect's sound name.
                task.localPath = DownloadDirs.getMusicDir() + bean.getSoundname();
                task.url = bean.getUrlPath();
                task.name = bean.getSoundname();
                task.size = "" + bean.getDuration();
                DownloadManage.getInstance().startDownload(task);
            } else {
                // An already downloaded effect is delivered right away; any other state is queued again
                switch (downloadTask.status) {
                    case Finished:
                        notifyFinished(downloadTask);
                        break;
                    default:
                        DownloadManage.getInstance().addTask(downloadTask);
                }
            }
        } else {
            showToast("请不要快速点击");
        }
        // Redraws the tapped row after every branch past the permission check, including a refused
        // rapid tap.
        soundEffectAdapter.notifyItemChanged(position);
    }

    /**
     * The sound type travels in the arguments Bundle under "type", where loadData reads it.
     */
    public static SoundEffectListFragment newInstance(String soundType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", soundType);
        SoundEffectListFragment fragment = new SoundEffectListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run before loadData, so that the adapter exists when the repository
        // delivers the list.
        rootView = inflater.inflate(R.layout.layout_recycler_view, null);
        initView();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener before the view goes away, so download callbacks no longer reach
        // this fragment.
        DownloadManage.getInstance().setListener(null);
        super.onDestroyView();
    }

    @Override
    public void notifyFailed() {

    }

    @Override
    public void notifyWaiting(DownloadTask task) {

    }

    @Override
    public void notifyPaused(DownloadTask task) {

    }

    @Override
    public void notifyProgress(DownloadTask task, float f2) {
        Gson gson = new Gson();
        Logger.log(gson.toJson(task) + "    ;percent = " + f2);

        // The percentage comes from the task's byte counts, not from the f2 value passed in: 512
        // of 2048 bytes gives 25.0, shown as "已下载(25%)". The division is done in float, so a
        // totalLength of 0 yields Infinity or NaN and does not throw.
        float percent = task.downloadedLength * 100.0F / task.totalLength;
        showDialog2(String.format("已下载(%.0f%%)", percent));

    }

    @Override
    public void notifyFinished(DownloadTask task) {
        // Also called directly from onItemClick for a task that has already finished, so the file
        // is delivered without downloading it again.
        dismissDialog2();
        // Hand the downloaded effect to the subscribers, then close the picker
        BusEvent<DownloadTask> event = new BusEvent<>("sound_effect");
        event.setData(task);
        RxBus.get().post("refresh", event);

        // getActivity() is checked for null because a download can finish after the fragment has
        // been detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void notifyInfoReady(DownloadTask task, int index, String filename, String filefolder) {

    }
}
