/*
 * Binds the item_me_home_tool layout, whose root is a ConstraintLayout, to five typed child views:
 * a logo, a corner label, a Space, an order count and a title. inflate creates the tree detached,
 * attaches it to parent on request, and passes the root to bind. bind resolves the ids one by one
 * and builds the binding only if every one resolves; otherwise it throws with the first missing
 * id.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;

public final class ItemMeHomeToolBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView serviceLogo;

    @NonNull
    public final TextView tvMeHomeCornerLabel;

    /**
     * A Space draws nothing, but it is looked up like the others, so removing it from the layout
     * makes bind fail.
     */
    @NonNull
    public final Space cornerLabelAuxiliary;

    @NonNull
    public final TextView tvMeHomeOrderCount;

    @NonNull
    public final TextView serviceTitle;

    /**
     * The parameters cornerLabel and orderCount fill tvMeHomeCornerLabel and tvMeHomeOrderCount;
     * parameter order matches the lookups in bind.
     */
    private ItemMeHomeToolBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView serviceLogo,
            @NonNull TextView cornerLabel, @NonNull Space cornerLabelAuxiliary, @NonNull TextView orderCount,
            @NonNull TextView serviceTitle) {
        this.rootView = rootView;
        this.serviceLogo = serviceLogo;
        this.tvMeHomeCornerLabel = cornerLabel;
        this.cornerLabelAuxiliary = cornerLabelAuxiliary;
        this.tvMeHomeOrderCount = orderCount;
        this.serviceTitle = serviceTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMeHomeToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated against parent only to get layout params; the root is not attached here.
        View root = inflater.inflate(R.layout.item_me_home_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMeHomeToolBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its id.
        int id;
        // Lookup order decides which id is reported when several are missing. If both the Space
        // and the title are absent, the break happens at
        // tv_me_home_corner_label_vertical_auxiliary and the title is never searched.
        missingId: {
            id = R.id.iv_me_home_service_logo;
            ImageView serviceLogo = ViewBindings.findChildViewById(rootView, id);
            if (serviceLogo == null) {
                break missingId;
            }

            id = R.id.tv_me_home_corner_label;
            TextView cornerLabel = ViewBindings.findChildViewById(rootView, id);
            if (cornerLabel == null) {
                break missingId;
            }

            id = R.id.tv_me_home_corner_label_vertical_auxiliary;
            Space cornerLabelAuxiliary = ViewBindings.findChildViewById(rootView, id);
            if (cornerLabelAuxiliary == null) {
                break missingId;
            }

            id = R.id.tv_me_home_order_count;
            TextView orderCount = ViewBindings.findChildViewById(rootView, id);
            if (orderCount == null) {
                break missingId;
            }

            id = R.id.tv_me_home_service_title;
            TextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
            if (serviceTitle == null) {
                break missingId;
            }

            return new ItemMeHomeToolBinding((ConstraintLayout) rootView, serviceLogo, cornerLabel,
                    cornerLabelAuxiliary, orderCount, serviceTitle);
        }
        // getResourceName turns the numeric id into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
