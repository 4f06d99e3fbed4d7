/*
 * Exposes a LinearLayout root through the ViewBinding interface; getRoot returns the private
 * rootView field without any lookup.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentAssignPermissionBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
