// Stand-in for mobile-ffmpeg's asynchronous execution: runs a command on a worker thread and
// hands the return code and output to the callback on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

public class u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170 {

    /** Completion callback: return code (0 is success) and the command's output. */
    public interface u5657u8db1u657cu640du54f3_2 {
        void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output);
    }

    public static void executeAsync(final String command, final u5657u8db1u657cu640du54f3_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] output = new String[1];
                final int rc = u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.execute(command, output);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.鼾觛项塘灅荩钭蘸烞愯堣(rc, output[0]);
                    }
                });
            }
        }, "ffmpeg").start();
    }
}
