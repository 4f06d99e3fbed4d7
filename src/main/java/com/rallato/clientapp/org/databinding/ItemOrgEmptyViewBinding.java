/*
 * Implements ViewBinding for a layout whose root is an EmptyCombinationView; getRoot returns that
 * view from the private rootView field.
 */
package com.rallato.clientapp.org.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;

public final class ItemOrgEmptyViewBinding implements ViewBinding {
    @NonNull
    private EmptyCombinationView rootView;

    @Override
    @NonNull
    public EmptyCombinationView getRoot() {
        return rootView;
    }
}
