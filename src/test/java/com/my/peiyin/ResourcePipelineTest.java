/*
 * Checks that resource ids and packaged resources agree: the application is the manifest's
 * MyApplication, app_name reads back its text, and inflating dialog_confirm yields a TextView
 * under m_sure_tv.
 */
package com.my.peiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when aapt's R and resource APK and Robolectric's view of them disagree. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void stringIdAndLayoutResolveThroughTheResourceApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        assertEquals("配音", context.getString(R.string.app_name));
        // The layout that dialog.ConfirmDialog shows.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        assertTrue(root.findViewById(R.id.m_sure_tv) instanceof TextView);
    }
}
