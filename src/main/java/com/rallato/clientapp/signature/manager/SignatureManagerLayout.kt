/*
 * Builds the signature-authorization page: a grey background, a caption strip, a scrolling member
 * list, a white footer band, and a full-width add button drawn over that band. The activity fills
 * the list through updateUsers and wires clicks through the public userListAdapter and tvAddUser.
 * onMeasure sizes the fixed-height caption and footer first, then gives the list exactly the
 * remaining height. onLayout stacks caption, list and footer so the footer ends at the measured
 * height.
 */
package com.rallato.clientapp.signature.manager

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.signature.manager.adapter.SignatureUserListAdapter
import com.rallato.clientapp.signature.manager.bean.SignatureManagerModel
import com.rallato.clientapp.vendor.utils.setTextSizePx

class SignatureManagerLayout @JvmOverloads
constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {
    // Side inset shared by the caption's left padding, the button's margins and the button's x
    // offset.
    private val marginBig = dpToPx(32)
    // Gap between the footer's top and the button. With the 125dp footer and 88dp button, this
    // leaves 12dp below the button.
    private val marginSmall = dpToPx(25)
    val userListAdapter = SignatureUserListAdapter()
    private val titleText: AppCompatTextView = AppCompatTextView(context).also {
        it.text = "已被授权电子签章的成员列表"
        it.setPadding(marginBig, 0, 0, 0)
        it.gravity = Gravity.CENTER_VERTICAL
        it.setTextSizePx(24.dpToPxFloat())
        it.setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        it.layoutParams = ViewGroup.LayoutParams(-1, dpToPx(60))
        addView(it)
    }
    private val userList: RecyclerView = RecyclerView(context).also {
        it.adapter = userListAdapter
        it.layoutManager = LinearLayoutManager(context)
        // This MATCH_PARENT height is replaced in onMeasure by an exact height.
        it.layoutParams = ViewGroup.LayoutParams(-1, -1)
        addView(it)
    }
    private val footerBackground: View = View(context).also {
        it.setBackgroundColor(Color.WHITE)
        it.layoutParams = ViewGroup.LayoutParams(-1, dpToPx(125))
        addView(it)
    }
    val tvAddUser: AppCompatTextView = AppCompatTextView(context).also {
        it.background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
        it.setTextSizePx(32.dpToPxFloat())
        it.setTextColor(Color.WHITE)
        it.gravity = Gravity.CENTER

        it.text = "分配成员权限"
        it.layoutParams = ViewGroup.MarginLayoutParams(-1, dpToPx(88)).also { params ->
            params.leftMargin = marginBig
            params.rightMargin = marginBig
        }
        addView(it)
    }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_f7f7f7))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        titleText.layoutWithDirection(x = 0, y = 0)
        // Each child's y comes from the bottom of the one above it, so this call order must match
        // the stacking order.
        userList.layoutWithDirection(x = 0, y = titleText.bottom)
        footerBackground.layoutWithDirection(x = 0, y = userList.bottom)
        tvAddUser.layoutWithDirection(
            x = marginBig,
            y = footerBackground.top + marginSmall
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The caption and footer are measured before the list because the list's height is
        // computed from their measured heights.
        measureChild(footerBackground, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(tvAddUser, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)
        // The list gets exactly the height left between the title and the footer
        val listHeight = heightMeasureSpec.getMeasureSize() - footerBackground.measuredHeight - titleText.measuredHeight
        measureChild(userList, widthMeasureSpec, listHeight.makeExactSpec())
    }

    // Replaces the adapter's items with users and redraws every row. An empty list leaves the list
    // blank.
    fun updateUsers(users: List<SignatureManagerModel>) {
        with(userListAdapter) {
            items.clear()
            items.addAll(users)
            notifyDataSetChanged()
        }
    }
}
