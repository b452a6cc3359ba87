/*
 * Drives the launch path under Robolectric with native graphics: it resolves the package's
 * launcher intent, builds the splash activity, then builds each activity the previous one asked
 * for through AppTestSupport.follow, since Robolectric records started intents instead of starting
 * them. Every test first points the app at the local BackendServer. The second-start test agrees
 * within the same test, so its relaunch sees consent already given.
 */
package com.my.peiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.main.SplashActivity;
import com.my.peiyin.ui.main.StatementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start as Android runs it: the manifest's Application, its LAUNCHER activity,
 * first-run consent, then Home with its five tabs. Also the start command: with
 * -Dtest=AppStartTest it leaves a screenshot of each tab in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * In the order of the pager's pages, so clicking entry i must show page i.
     */
    private static final int[] TABS = {R.id.m_home_ll, R.id.m_work_ll, R.id.m_tool_ll, R.id.m_real_ll, R.id.m_mine_ll};

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    private SplashActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails if the manifest's launcher activity is anything but SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private HomeActivity agreeAndReachHome() throws Exception {
        SplashActivity splash = launch();
        StatementActivity statement = AppTestSupport.follow(splash);
        assertNotNull("first start shows the consent screen", statement);
        // Storage access and permissions are granted before agreeing, so the agree step runs as
        // for a user who already has them.
        AppTestSupport.grantStorage();
        statement.findViewById(R.id.m_sure_tv).performClick();
        // Splash finishes once consent is given; the activity it asked for next is then expected
        // to be Home.
        assertTrue(AppTestSupport.waitFor(splash::isFinishing, 10));
        HomeActivity home = AppTestSupport.follow(splash);
        assertNotNull("agreeing reaches Home", home);
        return home;
    }

    @Test
    public void firstStartAgreeingReachesHomeWithFiveTabs() throws Exception {
        HomeActivity home = agreeAndReachHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < TABS.length; i++) {
            home.findViewById(TABS[i]).performClick();
            // The condition never holds, so this just runs the main looper for 3 seconds to let
            // the page change and draw.
            AppTestSupport.waitFor(() -> false, 3);
            assertEquals(i, pager.getCurrentItem());
            AppTestSupport.screenshot(home, "tab" + i);
        }
    }

    @Test
    public void refusingShowsThePolicyDialog() throws Exception {
        SplashActivity splash = launch();
        StatementActivity statement = AppTestSupport.follow(splash);
        statement.findViewById(R.id.m_cancle_tv).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.agreement));
        // Refusing must start no activity at all.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void secondStartGoesStraightHome() throws Exception {
        agreeAndReachHome();
        SplashActivity again = launch();
        // On a relaunch splash finishes by itself, with no consent screen in between.
        assertTrue(AppTestSupport.waitFor(again::isFinishing, 10));
        Activity next = AppTestSupport.follow(again);
        assertTrue(next instanceof HomeActivity);
    }
}
