/*
 * Copies an audio file to a new path with an added AIGC metadata tag, using one FFmpeg command
 * built in the constructor. When no label is passed, a JSON label is assembled from a fresh id and
 * the current user's id; otherwise the caller's text is used as is. Without a listener, the
 * command goes straight to 婡锉窦 and only its return code is logged. With a listener, the statistics
 * callback is installed first, and then the command is handed to the inherited execute from a
 * main-thread Handler, which reports the result through onOutput.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.my.peiyin.bl.db.UserProfile;
import com.my.utils.strings.StringUtil;
import app.core.log.Logger;
import app.utils.common.IdGenerator;

/**
 * 为音频写入 AIGC 元数据标识
 */
public class AigcMarkTask extends FfmpegTask {

    public AigcMarkTask(String inputPath, String outputPath, String aigc, FfmpgeCMD.ProgressCallback listener) {
        this.listener = listener;
        // A default label is built only when aigc is empty according to StringUtil.isEmpty; any
        // other value skips straight to the else branch.
        if (StringUtil.isEmpty(aigc)){
            // Each construction gets a new ProduceID from IdGenerator, so marking the same file
            // twice gives two different ids.
            String produceId = IdGenerator.generateId();
            String reserveCode1 = UserProfile.getInstance().userId;
            // The fixed value stands in as ReserveCode1 whenever the profile's userId is empty.
            if (StringUtil.isEmpty(reserveCode1)){
                reserveCode1 = "b4bb463c7fcc2bdd1583ac86cee8a56cfff130b2";
            }
            // The values are concatenated in without escaping, so produceId and reserveCode1 must
            // contain no double or single quotes, or the JSON and the quoting on the command line
            // break.
            String jsonValue = "{\"Label\":\"1\",\""
                    + "ContentProducer\":\"0091000000EXAMPLE00000000\",\""
                    + "ProduceID\":\""+produceId
                    +"\",\"ReserveCode1\":\""+ reserveCode1+ "\",\""
                    + "ContentPropagator\":\"0091000000EXAMPLE00000000\",\""
                    + "PropagateID\":\"96eb8e674c93407c858796c6c687984a\",\""
                    + "ReserveCode2\":\"peiyin\"}";

            // -codec copy keeps the streams without re-encoding, so only the metadata changes.
            // use_metadata_tags keeps the custom AIGC tag in MP4 or MOV output, and -y overwrites
            // an existing output file. The single quotes keep the label's double quotes when the
            // command is split into arguments.
            command = " -i \""+inputPath+"\" -metadata 'AIGC="+jsonValue+"' -movflags use_metadata_tags -codec copy -y \""+outputPath+"\"";

        }else {
            // The caller's label is inserted unquoted, so it must hold no spaces once the command
            // is split into arguments.
            command = " -i \""+inputPath+"\" -metadata AIGC="+aigc+" -movflags use_metadata_tags -codec copy -y \""+outputPath+"\"";
        }
        Logger.log("AddAigcMark  command=="+command);
        if (this.listener == null){
            // On this path nothing reaches a callback; the int result from 婡锉窦 is only written to
            // the log.
            int result = u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
            Logger.log("AddAigcMark  returnCode=="+result);
        }else {
            // The statistics callback is installed before the Handler posts the run, so it is in
            // place when execution starts.
            setupStatistics();

            // An anonymous Handler on the main looper gets the empty message and calls execute
            // there, so the launch always happens on the main thread, whichever thread built the
            // task.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    execute(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                            Logger.log("AddAigcMark  returnCode=="+returnCode+"   executeOutput=="+executeOutput);
                            // The listener field is read again when the run ends, because it is
                            // not final and may have been changed by then.
                            if (AigcMarkTask.this.listener != null) {
                                AigcMarkTask.this.listener.onOutput(returnCode, executeOutput);
                            }
                        }
                    },command);
                }
            }.sendEmptyMessage(0);
        }
    }

    @Override
    public void setupStatistics() {
        super.setupStatistics();
        //设置监听回调
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e newStatistics) {
                newStatistics.棞佹掰檅嬚挋戸澀景鑯琿();

                if (listener != null) {
                    // Integer.parseInt("1") is always 1, so the progress value only signals
                    // activity and is not a percentage.
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });

    }
}
