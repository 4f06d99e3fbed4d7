/*
 * Holds a single TextView as its root and returns it from getRoot, the one method ViewBinding
 * requires.
 */
package com.rallato.clientapp.me.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLayoutTotalTitleBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
