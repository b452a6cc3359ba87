// Stand-in for the Baidu OCR cloud service behind the app's recognition call (general text
// recognition, SDK and keys not available): recognises the picture for real with Debian's
// tesseract ("tesseract <image> stdout -l chi_sim", packages tesseract-ocr and
// tesseract-ocr-chi-sim, one OpenMP thread) and answers in Baidu's general-recognition JSON shape,
// {"log_id":..,"words_result_num":n,"words_result":[{"words":"<line>"},..]}, one entry per
// non-empty line. A failure answers Baidu's error shape {"error_code":..,"error_msg":..}.
// Runs on the calling thread; the result is delivered on the UI thread, as the SDK does.
package com.my.peiyin.audio.IdKeys;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OcrRecognizer {

    public interface OcrResultCallback {
        void onResult(String json);
    }

    public static void recognize(Activity activity, String imagePath, final OcrResultCallback callback) {
        final String json = run(imagePath);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(json);
            }
        });
    }

    private static String run(String imagePath) {
        JSONObject result = new JSONObject();
        try {
            result.put("log_id", System.currentTimeMillis());
            try {
                ProcessBuilder builder = new ProcessBuilder("tesseract", imagePath, "stdout", "-l", "chi_sim");
                builder.redirectError(new File("/dev/null"));
                // tesseract's OpenMP threads spin against each other on a busy machine (20 s
                // instead of 0.3 s for one line); one thread is enough for a picture.
                builder.environment().put("OMP_THREAD_LIMIT", "1");
                Process process = builder.start();
                String text = readAll(process.getInputStream());
                int code = process.waitFor();
                if (code != 0) {
                    return error(result, 282810, "image recognize error");
                }
                JSONArray words = new JSONArray();
                for (String line : text.split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        words.put(new JSONObject().put("words", line));
                    }
                }
                result.put("words_result_num", words.length());
                result.put("words_result", words);
            } catch (IOException | InterruptedException e) {
                return error(result, 282000, "internal error: " + e.getMessage());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    private static String error(JSONObject result, int code, String message) throws JSONException {
        result.put("error_code", code);
        result.put("error_msg", message);
        return result.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
