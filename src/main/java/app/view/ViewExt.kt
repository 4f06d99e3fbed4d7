/*
 * View extensions for styling small text labels, binding a user-type label, getting an inflater,
 * reading login state and spinning an image. startRotateAnimation and stopRotateAnimation act as a
 * pair on the same ImageView's current animation.
 */
package app.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import app.config.LoginProvider
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.bean.MeHomeInfoUserTypeBean
import com.rallato.clientapp.vendor.utils.setTextSizePx

fun TextView.setupLabelView() {
    // Sizes the label to its text, then applies text size, padding from two common dimensions
    // through setPaddingSymmetric, and bold text.
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    setTextSizePx(resources.getDimenSize(R.dimen.common_20))
    val horizontal = resources.getDimenPixelOffset(R.dimen.common_3)
    val vertical = resources.getDimenPixelOffset(R.dimen.common_8)
    setPaddingSymmetric(horizontal, vertical)
    setBoldText()
}

/**
 * True when the login provider reports a logged-in user.
 */
fun isLoggedIn(): Boolean = LoginProvider.isLoggedIn

/**
 * 获取Viewgroup的Layoutinflater
 * @receiver ViewGroup
 * @return LayoutInflater
 */
fun ViewGroup.getLayoutInflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

fun TextView.bindUserTypeLabel(label: MeHomeInfoUserTypeBean) {
    when {
        // Inner users are checked first, so a label that matches both checks shows the inner text.
        // A label that matches neither hides the view.
        label.isInnerUser() -> {
            text = "内部用户"
            styleLabel(Color.parseColor("#F17C00"), Color.parseColor("#FFF0D1"))
        }
        label.isOrdinaryUser() -> {
            text = "普通用户"
            styleLabel(Color.parseColor("#0067FF"), Color.parseColor("#DEEBFF"))
        }
        else -> visibility = View.GONE
    }
}

private fun TextView.styleLabel(textColor: Int, backgroundColor: Int) {
    setTextColor(textColor)
    background = solidRoundRect(backgroundColor, resources.getDimenSize(R.dimen.common_6))
    // Setting VISIBLE here undoes an earlier GONE, so a reused view that was hidden for an unknown
    // type shows again when bound to a known one.
    visibility = View.VISIBLE
}

fun ImageView.startRotateAnimation() {
    // Clearing first keeps repeated calls from leaving an older animation attached.
    clearAnimation()
    // A pivot at 0.5 of the view's own width and height spins it about its centre. It makes one
    // turn every 1000 ms, repeated forever at the constant speed the linear interpolator gives.
    val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }

    startAnimation(rotateAnimation)
}

fun ImageView.stopRotateAnimation() {
    // Clears a pending or running animation; with none set nothing happens.
    if (animation != null) {
        clearAnimation()
    }
}
