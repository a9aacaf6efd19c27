/*
 * Drives IntroActivity under Robolectric and checks the result through the shared "Settings"
 * preferences and the next started activity. One test pages through the intro with the button
 * until it hands off to MainActivity. The other picks languages on the second page and checks that
 * the restarted intro is translated and laid out right to left.
 */
package com.alralix.qibla.finder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alralix.qibla.finder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);

    @Test
    public void buttonPagesThroughTheIntroThenOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pages = intro.findViewById(R.id.vpIntro);
        Button next = intro.findViewById(R.id.btnNext);
        // Two taps move from page 0 to page 2 while the activity keeps running.
        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        next.performClick();
        assertEquals(2, pages.getCurrentItem());
        assertFalse(intro.isFinishing());

        // The third tap takes the last-page branch: the flag is stored, MainActivity is started
        // and the intro is finishing.
        next.performClick();
        assertFalse(settings.getBoolean("firstTime", true));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void secondPageChangesTheLanguageAndRestartsTheIntroInIt() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) intro.findViewById(R.id.vpIntro)).setCurrentItem(1);
        // After the switch to page 1, the second fragment's language list is in the view tree and
        // can be found through the activity.
        RecyclerView languages = intro.findViewById(R.id.rvLanguages);
        assertEquals(8, languages.getAdapter().getItemCount());
        View english = languages.findViewHolderForAdapterPosition(0).itemView;
        View arabic = languages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, english.findViewById(R.id.llLanguageSelected).getVisibility());

        // Tapping the language that is already selected stores no code and restarts nothing.
        english.performClick();
        assertNull(settings.getString("languageCode", null));
        assertFalse(intro.isFinishing());

        // Choosing Arabic stores its code, its icon resource and the right-to-left flag, then
        // restarts the intro.
        arabic.performClick();
        assertEquals("ar", settings.getString("languageCode", null));
        assertEquals(R.drawable.ic_lan_ar, settings.getInt("languageIcon", 0));
        assertTrue(settings.getBoolean("rtl", false));
        assertEquals(IntroActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // A fresh instance reads those preferences through App.applySettings, so the button shows
        // its translated label and the layout direction is RTL.
        IntroActivity restarted = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Button next = restarted.findViewById(R.id.btnNext);
        assertEquals("التالي", next.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, next.getLayoutDirection());
    }
}
