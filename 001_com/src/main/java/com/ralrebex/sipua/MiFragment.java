/*
 * Shows a fragment whose whole view is inflated from the fragment_mi layout.
 */
package com.ralrebex.sipua;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MiFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the layout's root view gets no layout params from the container
        // here.
        return inflater.inflate(R.layout.fragment_mi, null);
    }


}
