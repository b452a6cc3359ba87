/*
 * Runs each audio tool of the Tools tab on tone files made for the test and checks the produced
 * audio by its duration, loudness, channels, codec or pitch. Most tests pick the input, tap
 * preview once as a guest, sign in and tap again; the time taken just before that tap marks which
 * output file belongs to it. Member-only paths are reached by making the user a member mid-test.
 * The fade screen is started directly, as nothing in the app opens it.
 */
package com.my.peiyin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.ui.tools.AudioFadeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The audio tools of the Tools tab, each on files ffmpeg made, as an unpaid user unless said. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest extends ToolsBase {

    @Test
    public void cutPreviewsTheDraggedRangeAfterLogin() throws Exception {
        // A 4 s tone is the song to be cut.
        DeviceMedia.tone("song.mp3", 4);
        Activity cut = openTool("音频剪辑");
        pick(cut, R.id.m_add_rl, 0, "song.mp3");
        // The first preview is tapped as a guest; only the preview after login is measured.
        tap(cut, R.id.m_play_tv);
        login(cut);
        View wave = cut.findViewById(R.id.m_cut_view);
        drag(wave, 0, wave.getWidth() / 4f);
        long t = System.currentTimeMillis();
        tap(cut, R.id.m_play_tv);
        // After the drag over the first quarter of the wave, the preview of the 4 s tone is
        // expected to last 3 s, within 0.15 s.
        assertEquals(3.0, DeviceMedia.duration(output(".mp3", t).getPath()), 0.15);
        // A member who drags again after the preview saves the new range, not the previewed cut.
        member();
        // The second drag, from a quarter to half the wave width, changes the range after the
        // preview, so a 2 s save proves the newer range was used.
        drag(wave, wave.getWidth() / 4f, wave.getWidth() / 2f);
        tap(cut, R.id.m_export_tv);
        File saved = new File(DownloadDirs.getExternalPeiyinDir() + "剪好的.mp3");
        saveThrough(cut, "剪好的", R.id.export_phone, saved);
        assertEquals(2.0, DeviceMedia.duration(saved.getPath()), 0.15);
    }

    @Test
    public void concatJoinsADownloadAndAFileFromAllFiles() throws Exception {
        // The 2 s bgm.mp3 is made in the music download directory, so it is reached through the
        // picker's downloads place.
        DeviceMedia.make(DownloadDirs.getMusicDir(), "bgm.mp3", 2, "-f", "lavfi", "-i", "sine=frequency=600");
        DeviceMedia.tone("voice.mp3", 3);
        Activity concat = openTool("音频拼接");
        pick(concat, R.id.m_add_audio_ll, 1, "bgm.mp3");
        // voice.mp3 is reached by opening the Music folder in the all-files place.
        pick(concat, R.id.m_add_audio_ll, 4, "Music", "voice.mp3");
        tap(concat, R.id.m_play_tv);
        login(concat);
        long t = System.currentTimeMillis();
        tap(concat, R.id.m_play_tv);
        // Joined end to end, 2 s plus 3 s gives the expected 5 s.
        assertEquals(5.0, DeviceMedia.duration(output("_out.mp3", t).getPath()), 0.15);
    }

    @Test
    public void backgroundMusicLoopsUnderTheDelayedVoice() throws Exception {
        DeviceMedia.tone("bg.mp3", 3);
        DeviceMedia.make("Recordings", "speech.mp3", 2, "-f", "lavfi", "-i", "sine=frequency=700");
        Activity music = openTool("背景音乐");
        // The 3 s music must loop four times to fill the 12 s result below.
        pick(music, R.id.m_add_music_rl, 0, "bg.mp3");
        pick(music, R.id.add_ft_audio, 2, "speech.mp3");
        tap(music, R.id.m_play_tv);
        login(music);
        long t = System.currentTimeMillis();
        tap(music, R.id.m_play_tv);
        // The voice (2 s) comes after a 5 s lead-in and is followed by 5 s of music.
        assertEquals(12.0, DeviceMedia.duration(output("_out.mp3", t).getPath()), 0.2);
    }

    @Test
    public void volumeDoublesASavedWork() throws Exception {
        // A saved work of 2 s is the input; its raw PCM stays in the voice data directory and
        // serves as the reference below.
        savedWork("我的作品", 2);
        Activity volume = openTool("音量调整");
        pick(volume, R.id.m_add_rl, 3, "我的作品");
        long t = System.currentTimeMillis();
        // No login is needed here: the preview as a guest already writes the output.
        tap(volume, R.id.m_try_play_iv);
        String out = output("_out.mp3", t).getPath();
        assertEquals(2.0, DeviceMedia.duration(out), 0.15);
        String source = DownloadDirs.getVoiceDataDir() + "我的作品raw.pcm";
        // Twice the amplitude is 6 dB (the mp3 encoding takes a little of it).
        assertEquals(6.0, DeviceMedia.loudness(out, 0.5, 1) - DeviceMedia.loudness(DeviceMedia.wav(source), 0.5, 1), 1.5);
    }

    @Test
    public void changeTurnsMonoIntoStereo() throws Exception {
        DeviceMedia.tone("mono.mp3", 2);
        Activity change = openTool("音频修改");
        pick(change, R.id.m_add_rl, 0, "mono.mp3");
        GridView grid = change.findViewById(R.id.m_sound_gv);
        // The grid's second item is the one expected to turn the mono tone into stereo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        long t = System.currentTimeMillis();
        tap(change, R.id.m_try_play_iv);
        String out = output("_out.mp3", t).getPath();
        assertEquals("2", DeviceMedia.info(out, "stream=channels"));
        assertEquals(2.0, DeviceMedia.duration(out), 0.15);
    }

    /** Nothing in the app starts the fade screen; it reads no extras. */
    @Test
    public void fadeSoftensBothEnds() throws Exception {
        DeviceMedia.tone("loud.mp3", 8);
        // The activity is built on an explicit Intent from Home because the screen reads no
        // extras.
        Activity fade = Robolectric.buildActivity(AudioFadeActivity.class, new Intent(home, AudioFadeActivity.class)).setup().get();
        pick(fade, R.id.m_add_rl, 0, "loud.mp3");
        long t = System.currentTimeMillis();
        tap(fade, R.id.m_try_play_iv);
        String out = output("_out.mp3", t).getPath();
        // On the 8 s output the reference is the second from 3.5 s; the first and last half
        // seconds must each be over 10 dB quieter.
        double middle = DeviceMedia.loudness(out, 3.5, 1);
        assertTrue(DeviceMedia.loudness(out, 0, 0.5) < middle - 10);
        assertTrue(DeviceMedia.loudness(out, 7.5, 0.5) < middle - 10);
    }

    @Test
    public void formatConvertsForAMemberOnlyAndSavesTheConvertedFile() throws Exception {
        DeviceMedia.tone("track.mp3", 2);
        Activity format = openTool("格式转换");
        pick(format, R.id.m_add_rl, 0, "track.mp3");
        GridView grid = format.findViewById(R.id.m_format_gv);
        // Picks the sixth place, flac, before any login or membership.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        tap(format, R.id.m_export_tv);
        // Not logged in: asked to log in first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        login(format);
        tap(format, R.id.m_export_tv);
        assertTrue("an unpaid user is offered VIP", ShadowDialog.getLatestDialog() instanceof PayVipDialog);
        // After a second of idling, no flac in the temp directory shows the unpaid export
        // converted nothing; a missing directory counts as none.
        idle(1000);
        File[] none = new File(DownloadDirs.getTmpDir()).listFiles((d, n) -> n.endsWith(".flac"));
        assertEquals(0, none == null ? 0 : none.length);
        ShadowDialog.getLatestDialog().dismiss();
        // The pay prompt is dismissed before membership, so the loop's exports run for a member.
        member();
        // flac and m4a (aac) are in the grid's 6th and 5th places; 存入手机 saves the converted file.
        String[][] kinds = {{"5", "flac", "format=format_name", "flac"}, {"4", "m4a", "stream=codec_name", "aac"}};
        for (String[] kind : kinds) {
            int place = Integer.parseInt(kind[0]);
            grid.performItemClick(grid.getChildAt(place), place, place);
            long t = System.currentTimeMillis();
            tap(format, R.id.m_export_tv);
            // Waits for the converted file with the new extension written after this tap.
            output("." + kind[1], t);
            File saved = new File(DownloadDirs.getExternalPeiyinDir() + "转好的" + kind[1] + "." + kind[1]);
            Activity export = saveThrough(format, "转好的" + kind[1], R.id.export_phone, saved);
            assertEquals(kind[3], DeviceMedia.info(saved.getPath(), kind[2]));
            assertEquals(2.0, DeviceMedia.duration(saved.getPath()), 0.1);
            if (place == 5) {
                // 电脑/U盘: the link, copied to the clipboard, downloads the converted tone as an mp3.
                ClipboardManager clipboard = (ClipboardManager) export.getSystemService(Context.CLIPBOARD_SERVICE);
                // The export link is tapped repeatedly until a clip appears, for up to 20 s.
                assertTrue(AppTestSupport.waitFor(() -> {
                    export.findViewById(R.id.export_u_storage).performClick();
                    return clipboard.hasPrimaryClip();
                }, 20));
                String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                assertEquals("mp3", DeviceMedia.info(link, "format=format_name"));
                assertEquals(2.0, DeviceMedia.duration(link), 0.1);
                // The link must give the tone's pitch, within 20 Hz of 440.
                assertEquals(440, DeviceMedia.pitch(link), 20);
            } else {
                // The video tab's 存入手机: the picture video carries the converted sound.
                File video = new File(DownloadDirs.getExternalPeiyinDir() + "转好的m4a.mp4");
                export.findViewById(R.id.m_export_mp4_tv).performClick();
                // The phone save is retried until the mp4 exists, within 40 s.
                assertTrue(AppTestSupport.waitFor(() -> {
                    export.findViewById(R.id.m_export_phone_ll).performClick();
                    return video.exists();
                }, 40));
                // The per-stream durations come back comma-separated; the second one is checked to
                // be 2 s.
                assertEquals(2.0, Double.parseDouble(DeviceMedia.info(video.getPath(), "stream=duration").split(",")[1]), 0.1);
                assertEquals(440, DeviceMedia.pitch(video.getPath()), 20);
            }
        }
    }
}
