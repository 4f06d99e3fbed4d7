/*
 * Builds configured views in code: a padded, width-capped text view with optional tappable links,
 * and a ReportToastView carrying a title and description.
 */
package app.view.factory

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.toast.view.ReportToastView

object ViewFactory {

    @Suppress("LongParameterList")
    fun createTextView(
        context: Context,
        charSequence: CharSequence,
        @ColorInt textColor: Int,
        containLink: Boolean,
        paddingHorizontal: Int,
        paddingTop: Int,
        paddingBottom: Int,
        maxWidth: Int,
        backgroundDrawable: Drawable
    ): View {
        return AppCompatTextView(context).apply {
            setTextColor(textColor)
            setText(charSequence)
            gravity = gravity
            // LinkMovementMethod makes clickable spans in the text respond to taps; the
            // transparent highlight hides the tint shown while a link is pressed.
            if (containLink) {
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
            // this. is needed because the maxWidth parameter shadows the property; a plain
            // maxWidth = maxWidth would assign to the read-only parameter and not compile.
            this.maxWidth = maxWidth
            setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
            background = backgroundDrawable
        }
    }

    fun createReportToast(
        context: Context,
        title: CharSequence,
        desc: CharSequence,
        maxWidth: Int
    ): ReportToastView {
        return ReportToastView(context).apply {
            this.maxWidth = maxWidth
            setTitleAndDesc(title, desc)
        }
    }
}
