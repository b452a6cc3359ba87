/*
 * Inflates the fragment_blank layout as the whole view of a DialogImmersionFragment subclass and
 * adds no behavior of its own.
 */
package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.peiyin.R;
import com.my.peiyin.ui.main.DialogImmersionFragment;

public class BlankFragment
        extends DialogImmersionFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root element's layout attributes have no container to be resolved
        // against.
        return inflater.inflate(R.layout.fragment_blank, null);
    }
}
