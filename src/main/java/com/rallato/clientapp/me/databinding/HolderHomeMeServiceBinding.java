/*
 * Gives typed access to the nine child views of the holder_home_me_service layout. inflate builds
 * the view tree from that layout, attaches it to a parent only when asked, and hands the root to
 * bind. bind looks up each child by id in a fixed order and then either passes all of them to the
 * private constructor or throws a NullPointerException naming the first id it could not find. The
 * fields are final and set once, so a binding always describes the one view tree it was built
 * from.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;

public final class HolderHomeMeServiceBinding implements ViewBinding {
    /**
     * Reached only through getRoot; bind casts the inflated root to ConstraintLayout, so the
     * layout's top element has to be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final View meServiceBacklogBackground;

    /**
     * A ConstraintLayout Group, so setting its visibility applies to every view it references in
     * the layout.
     */
    @NonNull
    public final Group meServiceBacklogGroup;

    @NonNull
    public final View meServiceBacklogRedPoint;

    @NonNull
    public final TextView meServiceBacklogTimeTv;

    @NonNull
    public final TextView backlogTitleText;

    @NonNull
    public final Barrier meServiceBarrier;

    @NonNull
    public final RecyclerView serviceRecycler;

    @NonNull
    public final TextView serviceTitleText;

    /**
     * Private, so bind is the only way to get an instance; parameters follow bind's lookup order,
     * and some have shorter names than the fields they fill, such as redPoint for
     * meServiceBacklogRedPoint.
     */
    private HolderHomeMeServiceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowIcon,
            @NonNull View backlogBackground, @NonNull Group backlogGroup, @NonNull View redPoint,
            @NonNull TextView backlogTimeText, @NonNull TextView backlogTitleText, @NonNull Barrier meServiceBarrier,
            @NonNull RecyclerView serviceRecycler, @NonNull TextView serviceTitleText) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.meServiceBacklogBackground = backlogBackground;
        this.meServiceBacklogGroup = backlogGroup;
        this.meServiceBacklogRedPoint = redPoint;
        this.meServiceBacklogTimeTv = backlogTimeText;
        this.backlogTitleText = backlogTitleText;
        this.meServiceBarrier = meServiceBarrier;
        this.serviceRecycler = serviceRecycler;
        this.serviceTitleText = serviceTitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderHomeMeServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for the
        // root from the parent while leaving the view detached; attaching is done by hand below.
        View root = inflater.inflate(R.layout.holder_home_me_service, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderHomeMeServiceBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its id.
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the id just
        // tried, so control reaches the error path below; the return inside the block runs only
        // when all nine lookups succeed.
        missingId: {
            id = R.id.me_service_backlog_arrow_iv;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.me_service_backlog_background;
            View backlogBackground = ViewBindings.findChildViewById(rootView, id);
            if (backlogBackground == null) {
                break missingId;
            }

            id = R.id.me_service_backlog_group;
            Group backlogGroup = ViewBindings.findChildViewById(rootView, id);
            if (backlogGroup == null) {
                break missingId;
            }

            id = R.id.me_service_backlog_red_point;
            View redPoint = ViewBindings.findChildViewById(rootView, id);
            if (redPoint == null) {
                break missingId;
            }

            id = R.id.me_service_backlog_time_tv;
            TextView backlogTimeText = ViewBindings.findChildViewById(rootView, id);
            if (backlogTimeText == null) {
                break missingId;
            }

            id = R.id.me_service_backlog_title_tv;
            TextView backlogTitleText = ViewBindings.findChildViewById(rootView, id);
            if (backlogTitleText == null) {
                break missingId;
            }

            id = R.id.me_service_barrier;
            Barrier meServiceBarrier = ViewBindings.findChildViewById(rootView, id);
            if (meServiceBarrier == null) {
                break missingId;
            }

            id = R.id.me_service_rv;
            RecyclerView serviceRecycler = ViewBindings.findChildViewById(rootView, id);
            if (serviceRecycler == null) {
                break missingId;
            }

            id = R.id.me_service_title_tv;
            TextView serviceTitleText = ViewBindings.findChildViewById(rootView, id);
            if (serviceTitleText == null) {
                break missingId;
            }

            // If the root is not a ConstraintLayout, this cast throws a ClassCastException instead
            // of the missing-view error.
            return new HolderHomeMeServiceBinding((ConstraintLayout) rootView, arrowIcon, backlogBackground,
                    backlogGroup, redPoint, backlogTimeText, backlogTitleText, meServiceBarrier, serviceRecycler,
                    serviceTitleText);
        }
        // For example, if the arrow and background are found but me_service_backlog_group is not,
        // id equals R.id.me_service_backlog_group here and the message ends with that resource's
        // full name, of the form package:id/me_service_backlog_group.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
