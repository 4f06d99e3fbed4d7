/*
 * Holds a single ConstraintLayout root and hands it back through getRoot, the one method
 * ViewBinding requires.
 */
package com.rallato.clientapp.me.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemFllowPolicyBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
