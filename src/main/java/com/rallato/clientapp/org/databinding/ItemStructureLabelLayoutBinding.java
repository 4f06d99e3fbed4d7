/*
 * Implements ViewBinding for a layout whose root is a single TextView; getRoot returns that view
 * from the private rootView field.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemStructureLabelLayoutBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
