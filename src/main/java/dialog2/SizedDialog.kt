/*
 * Dialog that picks its theme from a DialogType, anchors the window to the bottom or the centre,
 * and sizes it as a fraction of the display when built from an Activity. All window setup runs in
 * the constructor. Content is set in onCreate from layoutId, followed by onSetup. Subclasses must
 * override layoutId, because the default getter throws.
 */
package dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.gardelia.hcanyz.qzdlibrary.R

open class SizedDialog : Dialog {

    private var contentView: View? = null

    constructor(context: Context, dialogType: DialogType, widthRatio: Float, heightRatio: Float) : super(context,
        DialogStyles.styleFor(dialogType)) {
        applyWindowParams(context, dialogType, widthRatio, heightRatio)
    }

    private fun applyWindowParams(context: Context, dialogType: DialogType, widthRatio: Float, heightRatio: Float) {
        when (dialogType) {
            DialogType.PullFromBottonDialogStyle -> {
                window!!.setGravity(Gravity.BOTTOM)
            }
            else -> window!!.setGravity(Gravity.CENTER)
        }
        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window!!.attributes
        // For non-Activity contexts the window attributes are left unchanged; a ratio of 0 or
        // below means wrap content.
        if (context is Activity) {
            val dm = DisplayMetrics()
            context.windowManager.defaultDisplay.getMetrics(dm)
            if (widthRatio > 0) {
                // For example, a 1080-pixel-wide display with widthRatio 0.8 gives a width of 864
                // pixels, truncated toward zero.
                layoutParams.width = (dm.widthPixels * widthRatio).toInt()
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (heightRatio > 0) {
                layoutParams.height = (dm.heightPixels * heightRatio).toInt()
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Runs after the ratio sizing and before the attributes are written back, so changes
            // made by a subclass take effect.
            adjustLayoutParams(layoutParams)
            window!!.attributes = layoutParams
        }
        // Applied for every context type, so the back key and taps outside dismiss the dialog.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    open fun onSetup() {}

    open fun adjustLayoutParams(lp: WindowManager.LayoutParams) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (contentView != null) {
            setContentView(contentView!!)
            return
        }
        setContentView(layoutId)
        onSetup()
    }

    open val layoutId: Int
        get() = throw NullPointerException()

    enum class DialogType {
        PullFromBottonDialogStyle, CenterDialogStyle
    }

    companion object DialogStyles {
        fun styleFor(dialogType: DialogType): Int {
            return when (dialogType) {
                SizedDialog.DialogType.CenterDialogStyle -> R.style.CenterDialogStyle
                SizedDialog.DialogType.PullFromBottonDialogStyle -> R.style.PullFromBottonDialogStyle
                else -> R.style.CenterDialogStyle
            }
        }
    }

}
