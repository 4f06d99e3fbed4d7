/*
 * Applies one font, loaded from the app's assets, to a text view. Each constructor calls
 * applyTypeface, which reads a lazily built Typeface from the path in fontAssetPath. The lazy
 * delegate belongs to each view instance, so the asset is loaded once per view, on that view's
 * first applyTypeface call, and not shared between views.
 */
package com.rallato.clientapp.vendor.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**  字体 */
class CustomTextView : AppCompatTextView {
    private val fontAssetPath = "Futura.ttc"
    private val typefaceLazy: Typeface by lazy { loadTypeface(this) }
    private val loadedTypeface: Typeface
        get() = typefaceLazy

    constructor(context: Context) : super(context) {
        applyTypeface()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTypeface()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        applyTypeface()
    }

    /**
     * Runs inside the first applyTypeface call from a constructor body; fontAssetPath is already
     * set then because property initializers run before each secondary constructor body.
     */
    private fun loadTypeface(view: CustomTextView): Typeface {
        val context = view.context
        return Typeface.createFromAsset(context.assets, view.fontAssetPath)
    }

    fun applyTypeface() {
        typeface = loadedTypeface
    }

}
