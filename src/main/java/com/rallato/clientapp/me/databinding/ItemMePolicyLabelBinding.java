/*
 * Binds the item_me_policy_label layout to eight typed children, mixing stock and custom views:
 * three KeyValueView rows, a PolicyHighlightLabelView, a DrawableTextView, a Barrier, a background
 * View and a title. inflate inflates detached, optionally adds the root to parent, and then calls
 * bind. bind resolves each id in order and stops at the first one not found, turning it into a
 * NullPointerException with the resource name. Otherwise it casts the root to ConstraintLayout and
 * fills the final fields through the private constructor.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.me.mvvm.view.PolicyHighlightLabelView;
import com.rallato.clientapp.vendor.DrawableTextView;
import com.rallato.clientapp.widget.keyvalueview.KeyValueView;

public final class ItemMePolicyLabelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View itemPolicyBottomBg;

    @NonNull
    public final KeyValueView itemPolicyKvApplyTarget;

    /**
     * A ConstraintLayout Barrier takes its position from the views it references in the layout
     * rather than drawing anything itself.
     */
    @NonNull
    public final Barrier kvBarrier;

    @NonNull
    public final KeyValueView itemPolicyKvReward;

    @NonNull
    public final KeyValueView itemPolicyKvSubsidyTarget;

    @NonNull
    public final PolicyHighlightLabelView itemPolicyLabelFlexbox;

    @NonNull
    public final DrawableTextView publishedUnitTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Parameter names are shorter than the fields they fill, for example bottomBackground for
     * itemPolicyBottomBg and labelFlexbox for itemPolicyLabelFlexbox; arguments are passed in
     * bind's lookup order.
     */
    private ItemMePolicyLabelBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomBackground,
            @NonNull KeyValueView kvApplyTarget, @NonNull Barrier kvBarrier, @NonNull KeyValueView kvReward,
            @NonNull KeyValueView kvSubsidyTarget, @NonNull PolicyHighlightLabelView labelFlexbox,
            @NonNull DrawableTextView publishedUnitTv, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.itemPolicyBottomBg = bottomBackground;
        this.itemPolicyKvApplyTarget = kvApplyTarget;
        this.kvBarrier = kvBarrier;
        this.itemPolicyKvReward = kvReward;
        this.itemPolicyKvSubsidyTarget = kvSubsidyTarget;
        this.itemPolicyLabelFlexbox = labelFlexbox;
        this.publishedUnitTv = publishedUnitTv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMePolicyLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_me_policy_label, parent, false);
        // If attachToParent is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMePolicyLabelBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its id.
        int id;
        // The checks run in the order below, so the first missing id in this sequence is the one
        // reported. If both the reward row and the title are missing, item_policy_kv_reward is
        // named because its lookup comes first.
        missingId: {
            id = R.id.item_policy_bottom_bg;
            View bottomBackground = ViewBindings.findChildViewById(rootView, id);
            if (bottomBackground == null) {
                break missingId;
            }

            id = R.id.item_policy_kv_apply_target;
            KeyValueView kvApplyTarget = ViewBindings.findChildViewById(rootView, id);
            if (kvApplyTarget == null) {
                break missingId;
            }

            id = R.id.item_policy_kv_barrier;
            Barrier kvBarrier = ViewBindings.findChildViewById(rootView, id);
            if (kvBarrier == null) {
                break missingId;
            }

            id = R.id.item_policy_kv_reward;
            KeyValueView kvReward = ViewBindings.findChildViewById(rootView, id);
            if (kvReward == null) {
                break missingId;
            }

            id = R.id.item_policy_kv_subsidy_target;
            KeyValueView kvSubsidyTarget = ViewBindings.findChildViewById(rootView, id);
            if (kvSubsidyTarget == null) {
                break missingId;
            }

            id = R.id.item_policy_label_flexbox;
            PolicyHighlightLabelView labelFlexbox = ViewBindings.findChildViewById(rootView, id);
            if (labelFlexbox == null) {
                break missingId;
            }

            id = R.id.item_policy_published_unit_tv;
            // findChildViewById is generic, so the assignment casts the result to
            // DrawableTextView; a view with this id but of another class would fail here with a
            // ClassCastException rather than return null.
            DrawableTextView publishedUnitTv = ViewBindings.findChildViewById(rootView, id);
            if (publishedUnitTv == null) {
                break missingId;
            }

            id = R.id.item_policy_title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            return new ItemMePolicyLabelBinding((ConstraintLayout) rootView, bottomBackground, kvApplyTarget,
                    kvBarrier, kvReward, kvSubsidyTarget, labelFlexbox, publishedUnitTv, titleTv);
        }
        // Here id still holds the id whose lookup returned null, and getResourceName converts it
        // to a name such as one ending in id/item_policy_title_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
