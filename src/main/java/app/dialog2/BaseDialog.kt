/*
 * Provides a shared base for the app's dialogs. The constructor picks a theme from DialogStyle,
 * sets the window gravity and sizes the window as a fraction of the screen. onCreate then inflates
 * the subclass layout and calls initView, initListener and onContentCreated in that order. show()
 * does nothing once the host Activity is finishing or destroyed. The nested enums and
 * ButtonClickListener let DialogUtils and the concrete dialogs report which button was pressed.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.rallato.clientapp.commonres.R

open class BaseDialog(context: Context, dialogType: DialogStyle = DialogStyle.CenterDialogStyle, widthRatio: Float = 0.8f, heightRatio: Float = -1f) : Dialog(context, getThemeResId(dialogType)) {


    private var contentView: View? = null
    private var dialogContext: Context? = context

    /**
     * The theme has to come from a companion function because it is the superclass constructor
     * argument, which is needed before any instance exists. Any style not listed, here
     * CenterDialogStyle, falls to the else branch.
     */
    companion object StyleResolver {
        fun getThemeResId(dialogType: DialogStyle): Int {
             return when (dialogType) {
                 DialogStyle.PullFromBottonDialogStyle -> R.style.PullFromBottonDialogStyle
                 DialogStyle.CenterDialogStyleShowSoft -> R.style.CenterDialogStyleShowSoft
                 DialogStyle.CenterDialogStyleNoAnimation -> R.style.CenterDialogStyleNoAnimation
                 else -> R.style.CenterDialogStyle
             }
        }
    }

    init {
        dialogContext = context
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = checkNotNull(window)
        when (dialogType) {
            DialogStyle.PullFromBottonDialogStyle -> window.setGravity(Gravity.BOTTOM)
            else -> window.setGravity(Gravity.CENTER)
        }
        val dw = checkNotNull(window).decorView
        dw.setPadding(0, 0, 0, 0)
        // Width and height are set only when the context is an Activity. On a 1080-pixel-wide
        // screen with the default widthRatio 0.8, the width becomes 864. A ratio of zero or below,
        // such as the default heightRatio -1, yields WRAP_CONTENT.
        var lp: WindowManager.LayoutParams = checkNotNull(window).attributes
        if (context is Activity) {
            val wm = context.windowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            lp.width = if (widthRatio > 0.0f) { (dm.widthPixels * widthRatio).toInt() } else { WindowManager.LayoutParams.WRAP_CONTENT }
            lp.height = if (heightRatio > 0.0f) { (dm.heightPixels * heightRatio).toInt() } else { WindowManager.LayoutParams.WRAP_CONTENT }
            applyLayoutParams(lp)
            window.attributes = lp
        }
    }


    /**
     * This runs from the constructor just before the attributes are written back, so an override
     * can adjust lp. It runs before the subclass's own properties are assigned.
     */
    open fun applyLayoutParams(lp: WindowManager.LayoutParams) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (contentView != null) {
            setContentView(contentView!!)
        } else {
            setContentView(getLayoutId())
            // Subclasses that bind their views and listeners get the inflated layout first.
            initView(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
            initListener()
            onContentCreated()
        }
    }

    /**
     * Subclasses that use the layout path must override this, because the default throws when
     * onCreate reaches it.
     */
    open fun getLayoutId(): Int = throw NullPointerException()

    open fun onContentCreated() {}

    open fun initView(rootView: android.view.View) {}

    open fun initListener() {}

    override fun show() {
        if (dialogContext is Activity) {
            if ((dialogContext as Activity).isFinishing) {
                return
            }
            if ((dialogContext as Activity).isDestroyed) {
                return
            }
        }
        super.show()
    }

    /**
     * default values all DIS
     */
    enum class DialogMode {
        ALL_DIS, ONLY_RIGHT_DIS, ONLY_LEFT_DIS, ALL_NOT_DIS
    }

    enum class DialogButtonType {
        // only one
        ONLY_ONE,
        // two button
        LEFT,
        RIGHT,
        // three button
        TOP,
        MID,
        DOWN
    }

    fun interface ButtonClickListener {
         /**
         * 回调数据
         * @param buttonType 左 中 右 等按钮
         */
        fun onClick(buttonType: DialogButtonType?, data: Any?)
    }

    enum class DialogStyle {
        PullFromBottonDialogStyle,
        CenterDialogStyle,
        CenterDialogStyleShowSoft,
        CenterDialogStyleNoAnimation
    }
}
