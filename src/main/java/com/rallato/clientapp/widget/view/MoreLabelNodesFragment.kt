/*
 * Shows a panel listing the labels passed to newInstance. The title and the Node list travel in
 * the arguments Bundle and are read back in onViewCreated, where each node becomes a TextView in a
 * wrapping FlexboxLayout. The flexbox is measured up front at the width the panel leaves it, and
 * that height decides whether it goes straight into flex_content or into a ScrollView of fixed
 * height. The back callback, the root view and the close button all call close, which removes this
 * fragment from its parent FragmentManager at once.
 */
package com.rallato.clientapp.widget.view

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.widget.R

/**
 * The full list of a [MoreLabelView]'s labels over the page, each label in its own node colours.
 * A tap outside the panel, the close button or back removes it.
 */
class MoreLabelNodesFragment : Fragment() {

    companion object {
        /**
         * Passing the nodes as a Parcelable list in the arguments lets them survive the fragment
         * being recreated.
         */
        fun newInstance(title: String, nodes: ArrayList<MoreLabelView.Node>): MoreLabelNodesFragment {
            return MoreLabelNodesFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putParcelableArrayList("nodes", nodes)
                }
            }
        }
    }

    /**
     * Enabled from the start, so back closes this panel rather than going to the activity while
     * the view exists.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            close()
            // Disabling it afterwards lets a further back press reach the next handler.
            isEnabled = false
        }
    }

    private fun close() {
        // commitNowAllowingStateLoss removes the fragment at once, and closing after the state is
        // saved does not throw.
        parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
    }

    private fun readNodes(): List<MoreLabelView.Node> {
        val args = arguments ?: return emptyList()
        // From API 33 the typed getter is used, and older versions use the untyped one. Missing
        // arguments or a missing key both give an empty list.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelableArrayList("nodes", MoreLabelView.Node::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelableArrayList("nodes")
        } ?: emptyList()
    }

    private fun createLabelView(node: MoreLabelView.Node): TextView = TextView(requireContext()).apply {
        includeFontPadding = false
        // The size is given in px straight from the dimension, so the TextView does not scale it
        // again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.common_24))
        val h = resources.getDimensionPixelOffset(R.dimen.common_12)
        val v = resources.getDimensionPixelOffset(R.dimen.common_8)
        setPadding(h, v, h, v)
        text = node.text
        setTextColor(node.textColor)
        background = solidCornersRect(node.bg, 8f, 8f, 8f, 8f)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_labels, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered against viewLifecycleOwner, so the callback goes away when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        // A tap on the root outside the panel closes it.
        view.setOnClickListener { close() }
        // Taps inside the panel stay there.
        ViewCompat.requireViewById<View>(view, R.id.layout_content).setOnClickListener { }
        ViewCompat.requireViewById<View>(view, R.id.btn_closed).setOnClickListener { close() }

        val title = arguments?.getString("title")
        val tvTitle = ViewCompat.requireViewById<TextView>(view, R.id.tv_title)
        tvTitle.text = title
        // A missing or empty title hides the header, and the label area then gets top padding in
        // its place.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE

        val flex = FlexboxLayout(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            showDividerHorizontal = FlexboxLayout.SHOW_DIVIDER_MIDDLE
            showDividerVertical = FlexboxLayout.SHOW_DIVIDER_MIDDLE
            setDividerDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_dialog_labels))
            // Flexbox dividers from divider_dialog_labels space the labels both within a row and
            // between wrapped rows.
            readNodes().forEach { addView(createLabelView(it)) }
        }
        val padding = resources.getDimensionPixelOffset(R.dimen.common_32)
        // The width left for the labels is the screen width less common_53 twice and the padding
        // twice. For example, 1080 − 2×53 − 2×32 = 910 if those dimens resolve to 53 and 32 px.
        var width = resources.displayMetrics.widthPixels
        width -= resources.getDimensionPixelOffset(R.dimen.common_53) * 2
        width -= padding * 2
        // The flexbox is measured before it is attached, with an exact width and an unbounded
        // height, so measuredHeight is the full height of all wrapped rows.
        flex.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.UNSPECIFIED)
        )
        val container = ViewCompat.requireViewById<ViewGroup>(view, R.id.flex_content)
        // Emptied so that only the flexbox, or the ScrollView holding it, sits in the container.
        container.removeAllViews()
        // There is top padding only when the title is hidden; otherwise the labels start directly
        // under the title.
        val top = if (tvTitle.visibility == View.GONE) padding else 0
        val maxHeight = resources.getDimensionPixelOffset(R.dimen.common_702)
        val cover = ViewCompat.requireViewById<View>(view, R.id.cover)
        // Long lists scroll inside a panel of at most common_702, with the fade cover shown.
        if (flex.measuredHeight >= maxHeight) {
            // At or beyond the limit (for example, 800 px measured against a maxHeight of 702 px)
            // the flexbox goes inside a box exactly maxHeight tall and scrolls there.
            val scrollView = ScrollView(requireContext())
            scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
            scrollView.setPadding(padding, top, padding, padding)
            scrollView.addView(flex)
            container.addView(scrollView)
            cover.visibility = View.VISIBLE
        } else {
            // A short list gets the same padding on the container itself and takes only the height
            // it needs.
            container.setPadding(padding, top, padding, padding)
            container.addView(flex)
            cover.visibility = View.GONE
        }
    }
}
