/*
 * Exposes a RelativeLayout root through ViewBinding; getRoot returns the value held in rootView,
 * with no other fields.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemNumberPermissionBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
