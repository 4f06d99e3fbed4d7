/*
 * View binding whose getRoot returns the ConstraintLayout held in rootView, typed as
 * ConstraintLayout so callers need no cast.
 */
package com.rallato.clientapp.home.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogMapTipBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
