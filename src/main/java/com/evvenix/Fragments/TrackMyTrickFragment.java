/*
 * Base fragment for the app's screens that inflates tracks_list_layout by default; each subclass
 * shown here overrides onCreateView with its own layout.
 */
package com.evvenix.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.trackmytrick.R;

public class TrackMyTrickFragment extends Fragment {

    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tracks_list_layout, container,false);
        return mView;
    }
}
