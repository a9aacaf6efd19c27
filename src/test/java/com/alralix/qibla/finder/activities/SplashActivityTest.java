/*
 * Drives SplashActivity under Robolectric and checks where it goes once its delay ends. It should
 * open IntroActivity while the "firstTime" setting is unset and MainActivity once that setting is
 * false. If the activity is destroyed before the delay ends, it should open nothing.
 */
package com.alralix.qibla.finder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent nextAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of simulated time run any task posted during setup, so the splash delay must
        // be shorter than that for the finish check to pass.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensIntroOnFirstRunAndMainOnceIntroIsDone() {
        assertEquals(IntroActivity.class.getName(), nextAfterSplash().getComponent().getClassName());

        // The preferences belong to the one application shared by both splashes in this test, and
        // commit() writes at once, so the second splash reads false.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTime", false).commit();
        assertEquals(MainActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDelayEndsOpensNothing() {
        // The activity is torn down right after setup and before the looper advances, so the
        // pending navigation must be dropped.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
