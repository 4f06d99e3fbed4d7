/*
 * Gives typed access to the indicator, recycler and title of the holder_home_me_tool layout, whose
 * root bind casts to LinearLayout. inflate inflates without attaching, adds the root to parent
 * only when asked, and then calls bind. bind looks the three children up in order and throws on
 * the first one missing.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.me.mvvm.view.MeHomeBannerIndicator;

public final class HolderHomeMeToolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A custom indicator view from this module's mvvm.view package, found by bind through the
     * me_grid_indicator id like the stock views.
     */
    @NonNull
    public final MeHomeBannerIndicator gridIndicator;

    @NonNull
    public final RecyclerView gridRecycler;

    @NonNull
    public final TextView gridTitleText;

    private HolderHomeMeToolBinding(@NonNull LinearLayout rootView, @NonNull MeHomeBannerIndicator gridIndicator,
            @NonNull RecyclerView gridRecycler, @NonNull TextView gridTitleText) {
        this.rootView = rootView;
        this.gridIndicator = gridIndicator;
        this.gridRecycler = gridRecycler;
        this.gridTitleText = gridTitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderHomeMeToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.holder_home_me_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderHomeMeToolBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its id.
        int id;
        // A missing me_grid_rv, for example, breaks out with id set to R.id.me_grid_rv, so the
        // title lookup never runs and the message names me_grid_rv.
        missingId: {
            id = R.id.me_grid_indicator;
            MeHomeBannerIndicator gridIndicator = ViewBindings.findChildViewById(rootView, id);
            if (gridIndicator == null) {
                break missingId;
            }

            id = R.id.me_grid_rv;
            RecyclerView gridRecycler = ViewBindings.findChildViewById(rootView, id);
            if (gridRecycler == null) {
                break missingId;
            }

            id = R.id.me_grid_title_tv;
            TextView gridTitleText = ViewBindings.findChildViewById(rootView, id);
            if (gridTitleText == null) {
                break missingId;
            }

            // Throws a ClassCastException instead of the missing-view error if the root is not a
            // LinearLayout.
            return new HolderHomeMeToolBinding((LinearLayout) rootView, gridIndicator, gridRecycler, gridTitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
