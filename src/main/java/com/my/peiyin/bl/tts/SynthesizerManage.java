/*
 * Runs text-to-speech jobs one at a time: start replaces any running Job, which copies the mode
 * flags, voice and speed when it is constructed and then works on its own thread. For each text
 * segment the thread calls a cloud client and blocks in awaitAnswer until the client's callback
 * stores the answer and calls notifyAll, or until cancel wakes it. The public volatile flags and
 * progress are written from the job thread and read by callers. Listener callbacks go through
 * report, which posts them to the main thread and drops those of a cancelled Job. Segment files
 * are written per index, and combine then concatenates them in segment order.
 */
package com.my.peiyin.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.arthenica.mobileffmpeg.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;
import com.my.peiyin.AppConfig;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.TencentSigner;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.AliyunTtsClient;
import com.my.peiyin.bl.bizinterface.AzureTtsClient;
import com.my.peiyin.bl.bizinterface.TencentTtsClient;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.network.callback.DataCallback;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;

import app.utils.common.IdGenerator;
import app.utils.common.TimeTextUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 语音合成管理（单例）。start(TTSData) 把文本在停顿标签 "[N秒]" 处切开，不是整段合成（isOnlySync）时文字
 * 再按句末标点切成句，然后逐段交给当前主播所属的云端合成：tx_ 腾讯云，soft_ 微软 Azure，其余（al_、als_）
 * 阿里云长文本。每段写成工作目录中的 .N.mp3（配音为 tmp，多人配音为 tmpm），停顿段取自 .delay 下的静音文件。
 * 各段合成完后合并为 16kHz 单声道 16 位 PCM（getRawPcmFilePath，另有按段计时的 lrc 字幕）；多人配音时合并为
 * mp3，作为 mVoicePerson 的音频。试听（isContinue）和多人配音合成前先向服务器查试听额度（1111）。
 * 合成在后台线程进行，回调在主线程发出。
 */
public class SynthesizerManage extends BaseSynthesizer {

    /** onSynthesizeEnd 的错误码：合成或合并失败 */
    public static final int ERROR_SYNTHESIZE = -1;
    /**
     * All PCM handled here is 16-bit mono at this rate, so one second is 32000 bytes; durations,
     * silence lengths and subtitle times are all derived from it.
     */
    private static final int SAMPLE_RATE = 16000;
    /** 不是整段合成时，在这些字符后切句 */
    private static final String SENTENCE_END = "。！？!?；;\n";

    private static SynthesizerManage instance;

    /**
     * Application context, so the singleton holds no Activity.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The most recent Job. Every start cancels it before replacing it, so report suppresses its
     * late callbacks.
     */
    private Job job;

    /** 已合成的百分比，全部完成为 100 */
    public volatile int mTotalBufferProgress;
    /**
     * True from start until the job succeeds or fails, or until cancel is called.
     */
    public volatile boolean isWorking;
    /** 整段合成：文字只在停顿标签处切开 */
    public volatile boolean isOnlySync;
    /** 试听：边合成边播放，合成前查试听额度 */
    public volatile boolean isContinue;
    /** 多人配音：工作目录为 tmpm，结果交给 mVoicePerson */
    public volatile boolean isMulti;
    /** 各段都已合成 */
    public volatile boolean isOver;
    /** 各段已合并，任务完成 */
    public volatile boolean isComplete;
    /**
     * Set by cancel and cleared by start; the running job checks its own cancelled flag, not this
     * one.
     */
    public volatile boolean isCanceled;
    /** 当前任务的编号 */
    public String mTaskId = "";
    /** 当前任务的数据；savePcmFileAndDeleteSrcFile 把保存后的文件写在上面 */
    public TTSData mTtsData;
    /** 多人配音正在合成的一句 */
    public VoicePerson mVoicePerson;

    private SynthesizerManage(Context context) {
        this.context = context;
    }

