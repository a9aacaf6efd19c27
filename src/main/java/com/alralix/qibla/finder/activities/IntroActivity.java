/*
 * Runs the first-run walkthrough. The activity applies the stored theme and language, records
 * itself as the running activity, and fills a ViewPager with three fragment pages that an inline
 * adapter builds. Each tap of the single button moves forward one page. On the last page the tap
 * marks the intro as seen in the "Settings" preferences, opens MainActivity and closes the intro.
 */
package com.alralix.qibla.finder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.classes.App;
import com.alralix.qibla.finder.fragments.FirstIntroFragment;
import com.alralix.qibla.finder.fragments.SecondIntroFragment;
import com.alralix.qibla.finder.fragments.ThirdIntroFragment;

/**
 * First-run screen: three pages in a ViewPager. The button goes to the next page; on the last it
 * stores firstTime = false in the "Settings" prefs and opens MainActivity.
 */
public class IntroActivity extends AppCompatActivity {
    /**
     * Drives both getCount and the last-page check in the click handler. getItem has cases only
     * for positions 0 and 1 and returns the third page for every other position, so a larger count
     * would repeat that page.
     */
    private static final int PAGE_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout inflates with the stored theme and locale.
        App.applySettings(this);
        // SecondIntroFragment and its adapter use the running activity, so it is set before the
        // pages are created.
        App.setRunningActivity(this);
        setContentView(R.layout.activity_intro);

        final ViewPager viewPager = findViewById(R.id.vpIntro);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FirstIntroFragment();
                    case 1:
                        return new SecondIntroFragment();
                    default:
                        return new ThirdIntroFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, taps on positions 0 and 1 move to 1 and 2. A tap on position 2
                // fails the check 2 < 2 and takes the else branch.
                if (viewPager.getCurrentItem() < PAGE_COUNT - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    getSharedPreferences("Settings", MODE_PRIVATE).edit().putBoolean("firstTime", false).apply();
                    startActivity(new Intent(IntroActivity.this, MainActivity.class));
                    // Finishing removes the intro from the back stack, so back from MainActivity
                    // does not come here.
                    finish();
                }
            }
        });
    }
}
