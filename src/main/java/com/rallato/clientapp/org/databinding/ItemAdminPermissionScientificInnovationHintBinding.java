/*
 * Implements ViewBinding for a layout whose root is a single AppCompatTextView; getRoot returns
 * that view from the private rootView field.
 */
package com.rallato.clientapp.org.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemAdminPermissionScientificInnovationHintBinding implements ViewBinding {
    @NonNull
    private AppCompatTextView rootView;

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }
}
