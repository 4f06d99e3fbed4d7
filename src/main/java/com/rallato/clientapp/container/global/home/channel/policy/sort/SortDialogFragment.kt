/*
 * Shows a bottom sheet that lists the sort options for the selected policy tab and reports the one
 * the user picks. The fragment shares PolicyTabViewModel with its activity, and each Success state
 * rebuilds the option rows through SortDialogLayout.setItems, which picks one of two sort lists by
 * tab type. Rows are stacked under a 112dp header that holds the centered title and a close
 * button. The row equal to the current sort is disabled and drawn as checked. Tapping any other
 * row notifies a parent fragment that implements SortSelectionListener, then dismisses the sheet.
 */
package com.rallato.clientapp.container.global.home.channel.policy.sort

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.viewModels
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.policy.PolicyFilter
import com.rallato.clientapp.container.global.home.channel.policy.PolicyTabState
import com.rallato.clientapp.container.global.home.channel.policy.PolicyTabViewModel
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment

class SortDialogFragment : BaseDialogFragment() {

    /**
     * Scoped to the activity, so the state and current selection are the same ones that other
     * screens in that activity see.
     */
    private val viewModel: PolicyTabViewModel by viewModels(ownerProducer = { requireActivity() })
    private lateinit var layout: SortDialogLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PullFromBottonDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        layout = SortDialogLayout(requireContext())
        return layout
    }

    override fun onStart() {
        super.onStart()
        // Anchors the window to the bottom edge and stretches it to the full screen width in
        // pixels.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = resources.displayMetrics.widthPixels
            }
        }
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every Success emission clears and re-adds all rows, so the list reflects the latest
        // state; other states leave the current rows as they are.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is PolicyTabState.Success -> {
                    layout.setItems(
                        if (viewModel.selectedTab?.dataType == "projectinfo") {
                            it.tabAndSort.sort
                        } else {
                            it.tabAndSort.sort_1
                        }.orEmpty(), viewModel.selectedSort
                    )
                }

                else -> { /* 不需要 */
                }
            }
        }

    }

    inner class SortDialogLayout(context: Context) : CustomLayout(context) {
        private val titleView: AppCompatTextView = AppCompatTextView(context).apply {
            text = "排序方式"
            setTextColor(Color.parseColor("#292A2D"))
            paint.isFakeBoldText = true
            setTextSizePx(dpToPxFloat(32))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        private val closeView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            background = ContextCompat.getDrawable(context, R.drawable.common_icon_dialog_close)
                ?.apply {
                    setTint(Color.parseColor("#292A2D"))
                    setBounds(
                        0,
                        0,
                        dpToPx(24),
                        dpToPx(24),
                    )
                }
        }

        init {
            background = solidCornersRect(
                Color.WHITE, dpToPxFloat(8), dpToPxFloat(8)
            )
            closeView.setOnClickListener {
                dismissAllowingStateLoss()
            }
            addView(titleView)
            addView(closeView)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // 标题和关闭按钮
            var childTop =
                ((dpToPx(112) - titleView.measuredHeight) / 2)
            titleView.layoutCenterHorizontal(childTop)

            // Uses the measured width, so the button sits flush with the right edge from the
            // first layout pass.
            var childLeft = measuredWidth - closeView.measuredWidth

            closeView.layoutWithDirection(
                childLeft, ((dpToPx(112) - closeView.measuredHeight) / 2)
            )

            // Option rows start just below the header and stack in child order, each placed at the
            // running top; with a 224px header and 160px rows they sit at y = 224, 384, 544.
            childTop = dpToPx(112)
            children.filter {
                it is ItemView
            }.forEach {
                it.layoutWithDirection(0, childTop)
                childTop += it.measuredHeight
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            // Height is the header plus a 20dp bottom gap plus every row's height; at density 2
            // with three 160px rows, that is 224 + 40 + 480 = 744px. Width takes the spec size as
            // given.
            val height = dpToPx(112) + dpToPx(20) +
                    children.filter { it is ItemView }.fold(0) { p, v -> p + v.measuredHeight }
            setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
        }


        fun setItems(list: List<PolicyFilter>, select: PolicyFilter?) {
            // Title and close views are re-added first so they survive the reset and stay ahead of
            // the rows, which onLayout and onMeasure pick out by filtering for ItemView.
            removeAllViews()
            addView(titleView)
            addView(closeView)
            list.forEach {
                addView(ItemView(context).apply {
                    text = it.name
                    // The row equal to the current selection, compared with equals, is disabled,
                    // so it shows blue, bold and checked and does not respond to taps.
                    isEnabled = it != select
                    setOnClickListener { _ ->
                        (parentFragment as? SortSelectionListener)?.onSortSelected(it)
                        dismissAllowingStateLoss()
                    }
                })
            }
        }

        /**
         * Each row is MATCH_PARENT wide and common_80 high, with common_32 side padding; its
         * enabled state drives the color, boldness and check icon together.
         */
        inner class ItemView(context: Context) : AppCompatTextView(context) {
            private val checkIcon = ContextCompat.getDrawable(context, R.drawable.ico_filter_check)?.apply {
                setBounds(0, 0, dpToPx(32), dpToPx(32))
            }

            init {
                setPadding(resources.getDimenPixelOffset(R.dimen.common_32), 0, resources.getDimenPixelOffset(R.dimen.common_32), 0)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimenPixelOffset(R.dimen.common_80)
                )
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf(android.R.attr.state_enabled)
                        ),
                        intArrayOf(Color.parseColor("#3981F4"), Color.parseColor("#292A2D"))
                    )
                )
                setTextSizePx(dpToPxFloat(28))
            }

            /**
             * Kept in one override so the bold text and trailing check icon always match the
             * enabled state, which also picks the text color.
             */
            override fun setEnabled(enabled: Boolean) {
                super.setEnabled(enabled)
                paint.isFakeBoldText = !enabled
                setCompoundDrawables(null, null, if (!enabled) checkIcon else null, null)
            }
        }
    }


    /**
     * Implemented by the hosting parent fragment to receive the picked PolicyFilter before the
     * dialog closes.
     */
    fun interface SortSelectionListener {
        fun onSortSelected(data: PolicyFilter)
    }
}
