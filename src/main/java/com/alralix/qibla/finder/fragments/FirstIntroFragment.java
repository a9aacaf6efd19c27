/*
 * Shows the first intro screen: the fragment only inflates its layout and adds no behaviour of its
 * own.
 */
package com.alralix.qibla.finder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alralix.qibla.finder.R;

public class FirstIntroFragment extends Fragment {

    public FirstIntroFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the view unattached and returns it; with true, inflate would return
        // the container itself instead.
        return inflater.inflate(R.layout.fragment_first_intro, container, false);
    }

}
