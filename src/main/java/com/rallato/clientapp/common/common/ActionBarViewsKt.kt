/*
 * Extension functions that configure a shared action-bar layout inside a container view, finding
 * its back, left, title and right views by id and setting text, images, visibility and click
 * handlers. Activity and fragment entry points differ mainly in which Activity they pass on. Two
 * private helpers do the work: one takes the title as a resource id, the other as a string. The
 * back view finishes that activity, except in initActionBar and when setupDualActionBar gets a
 * left listener. Views whose argument is zero or null are left as laid out.
 */
package com.rallato.clientapp.common.common

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.hide
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment

@SuppressLint("ResourceType")
fun BaseFragment.setRightTextColor(container: View, @StringRes rightColorRes: Int) {
    // A zero id leaves the right text colour unchanged; the one-argument getColor resolves the
    // colour without a theme.
    if (rightColorRes != 0) {
        container.findViewById<TextView>(R.id.tv_actionbar_right)
            .setTextColor(requireContext().resources.getColor(rightColorRes))
    }
}

/**
 * Backs setupFragmentActionBar and setupActivityActionBar; with rightRes zero the right text view
 * keeps its layout visibility and rightClickListener is ignored.
 */
private fun setupActionBar(
    activity: Activity,
    container: View,
    titleRes: Int,
    @StringRes rightRes: Int,
    rightClickListener: View.OnClickListener?
) {
    // setOnClickListener replaces any earlier handler, so this call overrides an onBack set
    // earlier by initActionBar.
    container.findViewById<ImageView>(R.id.tv_actionbar_back).setOnClickListener {
        activity.finish()
    }
    if (titleRes != 0) {
        container.findViewById<TextView>(R.id.tv_actionbar_title).setText(titleRes)
    }
    if (rightRes != 0) {
        container.findViewById<TextView>(R.id.tv_actionbar_right).let {
            it.setVisible(true)
            it.setText(rightRes)
            it.setOnClickListener(rightClickListener)
        }
    }
}

/**
 * Works like setupActionBar, but the title is a string: null leaves it as is and an empty string
 * clears it. isShowImage decides whether rightRes is read as a drawable for the image view or as a
 * string for the text view.
 */
private fun setupActionBarWithTitle(
    activity: Activity,
    container: View,
    titleRes: String?,
    rightRes: Int,
    isShowImage: Boolean,
    rightClickListener: View.OnClickListener?
) {
    container.findViewById<ImageView>(R.id.tv_actionbar_back).setOnClickListener {
        activity.finish()
    }
    if (titleRes != null) {
        container.findViewById<TextView>(R.id.tv_actionbar_title).setText(titleRes)
    }
    if (rightRes != 0) {
        // Only the chosen right view is shown; the other is not hidden here and keeps its layout
        // visibility.
        if (isShowImage) {
            container.findViewById<ImageView>(R.id.iv_actionbar_right).let {
                it.setVisible(true)
                it.setImageResource(rightRes)
                it.setOnClickListener(rightClickListener)
            }
        } else {
            container.findViewById<TextView>(R.id.tv_actionbar_right).let {
                it.setVisible(true)
                it.setText(rightRes)
                it.setOnClickListener(rightClickListener)
            }
        }
    }
}

fun Fragment.setupFragmentActionBar(
    container: View,
    @StringRes titleRes: Int,
    rightRes: Int,
    rightClickListener: View.OnClickListener?
) {
    // requireActivity throws IllegalStateException when the fragment is not attached, so call this
    // only while attached.
    setupActionBar(requireActivity(), container, titleRes, rightRes, rightClickListener)
}

fun BaseActivity.setupActivityActionBar(
    container: View,
    @StringRes titleRes: Int,
    @StringRes rightRes: Int = 0,
    rightClickListener: View.OnClickListener? = null
) {
    setupActionBar(this, container, titleRes, rightRes, rightClickListener)
}

fun BaseActivity.setupActivityActionBarTitle(
    container: View,
    titleRes: String?,
    @StringRes rightRes: Int = 0,
    rightClickListener: View.OnClickListener? = null
) {
    // isShowImage is fixed to false, so rightRes must be a string id for the text view.
    setupActionBarWithTitle(this, container, titleRes, rightRes, false, rightClickListener)
}

fun BaseFragment.setupFragmentActionBarWithImage(
    container: View,
    @StringRes titleRes: Int,
    rightRes: Int = 0,
    isShowImage: Boolean = false,
    rightClickListener: View.OnClickListener? = null
) {
    // isShowImage shows rightRes as an image on the right button instead of as text; a zero titleRes
    // leaves the title as laid out.
    setupActionBarWithTitle(
        requireActivity(),
        container,
        if (titleRes != 0) getString(titleRes) else null,
        rightRes,
        isShowImage,
        rightClickListener
    )
}

fun BaseFragment.setupFragmentActionBarTitleImage(
    container: View,
    titleRes: String?,
    rightRes: Int = 0,
    isShowImage: Boolean = false,
    rightClickListener: View.OnClickListener? = null
) {
    setupActionBarWithTitle(
        requireActivity(),
        container,
        titleRes,
        rightRes,
        isShowImage,
        rightClickListener
    )
}

/**
 * 设置左右按钮皆为可选的标题栏
 */
fun BaseFragment.setupDualActionBar(
    container: View,
    isShowLeftImage: Boolean,
    leftRes: Int,
    titleRes: Int,
    isShowRightImage: Boolean,
    rightRes: Int,
    leftClickListener: View.OnClickListener?,
    rightClickListener: View.OnClickListener?
) {
    // Exactly one left view is shown: the image when isShowLeftImage is true, the text otherwise.
    val ivBack = container.findViewById<ImageView>(R.id.tv_actionbar_back)
    val tvLeft = container.findViewById<TextView>(R.id.tv_actionbar_left)
    if (isShowLeftImage) {
        tvLeft.hide()
        ivBack.setVisible(true)
        ivBack.setOnClickListener {
            // onClick returns Unit, never null, so the activity finishes only when
            // leftClickListener is null.
            leftClickListener?.onClick(ivBack) ?: requireActivity().finish()
        }
    } else {
        ivBack.hide()
        tvLeft.setVisible(true)
        // This test and the title's use > 0 rather than != 0, so any non-positive id leaves the
        // layout text.
        if (leftRes > 0) {
            tvLeft.setText(leftRes)
        }
        tvLeft.setOnClickListener {
            leftClickListener?.onClick(ivBack) ?: requireActivity().finish()
        }
    }
    if (titleRes > 0) {
        container.findViewById<TextView>(R.id.tv_actionbar_title).setText(titleRes)
    }
    if (rightRes != 0) {
        if (isShowRightImage) {
            container.findViewById<ImageView>(R.id.iv_actionbar_right).let {
                it.setVisible(true)
                it.setImageResource(rightRes)
                it.setOnClickListener(rightClickListener)
            }
        } else {
            container.findViewById<TextView>(R.id.tv_actionbar_right).let {
                it.setVisible(true)
                it.setText(rightRes)
                it.setOnClickListener(rightClickListener)
            }
        }
    }
}

/**
 * Sets the page title in the action bar of [container]; the back button runs [onBack] instead of
 * finishing the activity.
 */
fun Fragment.initActionBar(container: View, title: String, onBack: () -> Unit) {
    container.findViewById<ImageView>(R.id.tv_actionbar_back).setOnClickListener { onBack() }
    container.findViewById<TextView>(R.id.tv_actionbar_title).text = title
}
