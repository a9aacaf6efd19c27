/*
 * Follows a language change from start to finish. MainActivity's language icon opens
 * LanguageActivity. Picking Arabic stores the choice and restarts the picker, which then marks
 * Arabic as selected. Back returns to MainActivity, and a new MainActivity comes up translated,
 * right to left and with the Arabic icon.
 */
package com.alralix.qibla.finder.activities;

import static com.alralix.qibla.finder.activities.VibrateActivityTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alralix.qibla.finder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void choosingALanguageRestartsTheScreensInIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgLanguage).performClick();
        assertOpened(LanguageActivity.class, main);

        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.rvLanguages);
        assertEquals(8, list.getAdapter().getItemCount());
        View english = list.findViewHolderForAdapterPosition(0).itemView;
        View arabic = list.findViewHolderForAdapterPosition(1).itemView;
        // Each row has a selected and an unselected layout. The stored language, English by
        // default, shows llLanguageSelected, while the other rows show llLanguage.
        assertEquals(View.VISIBLE, english.findViewById(R.id.llLanguageSelected).getVisibility());
        assertEquals("English", ((TextView) english.findViewById(R.id.txtLanguageSelected)).getText().toString());
        assertEquals(View.VISIBLE, arabic.findViewById(R.id.llLanguage).getVisibility());
        assertEquals("Arabic", ((TextView) arabic.findViewById(R.id.txtLanguage)).getText().toString());
        // The icon is compared by the resource it was created from.
        assertEquals(R.drawable.ic_lan_ar,
                shadowOf(((ImageView) arabic.findViewById(R.id.imgLanguage)).getDrawable()).getCreatedFromResId());

        // The tap stores "ar" in the "Settings" preferences that App.applySettings reads.
        arabic.performClick();
        assertEquals("ar", RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getString("languageCode", null));
        assertOpened(LanguageActivity.class, languages);

        // Instances built after the change apply the stored locale, so position 1 is now the
        // selected row.
        LanguageActivity restarted = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        list = restarted.findViewById(R.id.rvLanguages);
        assertEquals(View.VISIBLE,
                list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llLanguageSelected).getVisibility());
        // Back from the picker opens MainActivity rather than returning to whatever started the
        // picker.
        restarted.onBackPressed();
        assertOpened(MainActivity.class, restarted);

        // The main screen's text, layout direction and language icon all follow the stored choice.
        MainActivity arabicMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView direction = arabicMain.findViewById(R.id.txtQiblaDirection);
        assertEquals("اتجاه القبلة", direction.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, direction.getLayoutDirection());
        assertEquals(R.drawable.ic_lan_ar,
                shadowOf(((ImageView) arabicMain.findViewById(R.id.imgLanguage)).getDrawable()).getCreatedFromResId());
    }
}