    public static synchronized SynthesizerManage instance(Context context) {
        if (instance == null) {
            instance = new SynthesizerManage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 开始合成 data.text，取代正在进行的任务。
     */
    public synchronized void start(TTSData data) {
        // Cancelling the old job marks it cancelled, aborts its in-flight request and wakes any
        // wait. Its thread then exits at its next cancelled check, and report drops its queued
        // callbacks.
        if (job != null) {
            job.cancel();
        }
        mTtsData = data;
        mTotalBufferProgress = 0;
        isWorking = true;
        isOver = false;
        isComplete = false;
        isCanceled = false;
        // isMulti picks the work directory here and again when Job is constructed, as isOnlySync
        // does, so these flags must be set before start is called.
        new File(workDir()).mkdirs();
        // Removes .N.mp3 and .N.pcm files left in this directory by an earlier job before the new
        // ones are written.
        clearPcmFile();
        // person is passed only in multi mode; combine uses it to choose between the PCM and lrc
        // output and the per-person mp3.
        job = new Job(data.text, isMulti ? mVoicePerson : null);
        mTaskId = job.id;
        new Thread(job, "synthesizer").start();
    }

    /**
     * 停止当前任务，之后不再有它的回调。已结束的任务不受影响。
     */
    public synchronized void cancel() {
        // No onSynthesizeEnd is delivered for a cancelled job. These flags are set even when there
        // is no job.
        isCanceled = true;
        isWorking = false;
        if (job != null && !job.finished) {
            job.cancel();
        }
    }

    /**
     * 试听停下：合成在下一段之前停住，直到 continueSycn、cancel，或任务改为完整合成（isContinue 为 false）。
     */
    public synchronized void pauseSpeaking() {
        // The pause takes effect only between segments, so a segment already being synthesized
        // finishes first. The pause report is posted even when isContinue is false, in which case
        // the job does not actually wait.
        if (job != null && !job.finished) {
            job.setPaused(true);
            report(job, SynthesizerManageListener::onSynthesizePause);
        }
    }

    /**
     * 继续 pauseSpeaking 停住的合成。
     */
    public synchronized void continueSycn() {
        // notifyAll in setPaused wakes waitWhilePaused at once instead of after its 500 ms
        // timeout.
        if (job != null) {
            job.setPaused(false);
        }
    }

    /**
     * 合并出的 PCM（16kHz、单声道、16 位）
     */
    public String getRawPcmFilePath() {
        return DownloadDirs.getVoiceDataDir() + "synthesizer.pcm";
    }

    private String getRawLrcFilePath() {
        return DownloadDirs.getVoiceDataDir() + "synthesizer.lrc";
    }

    /**
     * 把合并出的 PCM 和字幕移到以时间命名的文件（voicedata/<filetime>raw.pcm、<filetime>lrc.lrc），记到
     * mTtsData 上。没有合并结果时什么也不做。
     */
    public synchronized void savePcmFileAndDeleteSrcFile() {
        String src = getRawPcmFilePath();
        if (mTtsData == null || !MediaUtils.exists(src)) {
            return;
        }
        // One id names both the pcm and the lrc, so the two files of one take share a prefix.
        String filetime = IdGenerator.generateId();
        String target = DownloadDirs.getVoiceDataDir() + filetime + "raw.pcm";
        MediaUtils.moveFile(src, target);
        mTtsData.filetime = filetime;
        mTtsData.time = IdGenerator.getTime();
        mTtsData.rawPcmFileName = target;
        // Milliseconds from byte length at 32000 bytes per second. Example: 480000 bytes gives
        // 480000 × 1000 / 32000 = 15000 ms.
        mTtsData.duration = new File(target).length() * 1000 / (SAMPLE_RATE * 2);
        if (MediaUtils.exists(getRawLrcFilePath())) {
            mTtsData.lrcFileName = DownloadDirs.getVoiceDataDir() + filetime + "lrc.lrc";
            MediaUtils.moveFile(getRawLrcFilePath(), mTtsData.lrcFileName);
        }
    }

    /**
     * 删除工作目录中的分段文件（.N.mp3 和合并时的 .N.pcm）
     */
    public void clearPcmFile() {
        File[] files = new File(workDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Matches only names such as .0.mp3 or .12.pcm, so the .v<id> files and any other
            // files in the directory are kept.
            if (file.getName().matches("\\.\\d+\\.(mp3|pcm)")) {
                file.delete();
            }
        }
    }

    private String workDir() {
        return isMulti ? DownloadDirs.getTmpmDir() : DownloadDirs.getTmpDir();
    }

    private interface Report {
        void to(SynthesizerManageListener listener);
    }

    /** 在主线程把回调交给监听者；任务取消后不再交付。 */
    private void report(final Job from, final Report report) {
        // Posting keeps listener calls on the main thread and in reporting order. The listener and
        // the cancelled flag are read at delivery time, so callbacks queued before a cancel are
        // still dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SynthesizerManageListener listener = mListener;
                if (listener != null && !from.cancelled) {
                    report.to(listener);
                }
            }
        });
    }

    /** 一段：文字，或 tenths 个十分之一秒的停顿 */
    private static class Segment {
        final String text;
        final int tenths;

        Segment(String text, int tenths) {
            this.text = text;
            this.tenths = tenths;
        }
    }

    /**
     * 在停顿标签处切开；whole 为 false 时文字再按句末标点切成句。没有文字的片段和 0 秒停顿略去。
     */
    private static List<Segment> split(String text, boolean whole) {
        List<Segment> segments = new ArrayList<>();
        // Each match is a pause tag whose group 1 holds the seconds; the text between tags is
        // split into sentences.
        Matcher matcher = TimeTextUtils.matchBracketSeconds(text);
        int from = 0;
        while (matcher.find()) {
            addSentences(segments, text.substring(from, matcher.start()), whole);
            // Seconds are rounded to tenths: 1.5 becomes 15 and 0.04 becomes 0, and a zero-length
            // pause is dropped.
            int tenths = Math.round(Float.parseFloat(matcher.group(1)) * 10);
            if (tenths > 0) {
                segments.add(new Segment(null, tenths));
            }
            from = matcher.end();
        }
        addSentences(segments, text.substring(from), whole);
        return segments;
    }

    private static void addSentences(List<Segment> segments, String text, boolean whole) {
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            // A sentence ends at a SENTENCE_END character (unless whole) or at the last character,
            // and the ending punctuation stays in the sentence. Example: "你好。再见" gives "你好。" and
            // "再见"; with whole it stays one segment.
            if (i == text.length() - 1 || (!whole && SENTENCE_END.indexOf(text.charAt(i)) >= 0)) {
                String sentence = text.substring(start, i + 1).trim();
                // Fragments made only of punctuation or whitespace are skipped, so "。。" yields no
                // segment.
                if (hasWords(sentence)) {
                    segments.add(new Segment(sentence, 0));
                }
                start = i + 1;
            }
        }
    }

    private static boolean hasWords(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one ffmpeg command line through the bundled library; callers treat 0 as success and any
     * other value as failure.
     */
    private static int ffmpeg(String command) {
        return u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
    }

    /**
     * 一次合成任务，在自己的线程里运行。
     */
    private class Job implements Runnable {
        /**
         * These fields are copied from the manager when the Job is built, so later changes to
         * flags or voice do not affect a running job. isContinue is the exception: waitWhilePaused
         * reads it live.
         */
        final String id = IdGenerator.generateId();
        final String text;
        final VoicePerson person;
        final String dir = workDir();
        final boolean whole = isOnlySync;
        final boolean checkQuota = isContinue || isMulti;
        final String voiceId = UserManager.getInstance().getVoicePersonId();
        /** 语速设置 0~100，50 为正常 */
        final int speed = Integer.parseInt(UserManager.getInstance().getVoiceSpeedText());
        /**
         * cancelled is set only by cancel. finished is set on success or failure, and once it is
         * set the manager's cancel no longer reaches this job.
         */
        volatile boolean cancelled;
        volatile boolean finished;
        private boolean paused;
        /** 正在请求的云端客户端的 cancel */
        private Runnable cancelRequest;
        /** 客户端的回调：文字结果（base64 或音频地址）、音频字节或失败提示 */
        private boolean answered;
        private String result;
        private byte[] data;
        private String error;

        Job(String text, VoicePerson person) {
            this.text = text;
            this.person = person;
        }

        @Override
        public void run() {
            // An IOException from writing, downloading or combining becomes a network-error
            // failure unless the job was cancelled. An interrupt only restores the interrupt flag
            // and ends the job without a report.
            try {
                work();
            } catch (IOException e) {
                e.printStackTrace();
                if (!cancelled) {
                    fail(ERROR_SYNTHESIZE, context.getString(R.string.network_error), null);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        private void work() throws IOException, InterruptedException {
            // Only previews and multi-person jobs query the quota; any refusal has already been
            // reported inside quotaGranted.
            if (checkQuota && !quotaGranted()) {
                return;
            }
            final List<Segment> segments = split(text, whole);
            if (segments.isEmpty()) {
                // Reached when the text has no letters or digits and no nonzero pause tag.
                fail(ERROR_SYNTHESIZE, "没有可以合成的文字", null);
                return;
            }
            for (int i = 0; i < segments.size(); i++) {
                // A pause is honoured only here, before each segment.
                if (!waitWhilePaused()) {
                    return;
                }
                // Files are named by segment index, so the index given to onSynthesizeFlameEnd
                // names .i.mp3 in this directory, and combine reads the files back by the same
                // index.
                final String path = dir + "." + i + ".mp3";
                Segment segment = segments.get(i);
                // Both return null on success, or a message for the user.
                String failure = segment.tenths > 0 ? makePause(segment.tenths, path) : speak(segment.text, path);
                // Checked before the failure so that an aborted request never reports its error.
                if (cancelled) {
                    return;
                }
                if (failure != null) {
                    fail(ERROR_SYNTHESIZE, failure, null);
                    return;
                }
                final int index = i;
                // Progress is capped at 99 until combining succeeds. Example: 3 segments report
                // 33, 66 and 99, and 100 only after combine.
                final int progress = Math.min(99, (i + 1) * 100 / segments.size());
                mTotalBufferProgress = progress;
                // Sent once, after the first segment file exists, so playback can start while the
                // rest is synthesized.
                if (i == 0) {
                    report(this, SynthesizerManageListener::onSynthesizePlaying);
                }
                report(this, listener -> {
                    listener.onSynthesizeBufferProgress(progress);
                    listener.onSynthesizeFlameEnd(index, path);
                });
            }
            isOver = true;
            // onSynthesizeCombine(1) marks the start of combining and (0) its end; the end is
            // reported even when combine fails, before the failure itself.
            report(this, listener -> listener.onSynthesizeCombine(1));
            String failure = combine(segments);
            if (cancelled) {
                return;
            }
            report(this, listener -> listener.onSynthesizeCombine(0));
            if (failure != null) {
                fail(ERROR_SYNTHESIZE, failure, null);
                return;
            }
            // finished is set before the reports, so a cancel arriving now no longer cancels this
            // job.
            finished = true;
            mTotalBufferProgress = 100;
            isComplete = true;
            isWorking = false;
            report(this, listener -> {
                listener.onSynthesizeBufferProgress(100);
                listener.onSynthesizeEnd(0, "");
            });
        }

        /**
         * 试听额度（1111）。服务器拒绝时报 onSynthesizeFailed(状态码) 和 onSynthesizeEnd(状态码, 说明)。
         */
        private boolean quotaGranted() {
            // answer[0] holds the status and answer[1] the message. They are read as soon as
            // queryTextQuota returns; if no status was stored by then, the job fails with
            // answer[1].
            final String[] answer = new String[2];
            new AzureTtsClient(context).queryTextQuota(text, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        answer[0] = json.getString("status");
                        answer[1] = json.optString("descinfo");
                    } catch (JSONException e) {
                        answer[1] = context.getString(R.string.network_error);
                    }
                }

                @Override
                public void onFailed(String errorMessage) {
                    answer[1] = errorMessage;
                }
            });
            if (cancelled) {
                return false;
            }
            if (answer[0] == null) {
                fail(ERROR_SYNTHESIZE, answer[1], null);
                return false;
            }
            if (!"0".equals(answer[0])) {
                // 额度用尽时（11111）界面按 isVip 提示：会员购买字符，其他用户开通会员
                mTtsData.isVip = PermissionChecker.getInstance(context).isMember();
                // The nonzero status becomes the numeric code of onSynthesizeEnd and is also
                // passed as a string to onSynthesizeFailed.
                fail(Integer.parseInt(answer[0]), answer[1], answer[0]);
                return false;
            }
            return true;
        }

        /**
         * status is non-null only for quota refusals, which add onSynthesizeFailed before
         * onSynthesizeEnd.
         */
        private void fail(final int code, final String msg, final String status) {
            finished = true;
            isWorking = false;
            report(this, listener -> {
                if (status != null) {
                    listener.onSynthesizeFailed(status);
                }
                listener.onSynthesizeEnd(code, msg);
            });
        }

        /** 停顿段：复制 .delay 下的静音 mp3，还没有生成时先生成。 */
        private String makePause(int tenths, String path) {
            // Silence files are cached by length across jobs; for example 15.mp3 holds 1.5 s.
            String delay = DownloadDirs.getSignDir() + ".delay/" + tenths + ".mp3";
            if (!MediaUtils.exists(delay)) {
                new File(delay).getParentFile().mkdirs();
                // The duration is written as seconds.tenths with integer arithmetic: 15 gives -t
                // 1.5 and 5 gives -t 0.5.
                if (ffmpeg("-y -f lavfi -t " + tenths / 10 + "." + tenths % 10 + " -i anullsrc \"" + delay + "\"") != 0) {
                    return "静音生成失败";
                }
            }
            return MediaUtils.copyFile(delay, path) ? null : "静音生成失败";
        }

        /** 文字段：交给主播所属的云端合成，把返回的 mp3 写到 path；失败时返回提示。 */
        private String speak(String sentence, String path) throws IOException, InterruptedException {
            // Reset under the lock so that an answer from the previous segment is not taken for
            // this one.
            synchronized (this) {
                answered = false;
                result = null;
                data = null;
                error = null;
            }
            // The part before the first '_' picks the provider and the rest is passed as the
            // voice; an id with no '_' is used whole.
            String voice = voiceId.substring(voiceId.indexOf('_') + 1);
            Anchor anchor = AnchorManager.instance().getAnchorById(voiceId);
            // English only when the anchor's language equals Anchor.EN, ignoring case; an unknown
            // anchor is treated as Chinese.
            boolean english = anchor != null && Anchor.EN.equalsIgnoreCase(anchor.getDetail().getAnchor().getLg());
            ResultCallback textResult = new ResultCallback() {
                @Override
                public void onSuccess(String message) {
                    answer(message, null, null);
                }

                @Override
                public void onFailed(String errorMessage) {
                    answer(null, null, errorMessage);
                }
            };
            byte[] audio = null;
            if (voiceId.startsWith(Anchor.TXTAG)) {
                // 腾讯云：Speed -2~2，Response.Audio 为 base64 的 mp3
                TencentTtsClient client = new TencentTtsClient(context);
                setCancelRequest(client::cancel);
                // Maps 0..100 onto -2..2: 0 gives -2, 50 gives 0 and 100 gives 2.
                float tencentSpeed = (speed - 50) / 25f;
                int voiceType = Integer.parseInt(voice);
                int language = english ? 2 : 1;
                // The same timestamp and session id go into both the signed payload and the
                // request, because the authorization is computed over tencentPayload built from
                // them.
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String sessionId = UUID.randomUUID().toString();
                String authorization = TencentSigner.buildAuthorization(timestamp,
                        tencentPayload(sentence, sessionId, tencentSpeed, voiceType, language));
                client.synthesize(textResult, sentence, tencentSpeed, voiceType, language, timestamp, authorization, sessionId);
                awaitAnswer();
                if (result != null) {
                    audio = Base64.decode(result, Base64.DEFAULT);
                }
            } else if (voiceId.startsWith(Anchor.SOFTTAG)) {
                // Azure：SSML，语速为相对百分比，返回 mp3 字节
                AzureTtsClient client = new AzureTtsClient(context);
                setCancelRequest(client::cancel);
                // The rate is the signed difference from 50, as a percent: 30 gives -20% and 75
                // gives +25%. The sentence is HTML-encoded so that characters such as < and & do
                // not break the SSML.
                String ssml = "<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\" xml:lang=\""
                        + (english ? "en-US" : "zh-CN") + "\"><voice name=\"" + voice + "\"><prosody rate=\""
                        + String.format(Locale.US, "%+d%%", speed - 50) + "\">" + TextUtils.htmlEncode(sentence)
                        + "</prosody></voice></speak>";
                client.synthesize(new DataCallback() {
                    @Override
                    public void onDataLoaded(byte[] bytes) {
                        answer(null, bytes, null);
                    }

                    @Override
                    public void onFailed(String message) {
                        answer(null, null, message);
                    }
                }, ssml);
                awaitAnswer();
                audio = data;
            } else {
                // 阿里云长文本：speech_rate -500~500，提交后轮询到音频地址；submitTask 阻塞到结束，被拒时不回调
                AliyunTtsClient client = new AliyunTtsClient(context);
                setCancelRequest(client::cancel);
                client.submitTask(AppConfig.getInstance().appKey, AppConfig.getInstance().getAccessToken(),
                        sentence, voice, String.valueOf((speed - 50) * 10), textResult);
                // result holds the audio URL delivered through textResult; the download runs on
                // this job thread.
                if (result != null && !cancelled) {
                    audio = download(result);
                }
            }
            if (cancelled) {
                return null;
            }
            if (audio == null) {
                // A failure that came with no message falls back to the generic network error
                // string.
                return error == null ? context.getString(R.string.network_error) : error;
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(audio);
            }
            return null;
        }

        private synchronized void answer(String text, byte[] bytes, String failure) {
            answered = true;
            result = text;
            data = bytes;
            error = failure;
            notifyAll();
        }

        /** 等到客户端回调，或任务取消 */
        private synchronized void awaitAnswer() throws InterruptedException {
            // cancel sets cancelled and calls notifyAll under the same lock, so this wait cannot
            // miss it.
            while (!answered && !cancelled) {
                wait();
            }
        }

        private synchronized void setCancelRequest(Runnable cancelRequest) {
            this.cancelRequest = cancelRequest;
        }

        /**
         * Aborts the request of the client last registered by speak and wakes every waiting loop.
         */
        synchronized void cancel() {
            cancelled = true;
            if (cancelRequest != null) {
                cancelRequest.run();
            }
            notifyAll();
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            notifyAll();
        }

        /** 试听停住时在这里等；isContinue 由调用方改为 false 时不再等。任务取消返回 false。 */
        private synchronized boolean waitWhilePaused() throws InterruptedException {
            // Also wakes every 500 ms, because callers can change isContinue without notifying.
            while (paused && isContinue && !cancelled) {
                wait(500);
            }
            return !cancelled;
        }

        /**
         * 各段解码为 PCM 依次接起来（停顿直接写静音），字幕按每段文字的起点计时。配音写到 getRawPcmFilePath
         * 和字幕文件；多人配音再编码为 mp3，交给 person。
         */
        private String combine(List<Segment> segments) throws IOException {
            // Multi-person jobs use their own .v<id>.pcm so they do not overwrite the shared
            // synthesizer.pcm; that file is deleted after encoding.
            String pcmPath = person != null ? dir + ".v" + id + ".pcm" : getRawPcmFilePath();
            StringBuilder lrc = new StringBuilder();
            long bytes = 0;
            try (FileOutputStream out = new FileOutputStream(pcmPath)) {
                for (int i = 0; i < segments.size(); i++) {
                    if (cancelled) {
                        return null;
                    }
                    Segment segment = segments.get(i);
                    if (segment.tenths > 0) {
                        // Silence is written as zero bytes: tenths × 1600 samples × 2 bytes, so 15
                        // tenths gives 48000 bytes, 1.5 s.
                        byte[] silence = new byte[segment.tenths * SAMPLE_RATE / 10 * 2];
                        out.write(silence);
                        bytes += silence.length;
                        continue;
                    }
                    // Times come from the bytes written so far, so each line marks where its
                    // segment starts. Example: 48000 bytes gives 1500 ms, written as [00:01.50].
                    long ms = bytes * 1000 / (SAMPLE_RATE * 2);
                    lrc.append(String.format(Locale.US, "[%02d:%02d.%02d]", ms / 60000, ms / 1000 % 60, ms % 1000 / 10))
                            .append(segment.text.replace('\n', ' ')).append('\n');
                    String part = dir + "." + i + ".pcm";
                    // Each segment is decoded to raw 16 kHz mono s16le, so segments of any format
                    // can be appended byte for byte.
                    if (ffmpeg("-y -i \"" + dir + "." + i + ".mp3\" -f s16le -ac 1 -ar " + SAMPLE_RATE + " \"" + part + "\"") != 0) {
                        return "音频合并失败";
                    }
                    try (InputStream in = new FileInputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            bytes += n;
                        }
                    }
                    // Only the intermediate pcm is deleted; the segment's mp3 is kept.
                    MediaUtils.deleteFile(part);
                }
            }
            if (person == null) {
                // Subtitles are written only for a single-voice job.
                MediaUtils.writeFile(getRawLrcFilePath(), lrc.toString(), false);
                return null;
            }
            String mp3 = dir + ".v" + id + ".mp3";
            // The temporary pcm is deleted whether or not encoding succeeded.
            int rc = ffmpeg("-y -f s16le -ar " + SAMPLE_RATE + " -ac 1 -i \"" + pcmPath + "\" \"" + mp3 + "\"");
            MediaUtils.deleteFile(pcmPath);
            if (rc != 0) {
                return "音频合并失败";
            }
            // person receives a path only when encoding succeeded.
            person.setPath(mp3);
            return null;
        }
    }

    /**
     * 与 TencentTtsClient 发出的请求体相同，用于签名。
     */
    private static String tencentPayload(String text, String sessionId, float speed, int voiceType, int language) {
        try {
            JSONObject body = new JSONObject();
            body.put("Text", text);
            body.put("SessionId", sessionId);
            body.put("ModelType", 1);
            body.put("Volume", 1.5);
            body.put("Speed", AppUtils.roundToTwoDecimals(speed));
            body.put("ProjectId", 0);
            body.put("VoiceType", voiceType);
            body.put("PrimaryLanguage", language);
            body.put("SampleRate", 16000);
            body.put("Codec", "mp3");
            return body.toString().replaceAll("\\\\", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * A blocking GET on the job thread. A non-2xx status becomes an IOException, which run reports
     * as a network error, and the response is closed in every case.
     */
    private static byte[] download(String url) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        } finally {
            response.close();
        }
    }
}
