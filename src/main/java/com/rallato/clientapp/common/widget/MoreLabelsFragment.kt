/*
 * Shows a list of labels in a panel fragment, with an optional title and close button. newInstance
 * packs the title, the first label, the other labels joined by "、", two colors and a single-text
 * flag into the arguments, and the rest of the class reads them back from there. onViewCreated
 * builds the content with createContentView and measures it at a width taken from the screen width
 * minus fixed margins. If the content reaches a height limit it goes inside a fixed-height
 * ScrollView and the cover view is shown; otherwise it goes straight into flex_content. A tap
 * outside the panel, the close button or Back each remove the fragment at once with
 * commitNowAllowingStateLoss.
 */
package com.rallato.clientapp.common.widget

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.solidCornersRect
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 显示更多标签
 */
class MoreLabelsFragment : Fragment() {

    /**
     * Read lazily because resources are only available once the fragment is attached; used as each
     * label's left and right padding.
     */
    private val horizontalPadding by lazy {
        resources.getDimensionPixelOffset(R.dimen.common_12)
    }

    private val verticalPadding by lazy {
        resources.getDimensionPixelOffset(R.dimen.common_8)
    }

    /**
     * Builds one label chip that sizes to its text, with a rounded solid background in bgColor;
     * the flex rows and the single-text mode both use it.
     */
    private fun createLabelView(
        label: String,
        @ColorInt textColor: Int,
        @ColorInt bgColor: Int
    ) = TextView(context)
        .apply {
            // Without the extra font padding, the chip's height comes only from the text metrics
            // and verticalPadding.
            includeFontPadding = false

            // getDimension already returns pixels, so the unit must be PX; a scaled unit would
            // convert the value a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.common_24)
            )

            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )

            text = label

            setTextColor(
                textColor
            )

            background = solidCornersRect(bgColor, 8f, 8f, 8f, 8f)

            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

    /**
     * Missing arguments fall back to defaults: labels become null, single-text mode is off, and
     * both colors come from resource colors.
     */
    private fun createContentView(): View {
        val firstLabel = arguments?.getString("first")
        val moreLabels = arguments?.getString("more")
        val isSingleText = arguments?.getBoolean("is_single_text") ?: false
        // The getInt default covers a missing key, and the elvis covers a null arguments bundle,
        // so both cases end up with the same resource color.
        val textColor = arguments?.getInt("text_color", ContextCompat.getColor(requireContext(), R.color.more_label_text))
            ?: ContextCompat.getColor(requireContext(), R.color.more_label_text)
        val bgColor = arguments?.getInt("bg_color", ContextCompat.getColor(requireContext(), R.color.more_label_bg))
            ?: ContextCompat.getColor(requireContext(), R.color.more_label_bg)

        //如果是单行显示，就只返回TextView
        if (isSingleText) {
            // The whole "more" string is shown as one chip, separators included; null becomes an
            // empty chip.
            return createLabelView(moreLabels ?: "", textColor, bgColor)
        }

        val flex = FlexboxLayout(requireContext())
            .apply {
                flexDirection = FlexDirection.ROW
                // Middle dividers from divider_dialog_labels give the spacing between chips and
                // between rows, but not at the outer edges.
                showDividerHorizontal = FlexboxLayout.SHOW_DIVIDER_MIDDLE
                showDividerVertical = FlexboxLayout.SHOW_DIVIDER_MIDDLE
                setDividerDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.divider_dialog_labels)
                )
                // Wrapping lets chips flow onto new lines inside the exact width they are measured
                // at in onViewCreated.
                flexWrap = FlexWrap.WRAP
                // The first label is added only when it is non-empty, and it uses its own text
                // color in place of the text_color argument.
                if (firstLabel?.isNotEmpty() == true) {
                    addView(
                        createLabelView(
                            firstLabel,
                            ContextCompat.getColor(requireContext(), R.color.more_labels_left_color),
                            ContextCompat.getColor(requireContext(), R.color.more_label_bg)
                        )
                    )
                }
                // Each piece becomes its own chip, duplicates included; an empty string splits
                // into one empty piece and so gives one empty chip.
                moreLabels?.split("、")?.forEach { label ->
                    addView(
                        createLabelView(
                            label,
                            textColor,
                            bgColor
                        )
                    )
                }

                // Same width formula as in onViewCreated. For example, a 1080px screen with
                // common_53 = 70px and common_32 = 42px gives 1080 - 140 - 84 = 856px. A
                // placeholder that wide cannot share a row, so it always adds a blank last row
                // common_32 tall below the chips.
                var width = resources.displayMetrics.widthPixels
                width -= resources.getDimensionPixelOffset(R.dimen.common_53) * 2
                width -= resources.getDimensionPixelOffset(R.dimen.common_32) * 2
                val placeHolder = View(context)
                placeHolder.layoutParams = ViewGroup.LayoutParams(
                    width, placeHolder.resources.getDimensionPixelOffset(R.dimen.common_32)
                )
                addView(placeHolder)
            }
        return flex
    }

    companion object {
        /**
         * Used by MoreTagsView as the tag of the replace transaction.
         */
        val TAG: String = "MoreLabelsFragment"

        /**
         * The keys here must match the ones read in createContentView and onViewCreated. Note that
         * bgColor comes before textColor in the parameter list.
         */
        fun newInstance(
            title: String,
            firstLabel: String,
            moreLabels: String,
            isSingleText: Boolean = false,
            bgColor: Int,
            textColor: Int
        ): MoreLabelsFragment {
            return MoreLabelsFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("first", firstLabel)
                    putString("more", moreLabels)
                    putInt("bg_color", bgColor)
                    putInt("text_color", textColor)
                    putBoolean("is_single_text",isSingleText)
                }
            }
        }
    }

    /**
     * Enabled from the start. It removes this fragment right away and then disables itself, so
     * later Back presses go to other handlers.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            parentFragmentManager.beginTransaction()
                .remove(this@MoreLabelsFragment)
                .commitNowAllowingStateLoss()
            this.isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain layout_content, tv_title, btn_closed, cover and flex_content,
        // because onViewCreated uses each lookup without a null check.
        return inflater.inflate(R.layout.fragment_more_labels, container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is unregistered when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, onBackPressedCallback
        )

        // 1. 窗口外点击关闭
        view.setOnClickListener {
            // The root view covers the area outside the panel, so a tap there closes it the same
            // way as Back.
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // A listener on the panel consumes taps inside it, so they do not reach the root listener
        // and close the fragment.
        view.findViewById<View>(R.id.layout_content).setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 2. 标题
        val title = arguments?.getString("title")

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)

        tvTitle.text = title

        // Whether the title is visible also decides the top padding applied below.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 3. 关闭按钮
        view.findViewById<View>(R.id.btn_closed).setOnClickListener {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val cover = view.findViewById<View>(R.id.cover)

        // 4. 内容
        var width = resources.displayMetrics.widthPixels
        // Must equal the width used for the placeholder in createContentView, so the chips wrap
        // the same way as when they are shown.
        width -= resources.getDimensionPixelOffset(R.dimen.common_53) * 2
        width -= resources.getDimensionPixelOffset(R.dimen.common_32) * 2

        val child = createContentView()

        // Measured before it is attached: an EXACTLY width and an UNSPECIFIED height make
        // measuredHeight the full content height, which picks the branch below.
        child.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.heightPixels,
                View.MeasureSpec.UNSPECIFIED
            )
        )

        val maxHeight = resources.getDimensionPixelOffset(R.dimen.common_702)
        val container = view.findViewById<ViewGroup>(R.id.flex_content)
        container.removeAllViews()
        val padding = resources.getDimensionPixelOffset(R.dimen.common_32)

        // For example, if maxHeight is 702px and the content measures 900px, it scrolls inside a
        // 702px box and the cover is shown; at 500px it is added directly and the cover is hidden.
        if (child.measuredHeight >= maxHeight) {
            val scrollView = ScrollView(requireContext())
            scrollView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                maxHeight
            )
            // Top padding is added only when there is no title; with a title, the title sits above
            // the content.
            scrollView.setPadding(
                padding,
                if (tvTitle.visibility == View.GONE) padding else 0,
                padding,
                0
            )
            scrollView.addView(child)
            container.addView(scrollView)
            cover.visibility = View.VISIBLE
        } else {
            // Bottom padding is added only for a single TextView, since the flex content already
            // ends with the placeholder row.
            container.setPadding(
                padding,
                if (tvTitle.visibility == View.GONE) padding else 0,
                padding,
                if (child is TextView) padding else 0
            )
            container.addView(child)
            cover.visibility = View.GONE
        }
        // Reports the created view to the analytics autotrack helper; the lifecycle overrides
        // below pass pause, resume, hidden and visibility changes to the same helper.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
