package com.my.peiyin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Fails when aapt's R and resource APK and Robolectric's view of them disagree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void stringResolvesThroughTheResourceApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("配音", context.getString(R.string.app_name));
    }
}
