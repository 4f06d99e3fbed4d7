/*
 * Shows one centred grey line when a search finds nothing. It is built like InitResultFragment and
 * differs only in its text, so all of its work happens in createFallbackView.
 */
package com.rallato.clientapp.search.app.resultfragment

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class NoAppResultFragment : SimpleFragment<AppCompatTextView>() {

    override fun initViews() = Unit

    override fun initData() = Unit

    override fun createFallbackView(): AppCompatTextView {
        return AppCompatTextView(requireContext()).apply {
            // FrameLayout.LayoutParams carries the gravity and top margin. A FrameLayout parent
            // uses them to centre the text horizontally below that margin.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = resources.getDimenPixelOffset(R.dimen.common_52)
            }
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSizePx(resources.getDimenSize(R.dimen.common_28))
            text = "暂无相关工具"
        }
    }
}
