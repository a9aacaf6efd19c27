/*
 * Walks the vibrate screen from end to end. MainActivity's button opens it, a tap toggles its
 * state with a 200 ms vibration, and a new instance restores that state from the "vibrateState"
 * preferences. Both the system back action and the on-screen back image return to MainActivity.
 * Two helpers check a screen change and the three visual cues that together show the state.
 */
package com.alralix.qibla.finder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.alralix.qibla.finder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VibrateActivityTest {

    /**
     * Package-private and static, so other test classes in this package can call it. It takes the
     * next intent the activity's shadow recorded and requires the source activity to be finishing.
     */
    static void assertOpened(Class<? extends Activity> next, Activity from) {
        assertEquals(next.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    private void assertShows(int text, int color, int background, VibrateActivity vibrate) {
        TextView status = vibrate.findViewById(R.id.txtVibrateStatus);
        assertEquals(vibrate.getString(text), status.getText().toString());
        assertEquals(vibrate.getColor(color), status.getCurrentTextColor());
        // getCreatedFromResId gives the resource id the drawable was inflated from, so background
        // must be a drawable id, while text and color are string and colour ids.
        assertEquals(background, shadowOf(vibrate.findViewById(R.id.layoutActiveVibrate).getBackground()).getCreatedFromResId());
    }

    @Test
    public void toggleVibratesFlipsAndKeepsTheStateAndBackReturnsToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vibrateFab).performClick();
        assertOpened(VibrateActivity.class, main);

        // A new instance is built instead of following the recorded intent, so any state it shows
        // can only come from stored preferences.
        VibrateActivity vibrate = Robolectric.buildActivity(VibrateActivity.class).setup().get();
        assertShows(R.string.inactive, R.color.colorTxtVibrateInactive, R.drawable.vibrate_inactive, vibrate);
        vibrate.findViewById(R.id.layoutActiveVibrate).performClick();
        // The shadow Vibrator keeps the duration of the last vibrate request.
        assertEquals(200, shadowOf((Vibrator) vibrate.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertShows(R.string.active, R.color.colorTxtVibrateActive, R.drawable.vibrate_active, vibrate);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("vibrateState", Context.MODE_PRIVATE)
                .getBoolean("vibrateState", false));
        vibrate.onBackPressed();
        assertOpened(MainActivity.class, vibrate);

        // A fresh activity still shows active, so the state was read back from preferences and not
        // kept in the earlier instance.
        VibrateActivity reopened = Robolectric.buildActivity(VibrateActivity.class).setup().get();
        assertShows(R.string.active, R.color.colorTxtVibrateActive, R.drawable.vibrate_active, reopened);
        reopened.findViewById(R.id.layoutActiveVibrate).performClick();
        assertShows(R.string.inactive, R.color.colorTxtVibrateInactive, R.drawable.vibrate_inactive, reopened);
        reopened.findViewById(R.id.imgBack).performClick();
        assertOpened(MainActivity.class, reopened);
    }
}
