/*
 * Exercises the pickers the tools open and checks what they hand back. Each test first makes media
 * or documents, opens a tool from the Tools tab, and checks that a filtered choice reaches the
 * tool's screen. Search and filter results are counted through the lists' adapters, and rows are
 * tapped with choose. Where a picker's answer must travel back as an activity result, its code and
 * intent are handed over by hand. Login is done whenever a tool demands it, and membership is
 * bought once, for transcription.
 */
package com.my.peiyin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.ui.fragment.ExtractCopyLocalFragment;
import com.my.peiyin.ui.fragment.ExtractCopyLocalFragment2;
import com.my.peiyin.ui.tools.AudioSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The pickers the tools open: their lists, filters and the file they hand back. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends ToolsBase {

    /**
     * Returns the view of the first fragment of that type held by the host's support fragment
     * manager; a missing page fails the test.
     */
    private static View page(Activity host, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void audioSearchShowsOnlyTheLatestMatches() throws Exception {
        // Both names contain "alk", but only one contains "talk".
        DeviceMedia.tone("walk.mp3", 1);
        DeviceMedia.tone("talk.mp3", 2);
        Activity cut = openTool("音频剪辑");
        tap(cut, R.id.m_add_rl);
        AudioSelectActivity select = AppTestSupport.follow(cut);
        ListView results = select.findViewById(R.id.m_search_lv);
        ((EditText) select.findViewById(R.id.m_input_et)).setText("alk");
        tap(select, R.id.m_search_ll);
        // "alk" matches walk.mp3 and talk.mp3.
        assertEquals(2, results.getAdapter().getCount());
        ((EditText) select.findViewById(R.id.m_input_et)).setText("talk");
        tap(select, R.id.m_search_ll);
        // Narrowing to "talk" leaves one row, so a new search replaces the earlier results instead
        // of adding to them.
        assertEquals(1, results.getAdapter().getCount());
        choose(results, "talk.mp3");
        // The screen's own next button, below the pages (each page has one of its own).
        ViewGroup root = select.findViewById(R.id.m_root_ll);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.m_next_tv).performClick();
        // Lets the choice reach the tool's screen before its label is read.
        idle(100);
        assertEquals("talk.mp3", ((TextView) cut.findViewById(R.id.m_content_tv)).getText().toString());
    }

    @Test
    public void addMediaHandsTheFilteredChoiceToTranscription() throws Exception {
        DeviceMedia.tone("one.mp3", 2);
        DeviceMedia.tone("two.mp3", 3);
        // Transcription needs a logged-in member; logging in from Mine leaves Home on that tab, so
        // Tools is selected again.
        loginFromMine();
        member();
        home.findViewById(R.id.m_tool_ll).performClick();
        Activity toText = openTool("音频转文字");
        tap(toText, R.id.m_add_ll);
        Activity add = AppTestSupport.follow(toText);
        ((EditText) add.findViewById(R.id.m_input_et)).setText("two");
        // No search tap here: typing alone filters, given a moment on the main looper.
        idle(100);
        assertNull(find(add.getWindow().getDecorView(), "one.mp3"));
        choose(add.getWindow().getDecorView(), "two.mp3");
        tap(add, R.id.m_next_tv);
        // Next finishes the add screen, and the tool shows the name without its extension.
        assertTrue(add.isFinishing());
        assertEquals("two", ((TextView) toText.findViewById(R.id.m_name_tv)).getText().toString());
    }

    @Test
    public void localCopyTakesAVideoFromTheSystemPicker() throws Exception {
        DeviceMedia.video("movie.mp4", 3);
        Activity copy = openTool("文案提取");
        View local = page(copy, ExtractCopyLocalFragment.class);
        // While logged out, the first tap leads to login; the second tap, once logged in, opens
        // the selection screen.
        local.findViewById(R.id.add_media).performClick();
        login(copy);
        local.findViewById(R.id.add_media).performClick();
        Activity selection = AppTestSupport.follow(copy);
        tap(selection, R.id.m_right_tv);
        Intent system = shadowOf(selection).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadowOf(selection).receiveResult(system, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        // The selection screen finishes by itself after taking the URI, so it is polled rather
        // than checked at once.
        assertTrue(AppTestSupport.waitFor(selection::isFinishing, 15));
        shadowOf(copy).receiveResult(selection.getIntent(), shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        idle(100);
        assertEquals("movie.mp4", ((TextView) local.findViewById(R.id.tv_title)).getText().toString());
        // The 3 second video shows as 0:03.
        assertEquals("时长：0:03", ((TextView) local.findViewById(R.id.tv_duration)).getText().toString());
    }

    @Test
    public void textPickerFindsDocumentsAndReturnsTheFilteredOne() throws Exception {
        // Plain text files under external storage's Documents folder, written in UTF-8 for their
        // Chinese contents.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "第一篇".getBytes("UTF-8"));
        Files.write(new File(dir, "b.txt").toPath(), "第二篇文案".getBytes("UTF-8"));
        Activity copy = openTool("文案提取");
        ((ViewPager) copy.findViewById(R.id.vp)).setCurrentItem(2);
        idle(200);
        View txt = page(copy, ExtractCopyLocalFragment2.class);
        txt.findViewById(R.id.add_media).performClick();
        Activity picker = AppTestSupport.follow(copy);
        RecyclerView files = picker.findViewById(R.id.recycler_view);
        // The list fills after a delay, so it is polled until both documents are there.
        assertTrue(AppTestSupport.waitFor(() -> files.getAdapter().getItemCount() >= 2, 10));
        ((EditText) picker.findViewById(R.id.et_search)).setText("b.");
        idle(200);
        assertEquals(1, files.getAdapter().getItemCount());
        choose(files, "b.txt");
        tap(picker, R.id.m_next_tv);
        shadowOf(copy).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
        // The tool shows the chosen file's contents, not its name.
        assertEquals("第二篇文案", ((TextView) txt.findViewById(R.id.results_et)).getText().toString());
    }
}
