/*
 * Fulfils ViewBinding for a layout with a LinearLayout root; getRoot returns whatever is stored in
 * rootView.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeNumberExtFiledBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
