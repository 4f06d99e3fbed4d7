/*
 * Extension helpers that set up shared login views: a back button, a welcome tip with an optional
 * logo, and a background that remembers its drawable id in the view tag. Each helper finds views
 * by fixed ids inside the given container, so the container's layout must contain those ids.
 */
package login.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.newlogin.R

fun TextView.getTrimmedText(): String {
    return text.toString().trim()
}

fun Fragment.setupBackButton(
    container: View,
    @DrawableRes backRes: Int? = R.drawable.icon_close,
    backClickListener: View.OnClickListener? = null,
    isShowBackIv: Boolean = true
) {
    val backView = container.findViewById<View>(R.id.back_iv)
    // The back view shows only when the drawable id is nonzero and isShowBackIv is true. Passing
    // null or 0 hides it and leaves the icon as it is.
    val shouldShow = backRes != null && backRes != 0 && isShowBackIv
    if (backRes != null && backRes != 0) {
        container.findViewById<ImageView>(R.id.login_head_left).setImageResource(backRes)
    }
    backView?.setVisible(shouldShow)
    // With no listener, a click finishes the host activity through requireActivity, which throws
    // if the fragment is no longer attached.
    backView?.setOnClickListener(backClickListener ?: View.OnClickListener { requireActivity().finish() })
}

fun setupWelcomeView(
    container: View,
    @StringRes tipResId: Int? = R.string.login_welcome_tip_str,
    @DrawableRes logoImageResId: Int = 0,
    logoWidth: Int = 0
) {
    if (tipResId != null && tipResId != 0) {
        container.findViewById<TextView>(R.id.welcome_tv).setText(tipResId)
    }
    val logoIv = container.findViewById<ImageView>(R.id.logo_iv)
    // A width of 0 keeps the logo's layout width from the XML, and a logo id of 0 keeps its
    // current image.
    if (logoWidth != 0) {
        val layoutParams = logoIv.layoutParams
        layoutParams.width = logoWidth
        logoIv.layoutParams = layoutParams
    }
    if (logoImageResId != 0) {
        logoIv.setImageResource(logoImageResId)
    }
}

fun View.isTagEqual(@DrawableRes resId: Int): Boolean {
    return tag == resId
}

fun View.setBackgroundWithTag(@DrawableRes resId: Int) {
    background = ContextCompat.getDrawable(context, resId)
    // The id is kept in the tag so isTagEqual can tell which background is set; any other use of
    // this view's tag would break that check.
    tag = resId
}

fun setWelcomeText(
    container: View,
    welCommeTextId: Int
) {
    // Passing 0 falls back to the default tip, and the logo stays unchanged because its arguments
    // default to 0.
    setupWelcomeView(container, if(welCommeTextId == 0) R.string.login_welcome_tip_str else welCommeTextId)
}
