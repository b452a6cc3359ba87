/*
 * Drives the three-panel cover tool end to end in Robolectric with native graphics. A 900 by 600
 * gray PNG made by ffmpeg is handed back through the gallery, and a caption is set. A colour is
 * picked on the plate and hue bar, and after a login the save writes three pieces. Each piece is
 * decoded and scanned for the picked colour. The picture is served from a content URI whose id
 * matches its row in DeviceMedia, so the gallery's answer and the media database name the same
 * file.
 */
package com.my.peiyin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** The three-panel cover: layout, picture from the gallery, numbers in a picked colour, saved as three pieces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverToolTest extends ToolsBase {

    @Test
    public void coverIsCutIntoThreeNumberedPiecesInThePickedColour() throws Exception {
        // One frame of flat gray, 900 wide by 600 high.
        File picture = DeviceMedia.make("Pictures", "photo.png", 1, "-f", "lavfi", "-i", "color=gray:size=900x600", "-frames:v", "1");
        Activity face = openTool("三联封面");
        tap(face, R.id.m_choice_ll);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_two_one_tv).performClick();
        Activity selector = AppTestSupport.follow(face);
        // The gallery hands the picture back.
        Intent gallery = shadowOf(selector).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // make numbers rows from 1 and the picture is the latest row, so ROWS.size() is its id;
        // install clears the rows, so here it is 1.
        Uri uri = Uri.parse("content://media/external/images/media/" + DeviceMedia.ROWS.size());
        // Each open of the URI reads the file afresh; the IOException is wrapped because the
        // supplier may not throw checked exceptions.
        shadowOf(selector.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new ByteArrayInputStream(Files.readAllBytes(picture.toPath()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        tap(selector, R.id.m_sure_tv);
        // Robolectric delivers no activity result by itself, so the selector's code and intent are
        // passed on by hand; the settings panel shows only once the picture is accepted.
        shadowOf(face).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(View.VISIBLE, face.findViewById(R.id.m_set_ll).getVisibility());

        ((EditText) face.findViewById(R.id.m_left_et)).setText("第一集");
        tap(face, R.id.m_left_use_tv);
        // The numbers' colour: the most saturated, brightest shade of the plate, then green on the hue bar.
        tap(face, R.id.m_color_tv);
        View plate = ShadowDialog.getLatestDialog().findViewById(R.id.m_plate_view);
        long t = SystemClock.uptimeMillis();
        // A press at x = plate width, y = 0, which is the plate's top-right corner.
        plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, plate.getWidth(), 0, 0));
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.m_hue_bar)).setProgress(120);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        // Hue 120 with saturation and value 1 is opaque pure green, the exact ARGB value the
        // pieces are searched for.
        int picked = Color.HSVToColor(new float[]{120, 1, 1});

        // The first save meets a dialog whose OK leads to login; only the second save, when logged
        // in, writes the pieces.
        tap(face, R.id.m_save_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        login(face);
        tap(face, R.id.m_save_tv);
        File[] pieces = new File(DownloadDirs.getImgDir()).listFiles((d, n) -> n.startsWith("face_"));
        assertEquals(3, pieces.length);
        for (File piece : pieces) {
            Bitmap bitmap = BitmapFactory.decodeFile(piece.getPath());
            // 300 wide each, so three side by side make the source's 900.
            assertEquals(300, bitmap.getWidth());
            assertEquals(450, bitmap.getHeight());
            assertTrue("the number is drawn in the picked colour", has(bitmap, picked));
        }
    }

    /**
     * Scans column by column and stops at the first pixel equal to the colour, alpha included, so
     * only fully covered pixels of the drawn text count; a 300 by 450 piece costs at most 135000
     * reads.
     */
    private static boolean has(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
