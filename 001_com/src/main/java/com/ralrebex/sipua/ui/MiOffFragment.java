/*
 * A fragment with no logic of its own; it only shows the fragment_mi_off layout.
 */
package com.ralrebex.sipua.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.sipua.R;

public class MiOffFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment manager attaches the returned
        // view to the container itself.
        View view =inflater.inflate(R.layout.fragment_mi_off,null);
        return view;
    }



}
