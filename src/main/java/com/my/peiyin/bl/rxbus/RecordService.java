/*
 * Foreground service that records audio into numbered PCM segment files in response to RxBus
 * commands. onStartCommand registers it on the bus once and posts a start_record refresh event.
 * RECORD-tagged RecordAction events then start, advance or stop the shared IdealRecorder, and each
 * recorder data callback is reposted as an AudioChunk on the RECORD tag. onDestroy stops recording
 * and unregisters.
 */
package com.my.peiyin.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class RecordService extends Service {
    private NotificationManager notificationManager;
    private IdealRecorder recorder;
    private IdealRecorder.RecordConfig audioConfig;
    private String currentFileName = "synthesizer";
    private int segmentIndex = 0;

    private StatusListener dataListener;
    /**
     * onStartCommand runs on every startService call, so this flag keeps the bus registration to
     * one, and onDestroy unregisters only if a registration happened.
     */
    private volatile boolean registered = false;
    private String channelId = "recordid";
    private String channelName = "recordname";

    /**
     * 生成并返回前台服务的状态栏通知，就是一个通知，让用户能够知道是哪个应用程序在后台运行
     *
     * @return Notification
     */
    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher2)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在录音中");
        // 适配Android 8.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 开启录音
     */
    private void beginRecording() {
        startRecording();
    }

    /**
     * 前台服务 创建
     * 8.0及以上如果应用在后台运行会有限制，需要将服务弄成前台服务
     * 还有就是8.0以上必须指定你的service在哪个渠道运行
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 获取顶部通知栏服务
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android版本8.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 声明通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            // The channel must exist before buildNotification runs, because on 8.0 and later that
            // builder sets this channel id.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // 生成状态栏通知
        Notification notification = buildNotification();
        // 将当前服务设置为前台服务
        startForeground(1, notification);
        //前台服务end
    }


    /**
     * 销毁后注销RxBus，取消监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops first; stopRecording does nothing if no START or NEXT ever created a recorder.
        stopRecording();
        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }
        // Android 版本8.0及以上, 使用stopForeground()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @Subscribe(tags = {@Tag(BusTags.RECORD)}, thread = EventThread.MAIN_THREAD)
    public void onRecordEvent(RecordAction recordAction) {
        // START reinitialises the recorder, which resets segmentIndex to 0, so a new session
        // begins at segment file 0. NEXT keeps the recorder and switches to the file for the index
        // in value. Any other action code is ignored.
        switch (recordAction.getAction()) {
            case RecordAction.START:
                initRecorder();
                beginRecording();
                break;
            case RecordAction.STOP:
                stopRecording();
                break;
            case RecordAction.NEXT:
                //创建新的录音文件
                segmentIndex = recordAction.getValue();
                startRecording();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!registered) {
            RxBus.get().register(this);
            registered = true;
        }
        // Posted on every start command, not just the first, so REFRESH subscribers hear each
        // start.
        RxBus.get().post(BusTags.REFRESH, new BusEvent<>("start_record"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    //开始录音
    public void startRecording() {
        if (recorder == null) {
            initRecorder();
        }
        // The index is appended directly to the temp dir string, e.g. index 2 gives getTmpDir() +
        // "2.pcm".
        String audioName = DownloadDirs.getTmpDir() + segmentIndex + ".pcm";
        currentFileName = audioName;
        recorder.setRecordFilePath(currentFileName);
        recorder.setRecordConfig(audioConfig).setMaxRecordTime(Integer.MAX_VALUE).setVolumeInterval(200);
        // A fresh listener is set on each start; every data callback's array and int are wrapped
        // in an AudioChunk and reposted on the RECORD tag.
        recorder.setStatusListener(new StatusListener() {
            @Override
            public void onRecordData(short[] shorts, int success) {
                RxBus.get().post(BusTags.RECORD, new AudioChunk(shorts, success));
            }
        });
        recorder.start();
    }

    //停止录音
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    //初始化录音器
    public void initRecorder() {
        // The recorder is a shared singleton; this call also resets segmentIndex, which is why
        // START always begins at segment 0.
        recorder = IdealRecorder.getInstance();
        audioConfig = new IdealRecorder.RecordConfig(1, 16000, 16, 2);
        segmentIndex = 0;
    }

    // 将样本幅度缩小为四分之一后发布
    void processSamples(final short[] samples, final int offset, final int length) {
        // Shifts in place on the caller's array, e.g. 800 becomes 200 and -7 becomes -2, because
        // an arithmetic shift rounds toward negative infinity. Only length samples from offset
        // change, but the posted chunk carries the whole array and the value 1600.
        for (int i = 0; i < length; i++)
            samples[offset + i] >>= 2;
        RxBus.get().post(BusTags.RECORD, new AudioChunk(samples, 1600));
    }
}
