/*
 * Shows a bottom sheet that lets the user pick one of three sort options. newInstance stores the
 * current sort in the arguments, onCreateView builds a SortDialogLayout, and onViewCreated passes
 * the options and the stored sort to setOptions. setOptions rebuilds the children as the title,
 * the close button and one ItemView per option. The current option is disabled, so ItemView shows
 * it bold with a check icon. Tapping another option sends its id to the parent fragment, if it
 * implements OnSortSelectedListener, and then dismisses; the close button only dismisses.
 */
package com.rallato.clientapp.container.global.home.channel.report.sort

import android.R.attr.state_enabled
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Color.parseColor
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment

/**
 * SortDialogFragment: 排序底部Dialog
 */
class SortDialogFragment : BaseDialogFragment() {

    /**
     * SortFragment Factory
     */
    companion object Factory {

        /**
         * 获取SortDialogFragment实例
         */
        fun newInstance(sort: Int): SortDialogFragment {
            // The sort is stored under the "sort" key, and onViewCreated reads it back with the
            // same key.
            return SortDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("sort", sort)
                }
            }
        }

    }

    /**
     * 选择Sort监听器
     */
    interface OnSortSelectedListener {

        /**
         * 选择Sort
         */
        fun onSortSelected(sort: Int)

    }

    /**
     * 排序Layout
     */
    inner class SortDialogLayout(context: Context) : CustomLayout(context) {

        /**
         * titleView
         */
        private val titleView: AppCompatTextView = AppCompatTextView(context).apply {
            text = "排序方式"
            setTextColor(parseColor("#292A2D"))
            paint.isFakeBoldText = true
            setTextSizeDp(dpToPxFloat(32))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        /**
         * closeButton
         */
        private val closeButton: AppCompatImageView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The tinted icon is set as the background, not as an image, so with WRAP_CONTENT the
            // view's size comes from the drawable; if the resource is not found, the background is
            // null.
            background = ContextCompat.getDrawable(context, R.drawable.common_icon_dialog_close)?.apply {
                setTint(parseColor("#292A2D"))
                setBounds(0, 0, dpToPx(24), dpToPx(24))
            }
        }

        init {
            background = solidCornersRect(Color.WHITE, dpToPxFloat(8), dpToPxFloat(8))
            // The listener refers to the outer fragment, so dismissing closes the whole dialog,
            // not only this layout.
            closeButton.setOnClickListener { view -> onCloseClicked(this@SortDialogFragment, view) }

            addView(titleView)
            addView(closeButton)
        }

        /**
         * 选项点击事件
         */
        private fun onItemClicked(fragment: SortDialogFragment, v: Pair<Int, String>, view: View) {
            (fragment.parentFragment as? OnSortSelectedListener)?.also { listener ->
                // 设置选择类型
                listener.onSortSelected(v.first)
            }
            // 退出
            fragment.dismissAllowingStateLoss()
        }

        /**
         * 关闭点击事件
         */
        private fun onCloseClicked(fragment: SortDialogFragment, view: View) {
            // 退出
            fragment.dismissAllowingStateLoss()
        }

        private fun isItemView(it: View) = it is ItemView

        private fun isItemChild(it: View) = it is ItemView

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // The top dpToPx(112) band is the header, and the title is centred in it vertically: a
            // band of 336 px and a title of 60 px give y = 138.
            titleView.layoutCenterHorizontal(y = (dpToPx(112) - titleView.measuredHeight) / 2)
            // The close button sits against the right edge, with x = measured width minus its own
            // width, and is centred in the same header band.
            closeButton.layout(measuredWidth - closeButton.measuredWidth, (dpToPx(112) - closeButton.measuredHeight) / 2)
            // Only ItemViews are stacked, starting just below the header band; each one is placed
            // at the running y, and its height is added for the next one.
            children.filter(::isItemView).fold(dpToPx(112)) { accumulate, view ->
                view.layout(0, accumulate).run { accumulate + view.measuredHeight }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // All children are measured here, including the title and the close button, because
            // onLayout needs their measured sizes.
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            // The height is the header band plus dpToPx(20) plus every item's height: a 300 px
            // band, 50 px of padding and three 200 px items give 950. heightMeasureSpec is not
            // used for it.
            val height = children.filter(::isItemChild).fold(dpToPx(112) + dpToPx(20)) { accumulate, view ->
                accumulate + view.measuredHeight
            }
            setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
        }

        fun setOptions(list: List<Pair<Int, String>>, selectSort: Int) {
            // Removing every child and adding the title and the close button back means a second
            // call replaces the items instead of adding more of them, and keeps the header views
            // first.
            removeAllViews()
            addView(titleView)
            addView(closeButton)
            list.forEach { v ->
                addView(ItemView(context).apply {
                    text = v.second
                    // The option equal to selectSort is disabled, which marks it as the current
                    // one; Android does not deliver taps to a disabled view.
                    isEnabled = v.first != selectSort
                    setOnClickListener { view -> onItemClicked(this@SortDialogFragment, v, view) }
                })
            }
        }

        /**
         * 选项视图
         */
        inner class ItemView(context: Context) : AppCompatTextView(context) {

            /**
             * The bounds must be set here because setCompoundDrawables draws the drawable with its
             * own bounds and does not use its intrinsic size.
             */
            private val checkIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ico_filter_check)?.let {
                it.apply {
                    val size = dpToPx(32)
                    setBounds(0, 0, size, size)
                }
            }

            init {
                setPadding(resources.getDimenPixelOffset(R.dimen.common_32), 0, resources.getDimenPixelOffset(R.dimen.common_32), 0)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimenPixelOffset(R.dimen.common_80))
                gravity = Gravity.CENTER_VERTICAL
                // ColorStateList uses the first state set that matches, so a disabled item, the
                // current option, gets the first color and an enabled item gets the second.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-state_enabled),
                            intArrayOf(state_enabled)
                        ),
                        intArrayOf(parseColor("#3981F4"), parseColor("#292A2D"))
                    )
                )
                setTextSizeDp(dpToPxFloat(28))
            }

            /**
             * 不可用即为当前选中项：加粗并显示勾选图标
             */
            override fun setEnabled(enabled: Boolean) {
                super.setEnabled(enabled)
                // Bold text and the check icon follow the enabled flag, so they stay correct
                // whenever isEnabled changes.
                paint.isFakeBoldText = enabled.not()
                setCompoundDrawables(null, null, if (enabled.not()) checkIcon else null, null)
            }

        }

    }

    /**
     * Layout
     */
    private lateinit var layout: SortDialogLayout

    /**
     * setStyle must be called before the dialog is created, which is why it is called in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置样式
        setStyle(STYLE_NORMAL, R.style.PullFromBottonDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 初始化Layout
        layout = SortDialogLayout(requireContext())
        // The lateinit layout is assigned here; onViewCreated runs after this and needs it.
        return layout
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has started, so its gravity and width are set in
        // onStart; the width is set to the full screen width.
        dialog?.window?.also {
            // 设置对齐方式
            it.setGravity(Gravity.BOTTOM)
            // 填充父视图
            it.attributes = it.attributes.apply {
                width = resources.displayMetrics.widthPixels
            }
        }
        dialog?.also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = arrayListOf(1 to "综合排序", 2 to "时间倒序", 3 to "时间正序")
        // Bundle.getInt returns 0 when the key is missing, so the fallback of 1 applies only when
        // there are no arguments at all.
        layout.setOptions(list, arguments?.getInt("sort") ?: 1)
    }

}
