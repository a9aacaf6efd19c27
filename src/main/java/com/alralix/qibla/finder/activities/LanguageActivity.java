/*
 * Shows a language picker. After applying the stored theme and locale, it fills a list from the
 * same helper that the intro's second page uses and hands that list, with this activity, to
 * LanguagesAdapter. Both the back image and the system back go through onBackPressed.
 */
package com.alralix.qibla.finder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.adapters.LanguagesAdapter;
import com.alralix.qibla.finder.classes.App;
import com.alralix.qibla.finder.fragments.SecondIntroFragment;
import com.alralix.qibla.finder.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's languages, the stored one selected. LanguagesAdapter stores a new choice and
 * restarts this screen in it; back returns to MainActivity.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.applySettings(this);
        setContentView(R.layout.activity_language);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        List<LanguageModel> languages = new ArrayList<>();
        // Because this screen uses SecondIntroFragment's list, it and the intro offer the same
        // entries.
        SecondIntroFragment.addLanguages(languages);

        RecyclerView rvLanguages = findViewById(R.id.rvLanguages);
        rvLanguages.setLayoutManager(new LinearLayoutManager(this));
        rvLanguages.setAdapter(new LanguagesAdapter(this, languages));
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly instead of popping the stack, then finishes, so leaving
        // this screen lands on MainActivity.
        startActivity(new Intent(LanguageActivity.this, MainActivity.class));
        finish();
    }
}
