/*
 * View binding whose root is a HomeFeedInfoFlowTitleView. getRoot returns it with that type, so
 * callers reach its methods without casting.
 */
package com.rallato.clientapp.home.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.home.home.view.HomeFeedInfoFlowTitleView;

public final class HolderInfoFlowTitleBinding implements ViewBinding {

    @NonNull
    private HomeFeedInfoFlowTitleView rootView;

    @NonNull
    @Override
    public HomeFeedInfoFlowTitleView getRoot() {
        return rootView;
    }
}
