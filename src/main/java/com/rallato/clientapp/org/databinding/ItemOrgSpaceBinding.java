/*
 * Satisfies ViewBinding for a layout whose root is a plain View; getRoot hands back the rootView
 * field as is.
 */
package com.rallato.clientapp.org.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemOrgSpaceBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
