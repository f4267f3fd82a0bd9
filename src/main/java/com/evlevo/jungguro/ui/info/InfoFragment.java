/*
 * Inflates fragment_info for the info tab; the screen has no logic beyond its layout.
 */
package com.evlevo.jungguro.ui.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evlevo.jungguro.R;

/**
 * The info tab: a plain screen about the app.
 */
public class InfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching the view to the fragment manager, as onCreateView requires.
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
