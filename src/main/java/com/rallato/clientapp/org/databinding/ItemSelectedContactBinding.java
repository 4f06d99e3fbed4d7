/*
 * Provides the ViewBinding root for a FrameLayout-rooted layout; getRoot returns the private
 * rootView field exactly as stored.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSelectedContactBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
