/*
 * Wraps a view holder's root view in one of several popup layouts chosen by showType and shows it
 * as a dropdown under an anchor view. The constructor stores its arguments, inflates the layout
 * and attaches the holder's view, and only then configures the window, so the layout already
 * exists when setContentView runs. Tapping the layout's outside view or touching outside the
 * window dismisses the popup, and dismiss always restores the host window's alpha to 1.
 */
package app.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 通用popupwindow
 */
class CommonPopupWindow(mContext: Context, showType: Int, viewHolder: BaseViewHolder<*>) : PopupWindow() {

    private var contentView: View? = null
    private var targetContainer: LinearLayout? = null
    private var outsideView: View? = null

    private var viewHolder: BaseViewHolder<*>? = null

    private var context: Context?
    private var screenWidth: Int?
    private val location = IntArray(2)
    private val offsetLocation = IntArray(2)

    private var contentRect = Rect()

    /*弹窗显示类型，决定使用的布局：2 顶部，6 顶部填充，3 居中，4 自适应，5 顶部环绕，其他 底部，默认0*/
    private var showType: Int? = 0

    private var fullScreen: Boolean? = true

    /**
     * Fields must be assigned before initView and setupWindow run, because both read showType,
     * context, viewHolder and the inflated contentView.
     */
    init {
        context = mContext
        this.showType = showType
        this.viewHolder = viewHolder
        screenWidth = getScreenWidth(mContext)
        initView()
        setupWindow()
    }

    @SuppressLint("NewApi")
    private fun initView() {
        contentView = when (showType) {
            2 -> LayoutInflater.from(context).inflate(R.layout.pop_common_top_layout, null)
            6 -> LayoutInflater.from(context).inflate(R.layout.pop_common_top_match_layout, null)
            3 -> LayoutInflater.from(context).inflate(R.layout.pop_common_center_layout, null)
            4 -> LayoutInflater.from(context).inflate(R.layout.pop_common_wrap_layout, null)
            5 -> LayoutInflater.from(context).inflate(R.layout.pop_common_top_surround_layout, null)
            else -> LayoutInflater.from(context).inflate(R.layout.pop_common_bottom_layout, null)
        }
        contentView?.apply {
            outsideView = findViewById(R.id.pop_outside_view)
            targetContainer = findViewById(R.id.pop_target_view)
        }

        // The holder's root is added into the container with id pop_target_view; if the inflated
        // layout lacks that id, nothing is attached.
        viewHolder?.also { vh -> targetContainer?.addView(vh.rootView()) }

        outsideView?.also { view ->
            view.setOnClickListener {
                dismiss()
            }
        }

    }

    @SuppressLint("NewApi")
    private fun setupWindow() {
        setContentView(contentView)
        setClippingEnabled(false)
        if (fullScreen!!) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        isFocusable = true
        isOutsideTouchable = true
        // A background drawable is set together with the focusable and outside-touchable flags so
        // that the window reacts to touches outside it.
        setBackgroundDrawable(BitmapDrawable())
    }

    /**
     * 根据贴附view锚定要展示的popview 位置
     * @param anchor 贴附的view
     * @param xOffset
     * @param yOffset
     */
    private fun showAnchored(anchor: View, xOffset: Int, yOffset: Int) {
        if (fullScreen!!) {
            anchor.getLocationOnScreen(location)
            // The height runs from the anchor's top on screen to the bottom of the display; for
            // example, a 2400 px tall display with the anchor top at 400 gives 2000.
            val listMaxHeight = anchor.resources.displayMetrics.heightPixels - location[1]
            height = listMaxHeight
            showAsDropDown(anchor, xOffset, yOffset, Gravity.BOTTOM)
        } else {
            showAsDropDown(anchor, xOffset, yOffset)
        }

    }

    /**
     * 获取屏幕宽
     * @param context
     * @return
     */
    fun getScreenWidth(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    override fun dismiss() {
        // Requires the popup to have been built with an Activity context; the cast throws for any
        // other Context.
        val lp = (context as Activity).window.attributes
        lp.alpha = 1f
        (context as Activity).window.attributes = lp
        super.dismiss()
    }

    /**
     * 弹窗展示
     */
    fun show(anchor: View, xOffset: Int, yOffset: Int) {
        // Calling show while the popup is already visible does nothing, so the current position is
        // kept.
        if (isShowing) return
        showAnchored(anchor, xOffset, yOffset)
    }

}
