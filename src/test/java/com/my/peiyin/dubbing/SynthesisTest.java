/*
 * Runs real synthesis through SynthesizerManage and checks the pcm it saves. synthesize stores the
 * anchor and speed on UserManager, installs a listener that records the end code and message into
 * the shared fields, starts one sync-only job and waits up to 60 seconds for an end code. It then
 * saves the pcm and checks that it is loud enough and that its duration matches its byte count.
 * The tests compare these durations across text length, speed, a pause tag and three anchor
 * prefixes.
 */
package com.my.peiyin.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.tts.BaseSynthesizer;
import com.my.peiyin.bl.tts.SynthesizerManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;

/** SynthesizerManage through the cloud clients against the stand-in server's espeak-ng. */
@RunWith(RobolectricTestRunner.class)
public class SynthesisTest {

    private static final String SHORT = "今天天气很好。";
    private static final String LONG = "今天天气很好，我们一起去公园散步吧。公园里有很多花，红的黄的都有，非常漂亮。";

    /**
     * Held in a one-element array so the listener lambda can write it. MIN_VALUE means no end has
     * been seen yet, and the wait stops on any other value.
     */
    private final int[] end = {Integer.MIN_VALUE};
    private String message;

    @Before
    public void setUp() throws Exception {
        DubbingTest.freshProcess();
        AppTestSupport.startServer();
        AppTestSupport.grantStorage();
        // What HomeActivity does at start once storage is granted.
        AppUtils.createAllDirs();
    }

    /** Synthesises text with the anchor and speed set as the app sets them; returns the pcm's milliseconds. */
    private long synthesize(String anchor, int speed, String text) throws Exception {
        UserManager.getInstance().setVoicePersonId(anchor);
        UserManager.getInstance().setVoiceSpeed(speed);
        SynthesizerManage manage = SynthesizerManage.instance(RuntimeEnvironment.getApplication());
        // The dynamic proxy implements the listener without writing each method: every call
        // returns null, and only onSynthesizeEnd keeps its first two arguments.
        manage.setSynthesizerManageListener((BaseSynthesizer.SynthesizerManageListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BaseSynthesizer.SynthesizerManageListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSynthesizeEnd")) {
                        end[0] = (int) args[0];
                        message = String.valueOf(args[1]);
                    }
                    return null;
                }));
        // Reset before starting, because the field outlives each call and an earlier end code
        // would end the wait at once.
        end[0] = Integer.MIN_VALUE;
        manage.isContinue = false;
        manage.isMulti = false;
        manage.isOnlySync = true;
        TTSData data = new TTSData();
        data.text = text;
        manage.start(data);
        assertTrue(AppTestSupport.waitFor(() -> end[0] != Integer.MIN_VALUE, 60));
        // The job must end with code 0; otherwise the recorded message becomes the failure text.
        assertEquals(message, 0, end[0]);
        manage.savePcmFileAndDeleteSrcFile();
        // 16 kHz mono 16-bit pcm that holds speech, not silence.
        byte[] pcm = java.nio.file.Files.readAllBytes(new File(data.rawPcmFileName).toPath());
        int loudest = 0;
        // Each sample is two bytes, low byte first. The low byte is masked to unsigned and the
        // high byte is shifted with its sign, so bytes 0x10, 0xF0 give -4080, a peak of 4080. An
        // odd last byte is skipped.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            loudest = Math.max(loudest, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        assertTrue("peak " + loudest, loudest > 3000);
        // At 16000 samples a second and 2 bytes a sample, 32000 bytes make one second, so 48000
        // bytes must report 1500 ms.
        assertEquals(pcm.length * 1000L / 32000, data.duration);
        return data.duration;
    }

    @Test
    public void durationFollowsTextAndSpeed() throws Exception {
        long shortMs = synthesize("al_sijia", 50, SHORT);
        long longMs = synthesize("al_sijia", 50, LONG);
        long fastMs = synthesize("al_sijia", 100, LONG);
        assertTrue(shortMs + " " + longMs, shortMs > 500 && longMs > shortMs * 3);
        assertTrue(longMs + " " + fastMs, fastMs < longMs * 0.8);
        // Pause tags become silence of their length.
        long paused = synthesize("al_sijia", 50, SHORT + "[2秒]" + SHORT);
        // Expects two short texts plus the 2000 ms pause, within 300 ms: a 1500 ms short text
        // needs 4700 to 5300 ms.
        assertEquals(2 * shortMs + 2000, paused, 300);
    }

    @Test
    public void tencentAndAzureAnchorsSpeakToo() throws Exception {
        long tencent = synthesize("tx_101001", 50, LONG);
        long azure = synthesize("soft_xiaoxiao", 50, LONG);
        long aliyun = synthesize("al_sijia", 50, LONG);
        // Each vendor may differ from the aliyun length by a quarter of it: 8000 ms allows 6000 to
        // 10000 ms.
        assertEquals(aliyun, tencent, aliyun * 0.25);
        assertEquals(aliyun, azure, aliyun * 0.25);
    }
}
