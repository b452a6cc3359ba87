/*
 * Drives two Tools-tab screens end to end on Home. Picture to text reads a PNG drawn in the test
 * and sends the words to Home's TTS editor, either after a copy tap or on its own for picture to
 * voice. Speech translation asks a signed-in, unpaid user to pay, and after the VIP purchase lists
 * one translation per recognised phrase and writes its audio. Each test starts and ends as a
 * guest; the bus is reset only after the test, so the screens' subscriptions go with it.
 */
package com.my.peiyin.texttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.baidu.translate.asr.util.StoragePaths;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyin.AppTestSupport;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.TranslateInfo;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.tools.PicToTxtActivity;
import com.my.peiyin.ui.tools.TranslateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Picture to text (tesseract behind the OCR stand-in) and speech translation, from the Tools tab. */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {

    @Before
    public void asGuest() throws Exception {
        TextToolsSupport.forgetUser(false);
    }

    @After
    public void leaveAsGuest() throws Exception {
        TextToolsSupport.forgetUser(true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureToTextReadsTheDrawnWordsAndSendsThemToTheEditor() throws Exception {
        // Home is built first, with the server and storage grant, so the image below is written
        // under the granted external storage.
        HomeActivity home = TextToolsSupport.home();
        Bitmap bitmap = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        // The words sit at baseline 135 in 96 px type, so they fit inside the 640 by 200 white
        // canvas for recognition.
        canvas.drawText("你好世界", 60, 135, paint);
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/words.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PicToTxtActivity pic = pickAndConfirm(TextToolsSupport.openTool(home, "图片转文字"), image);
        EditText result = pic.findViewById(R.id.m_input_et);
        // The result field appears only when recognition has finished; it is waited for, not
        // assumed.
        assertTrue(AppTestSupport.waitFor(() -> result.getVisibility() == View.VISIBLE, 20));
        assertEquals("你好世界", result.getText().toString());
        AppTestSupport.screenshot(pic, "pic_to_txt");
        // The text is edited before the copy, so the editor must show the edited text, not just
        // the recognised one.
        result.setText("你好世界，配音");
        pic.findViewById(R.id.m_copy_tv).performClick();
        TextToolsSupport.settle();
        assertEquals("你好世界，配音", TextToolsSupport.editorText(home));
        // Copying both starts Home and finishes the picture screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(pic).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pic.isFinishing());

        // picture to voice: the words go straight to the editor on Home's first tab
        PicToTxtActivity voice = pickAndConfirm(TextToolsSupport.openTool(home, "图片转语音"), image);
        // Picture to voice has no copy tap; the screen finishes by itself once the words are read.
        assertTrue(AppTestSupport.waitFor(voice::isFinishing, 20));
        assertEquals("你好世界", TextToolsSupport.editorText(home));
        Intent next = shadowOf(voice).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // An index extra of 0 selects Home's first tab, the one holding the editor.
        assertEquals(0, next.getIntExtra("index", -1));
    }

    /** Answers the screen's picker with the image and confirms the whole picture as the crop. */
    private static PicToTxtActivity pickAndConfirm(PicToTxtActivity pic, File image) {
        // The picker answer carries one Media entry with the file's path and name.
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(image.getPath(), image.getName()));
        // Answers the picker request the screen itself started, with the list under the extra key
        // select_result.
        shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivityForResult().intent, 19901026,
                new Intent().putParcelableArrayListExtra("select_result", picked));
        TextToolsSupport.settle();
        // With no crop drawn, confirming takes the whole picture.
        pic.findViewById(R.id.confirm_button).performClick();
        return pic;
    }

    @Test
    public void speechTranslationIsForMembersListsTheTranslationAndSpeaksIt() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so playback
        // needs no real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HomeActivity home = TextToolsSupport.home();
        // The tool's member check runs on the signed-in user, so login comes before the screen
        // opens.
        TextToolsSupport.login();
        TranslateActivity translate = TextToolsSupport.openTool(home, "语音翻译");
        View record = translate.findViewById(R.id.m_record_iv);
        Thread.sleep(500); // the pay prompt is not shown again within 500 ms of the last tap
        record.performClick();
        // Signed in but not VIP, a record tap opens the pay prompt instead of recording.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayVipDialog);

        TextToolsSupport.payVip(home);
        // Sets the phrase the recogniser will report for the next recording.
        EventManagerFactory.heardText = "你好";
        TextToolsSupport.settle();
        record.performClick();
        TextView heard = translate.findViewById(R.id.m_recognition_tv);
        assertTrue(AppTestSupport.waitFor(() -> heard.getText().toString().equals("你好"), 5));
        // The second tap ends the recording, which starts the translation of the heard text.
        record.performClick();
        ListView records = translate.findViewById(R.id.m_translate_lv);
        assertTrue(AppTestSupport.waitFor(() -> records.getAdapter().getCount() == 1, 10));
        TranslateInfo info = (TranslateInfo) records.getAdapter().getItem(0);
        assertEquals("你好", info.fromTxt);
        assertEquals("hello", info.toTxt);
        // the translation is spoken: its audio comes from the translate TTS service
        File spoken = new File(StoragePaths.getTtsDir(translate));
        // Exactly one audio file over 1000 bytes in the TTS directory shows the one translation
        // was spoken.
        assertTrue(AppTestSupport.waitFor(() -> spoken.listFiles().length == 1 && spoken.listFiles()[0].length() > 1000, 20));

        // silence gives no record, only a word
        EventManagerFactory.heardText = "";
        record.performClick();
        TextToolsSupport.settle();
        record.performClick();
        assertTrue(AppTestSupport.waitFor(() -> "未检测到语音！".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The empty result adds no row, so the list still holds the one earlier translation.
        assertEquals(1, records.getAdapter().getCount());
    }
}
