/*
 * Fragment whose view is only the inflated fragment_hw_off layout.
 */
package com.ralrebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.sipua.R;

public class HwOffFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not applied, and the
        // view is not attached here.
        View view = inflater.inflate(R.layout.fragment_hw_off,null);
        return view;
    }
}
