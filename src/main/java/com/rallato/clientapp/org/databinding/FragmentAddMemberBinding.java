/*
 * Collects typed references to the 28 child views of an add-member form, so callers read fields
 * instead of looking views up by ID themselves. The static bind method takes an already inflated
 * root and looks up each child ID in a fixed order. It then either passes all 28 views plus the
 * root to the private constructor, or throws naming the first ID it could not find. Every field is
 * final and set once in that constructor, so a binding keeps pointing at the same views for its
 * whole life. The root must be a LinearLayout, because bind casts it before constructing.
 */
package com.rallato.clientapp.org.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.DrawableTextView;

/**
 * 添加成员页面。
 */
public final class FragmentAddMemberBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed only through getRoot; it is the same view bind
     * received, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from R.id.dTvAddPerssion; the field name and the ID differ, so match layout XML by the
     * ID.
     */
    @NonNull
    public final DrawableTextView addPermission;

    /**
     * The five contact_ TextViews (department, email, name, note, phone) are separate from the
     * ClearEditText inputs name, phone, email and note further down.
     */
    @NonNull
    public final TextView contactDepartment;

    @NonNull
    public final TextView contactEmail;

    @NonNull
    public final TextView contactName;

    @NonNull
    public final TextView contactNote;

    @NonNull
    public final TextView contactPhone;

    /**
     * Bound from R.id.dTvDepartMent; inTheTime below comes from R.id.dTvInTheTime, and more from
     * R.id.dTvMore.
     */
    @NonNull
    public final DrawableTextView department;

    @NonNull
    public final DrawableTextView inTheTime;

    /**
     * Filled from the constructor parameter customField, which bind looks up under
     * R.id.llCustomField.
     */
    @NonNull
    public final LinearLayout llCustomField;

    @NonNull
    public final DrawableTextView more;

    // 更多
    @NonNull
    public final LinearLayout moreContainer;

    /**
     * Bound from R.id.dtvPosition, whose prefix is lowercase, unlike the other DrawableTextView
     * IDs.
     */
    @NonNull
    public final DrawableTextView position;

    @NonNull
    public final DrawableTextView securityLevel;

    @NonNull
    public final TextView tvSecurityLevelHint;

    /**
     * Bound from R.id.cetWorkNumber, which is the first ID bind checks, so a layout missing it
     * fails before any other lookup runs.
     */
    @NonNull
    public final ClearEditText workNumber;

    /**
     * The four editable inputs come from R.id.edName, R.id.edPhone, R.id.etEmail and R.id.etNote
     * respectively.
     */
    @NonNull
    public final ClearEditText name;

    @NonNull
    public final ClearEditText phone;

    @NonNull
    public final ClearEditText email;

    @NonNull
    public final ClearEditText note;

    /**
     * The four RelativeLayout rows are bound from rlAddPerssion, rlPosition, rlSecurityLevel and
     * rlWorkNumber.
     */
    @NonNull
    public final RelativeLayout addPermissionLayout;

    @NonNull
    public final RelativeLayout positionLayout;

    @NonNull
    public final RelativeLayout securityLevelLayout;

    @NonNull
    public final RelativeLayout workNumberLayout;

    /**
     * Typed as plain View, so any view class under R.id.vLineSecurityLevel satisfies the lookup;
     * the same holds for the other three line views.
     */
    @NonNull
    public final View vLineSecurityLevel;

    @NonNull
    public final View vLineWorkNumber;

    @NonNull
    public final View vMoreTopLine;

    @NonNull
    public final View vTopLine;

    /**
     * Bound from R.id.nsvContent; it is declared last among the fields but is passed twentieth to
     * the constructor.
     */
    @NonNull
    public final NestedScrollView content;

    /**
     * Only bind calls this private constructor; it copies each argument into its field and checks
     * nothing itself, relying on bind to have rejected every null.
     */
    private FragmentAddMemberBinding(
            @NonNull LinearLayout rootView,
            @NonNull ClearEditText workNumber,
            @NonNull TextView contactDepartment,
            @NonNull TextView contactEmail,
            @NonNull TextView contactName,
            @NonNull TextView contactNote,
            @NonNull TextView contactPhone,
            @NonNull DrawableTextView addPermission,
            @NonNull DrawableTextView department,
            @NonNull DrawableTextView inTheTime,
            @NonNull DrawableTextView more,
            @NonNull DrawableTextView securityLevel,
            @NonNull DrawableTextView position,
            @NonNull ClearEditText name,
            @NonNull ClearEditText phone,
            @NonNull ClearEditText email,
            @NonNull ClearEditText note,
            @NonNull LinearLayout customField,
            @NonNull LinearLayout moreContainer,
            @NonNull NestedScrollView content,
            @NonNull RelativeLayout addPermissionLayout,
            @NonNull RelativeLayout positionLayout,
            @NonNull RelativeLayout securityLevelLayout,
            @NonNull RelativeLayout workNumberLayout,
            @NonNull TextView tvSecurityLevelHint,
            @NonNull View vLineSecurityLevel,
            @NonNull View vLineWorkNumber,
            @NonNull View vMoreTopLine,
            @NonNull View vTopLine) {
        this.rootView = rootView;
        this.workNumber = workNumber;
        this.contactDepartment = contactDepartment;
        this.contactEmail = contactEmail;
        this.contactName = contactName;
        this.contactNote = contactNote;
        this.contactPhone = contactPhone;
        this.addPermission = addPermission;
        this.department = department;
        this.inTheTime = inTheTime;
        this.more = more;
        this.securityLevel = securityLevel;
        this.position = position;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.llCustomField = customField;
        this.moreContainer = moreContainer;
        this.content = content;
        this.addPermissionLayout = addPermissionLayout;
        this.positionLayout = positionLayout;
        this.securityLevelLayout = securityLevelLayout;
        this.workNumberLayout = workNumberLayout;
        this.tvSecurityLevelHint = tvSecurityLevelHint;
        this.vLineSecurityLevel = vLineSecurityLevel;
        this.vLineWorkNumber = vLineWorkNumber;
        this.vMoreTopLine = vMoreTopLine;
        this.vTopLine = vTopLine;
    }

    /**
     * Returns the same root view that bind received, already typed as LinearLayout, as the
     * ViewBinding interface requires.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Resolves the views under rootView and returns a new binding on each call. It never returns
     * null: either all 28 IDs are found or it throws.
     */
    @NonNull
    public static FragmentAddMemberBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; it is assigned before each search so that, after
        // a break, it still names the missing view.
        int id;
        // Labeled block: any failed lookup breaks out to the error path after it, skipping the
        // constructor call entirely.
        missingId: {
            id = R.id.cetWorkNumber;
            // findChildViewById searches the children of rootView and yields null when none has
            // the ID. The result is cast to the declared local type, so a view of another class
            // under this ID throws ClassCastException here instead of breaking.
            ClearEditText workNumber = ViewBindings.findChildViewById(rootView, id);
            if (workNumber == null) {
                break missingId;
            }

            id = R.id.contact_department;
            TextView contactDepartment = ViewBindings.findChildViewById(rootView, id);
            if (contactDepartment == null) {
                break missingId;
            }

            id = R.id.contact_email;
            TextView contactEmail = ViewBindings.findChildViewById(rootView, id);
            if (contactEmail == null) {
                break missingId;
            }

            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.contact_note;
            TextView contactNote = ViewBindings.findChildViewById(rootView, id);
            if (contactNote == null) {
                break missingId;
            }

            id = R.id.contact_phone;
            TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
            if (contactPhone == null) {
                break missingId;
            }

            id = R.id.dTvAddPerssion;
            DrawableTextView addPermission = ViewBindings.findChildViewById(rootView, id);
            if (addPermission == null) {
                break missingId;
            }

            id = R.id.dTvDepartMent;
            DrawableTextView department = ViewBindings.findChildViewById(rootView, id);
            if (department == null) {
                break missingId;
            }

            id = R.id.dTvInTheTime;
            DrawableTextView inTheTime = ViewBindings.findChildViewById(rootView, id);
            if (inTheTime == null) {
                break missingId;
            }

            id = R.id.dTvMore;
            DrawableTextView more = ViewBindings.findChildViewById(rootView, id);
            // Example: if the layout lacked R.id.dTvMore, the nine lookups before it would
            // succeed, this check would break with id still equal to R.id.dTvMore, and the message
            // would end with that resource's name.
            if (more == null) {
                break missingId;
            }

            id = R.id.dTvSecurityLevel;
            DrawableTextView securityLevel = ViewBindings.findChildViewById(rootView, id);
            if (securityLevel == null) {
                break missingId;
            }

            id = R.id.dtvPosition;
            DrawableTextView position = ViewBindings.findChildViewById(rootView, id);
            if (position == null) {
                break missingId;
            }

            id = R.id.edName;
            ClearEditText name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.edPhone;
            ClearEditText phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.etEmail;
            ClearEditText email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.etNote;
            ClearEditText note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            id = R.id.llCustomField;
            LinearLayout llCustomField = ViewBindings.findChildViewById(rootView, id);
            if (llCustomField == null) {
                break missingId;
            }

            id = R.id.llMore;
            LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
            if (llMore == null) {
                break missingId;
            }

            id = R.id.nsvContent;
            NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
            if (nsvContent == null) {
                break missingId;
            }

            id = R.id.rlAddPerssion;
            RelativeLayout addPermissionLayout = ViewBindings.findChildViewById(rootView, id);
            if (addPermissionLayout == null) {
                break missingId;
            }

            id = R.id.rlPosition;
            RelativeLayout positionLayout = ViewBindings.findChildViewById(rootView, id);
            if (positionLayout == null) {
                break missingId;
            }

            id = R.id.rlSecurityLevel;
            RelativeLayout securityLevelLayout = ViewBindings.findChildViewById(rootView, id);
            if (securityLevelLayout == null) {
                break missingId;
            }

            id = R.id.rlWorkNumber;
            RelativeLayout workNumberLayout = ViewBindings.findChildViewById(rootView, id);
            if (workNumberLayout == null) {
                break missingId;
            }

            id = R.id.tvSecurityLevelHint;
            TextView tvSecurityLevelHint = ViewBindings.findChildViewById(rootView, id);
            if (tvSecurityLevelHint == null) {
                break missingId;
            }

            id = R.id.vLineSecurityLevel;
            View vLineSecurityLevel = ViewBindings.findChildViewById(rootView, id);
            if (vLineSecurityLevel == null) {
                break missingId;
            }

            id = R.id.vLineWorkNumber;
            View vLineWorkNumber = ViewBindings.findChildViewById(rootView, id);
            if (vLineWorkNumber == null) {
                break missingId;
            }

            id = R.id.vMoreTopLine;
            View vMoreTopLine = ViewBindings.findChildViewById(rootView, id);
            if (vMoreTopLine == null) {
                break missingId;
            }

            id = R.id.vTopLine;
            View vTopLine = ViewBindings.findChildViewById(rootView, id);
            if (vTopLine == null) {
                break missingId;
            }

            // Reached only when all 28 lookups succeeded. Arguments are positional and several
            // share a type, so their order must follow the constructor's parameter list rather
            // than the field declarations: llMore fills moreContainer and nsvContent fills
            // content. The cast throws ClassCastException if the root is not a LinearLayout.
            return new FragmentAddMemberBinding((LinearLayout) rootView, workNumber,
                    contactDepartment, contactEmail, contactName, contactNote, contactPhone,
                    addPermission, department, inTheTime, more, securityLevel, position, name,
                    phone, email, note, llCustomField, llMore, nsvContent, addPermissionLayout,
                    positionLayout, securityLevelLayout, workNumberLayout, tvSecurityLevelHint,
                    vLineSecurityLevel, vLineWorkNumber, vMoreTopLine, vTopLine);
        }
        // Turns the numeric ID into its resource name, in the package:type/entry form that
        // Resources uses, so the message says which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, at bind time, is what lets every public field be declared @NonNull; concat
        // appends the resource name to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
