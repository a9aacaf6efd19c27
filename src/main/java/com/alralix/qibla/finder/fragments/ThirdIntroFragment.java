package com.alralix.qibla.finder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alralix.qibla.finder.R;

/**
 * Third intro page; it only inflates its layout.
 */
public class ThirdIntroFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ThirdIntroFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment. The layout is not attached here; the fragment
        // manager adds it to the container.
        return inflater.inflate(R.layout.fragment_third_intro, container, false);
    }
}
