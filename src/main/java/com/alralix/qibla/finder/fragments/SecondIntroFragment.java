/*
 * Shows the intro page where the user picks a language from a horizontal list. onCreateView builds
 * the adapter over the languages field, then getLanguages refills that list with the fixed set of
 * languages. The entry whose code matches the "languageCode" value in the "Settings" preferences
 * is marked selected. When the adapter reports a change, the fragment takes the list it receives
 * and asks the adapter to redraw. addLanguages is static, so other code can fill its own list the
 * same way.
 */
package com.alralix.qibla.finder.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.adapters.IntroLanguagesAdapter;
import com.alralix.qibla.finder.classes.App;
import com.alralix.qibla.finder.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;

public class SecondIntroFragment extends Fragment {

    private RecyclerView rvLanguages;
    /**
     * Created once per fragment instance. The same object is passed to the adapter, and
     * getLanguages fills it in place rather than replacing it.
     */
    private List<LanguageModel> languages = new ArrayList<>();

    public SecondIntroFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_intro, container, false);
        rvLanguages = view.findViewById(R.id.rvLanguages);

        IntroLanguagesAdapter adapter = new IntroLanguagesAdapter(App.getRunningActivity(), languages);
        adapter.setOnLanguageChangedListener(new IntroLanguagesAdapter.OnLanguageChangedListener() {
            @Override
            public void onLanguageChanged(List<LanguageModel> languages) {
                // Replaces the field with the list the adapter reports, so a later getLanguages
                // clears and refills that list.
                SecondIntroFragment.this.languages = languages;
                adapter.notifyDataSetChanged();
            }
        });
        rvLanguages.setAdapter(adapter);
        // Horizontal and not reversed, so the first entry added, English, appears at the start.
        rvLanguages.setLayoutManager(new LinearLayoutManager(App.getRunningActivity(), RecyclerView.HORIZONTAL, false));

        getLanguages();

        return view;

    }

    private void getLanguages(){
        // Clearing first stops a repeated onCreateView, such as after the view is recreated, from
        // appending a second copy of the eight entries.
        languages.clear();

        addLanguages(languages);

    }

    /**
     * Adds the app's eight languages, the stored one selected. LanguageActivity lists the same ones.
     */
    public static void addLanguages(List<LanguageModel> languages) {
        languages.add(new LanguageModel().setLanguage("English").setLanguageCode("en").setLanguageIcon(R.drawable.ic_lan_en).setRtl(false));
        languages.add(new LanguageModel().setLanguage("Arabic").setLanguageCode("ar").setLanguageIcon(R.drawable.ic_lan_ar).setRtl(true));
        languages.add(new LanguageModel().setLanguage("Turkish").setLanguageCode("tr").setLanguageIcon(R.drawable.ic_lan_tr).setRtl(false));
        languages.add(new LanguageModel().setLanguage("Chinese").setLanguageCode("cn").setLanguageIcon(R.drawable.ic_lan_cn).setRtl(false));
        languages.add(new LanguageModel().setLanguage("Spanish").setLanguageCode("es").setLanguageIcon(R.drawable.ic_lan_es).setRtl(false));
        languages.add(new LanguageModel().setLanguage("French").setLanguageCode("fr").setLanguageIcon(R.drawable.ic_lan_fr).setRtl(false));
        languages.add(new LanguageModel().setLanguage("Russian").setLanguageCode("ru").setLanguageIcon(R.drawable.ic_lan_ru).setRtl(false));
        languages.add(new LanguageModel().setLanguage("Persian").setLanguageCode("fa").setLanguageIcon(R.drawable.ic_lan_fa).setRtl(true));

        // Each entry's code is compared with the stored "languageCode", and "en" is used when none
        // is stored, so English is marked by default. Only an exact match is selected. A stored
        // code not in this list leaves every entry unselected, and entries already in the list are
        // kept and only appended to.
        SharedPreferences sharedPreferences=App.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        for (int i =0;i<languages.size();i++){
            if (languages.get(i).getLanguageCode().equals(sharedPreferences.getString("languageCode","en"))) languages.get(i).setSelected(true);
        }
    }

}
