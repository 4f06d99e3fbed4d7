/*
 * Implements the ViewBinding contract for a layout rooted in a PaddingLinearLayout; getRoot
 * returns whatever the private rootView field holds.
 */
package com.rallato.clientapp.org.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.widget.paddingview.PaddingLinearLayout;

public final class FragmentAddressBookBinding implements ViewBinding {
    @NonNull
    private PaddingLinearLayout rootView;

    @Override
    @NonNull
    public PaddingLinearLayout getRoot() {
        return rootView;
    }
}
