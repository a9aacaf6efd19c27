package com.alralix.qibla.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alralix.qibla.finder.activities.IntroActivity;
import com.alralix.qibla.finder.activities.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, under Robolectric, and prints where it goes: a first run,
 * the intro paged through with its button, then a second start. Run it with the README's start
 * command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity start(Class<? extends Activity> activityClass, Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        return activity;
    }

    private Intent splash() {
        Activity splash = start(SplashActivity.class, null);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("  after 6 s it opens " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void start() {
        System.out.println("First run:");
        Intent next = splash();
        Activity intro = start(IntroActivity.class, next);
        for (int page = 1; page <= 3; page++) {
            System.out.println("  page " + page + " of the intro, tap the button");
            intro.findViewById(R.id.btnNext).performClick();
        }
        next = shadowOf(intro).getNextStartedActivity();
        System.out.println("  the intro opens " + next.getComponent().getShortClassName());
        System.out.println("Next start:");
        splash();
    }
}
