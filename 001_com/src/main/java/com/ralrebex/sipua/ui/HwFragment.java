/*
 * Fragment that only shows the fragment_hw layout.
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

public class HwFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are ignored and
        // the container applies its own default sizing.
        return inflater.inflate(R.layout.fragment_hw,null);

    }
}
