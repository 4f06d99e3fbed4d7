/*
 * Shows the version list taken from the parent fragment's VersionViewModel in a HistoryLayout,
 * with thin dividers between rows. A tapped version is passed to the parent fragment, and tapping
 * the layout removes this fragment. After the view is created, a 200 ms animator drives the
 * layout's progress from 0 to 1. The parent must implement VersionDetailsUpdateListener and must
 * already hold a non-null version list, because both are read without checks.
 */
package com.rallato.clientapp.me.version.version.histroy

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.version.bean.Version
import com.rallato.clientapp.me.version.version.VersionDetailsUpdateListener
import com.rallato.clientapp.me.version.version.VersionViewModel
import app.listitem2.fragmentViewModel

class HistroyFrament : Fragment() {

    /**
     * Assigned in onCreateView, so it must not be read before that call.
     */
    private lateinit var layout: HistoryLayout

    /**
     * Kept so onDestroyView can stop the animation.
     */
    private var animator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = HistoryLayout(requireContext())
        return layout
    }

    /**
     * The cast throws if the parent fragment does not implement VersionDetailsUpdateListener.
     */
    private fun onVersionSelected(version: Version) {
        (requireParentFragment() as VersionDetailsUpdateListener).onVersionSelected(version)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops update callbacks from calling setProgress on a layout whose view is
        // gone.
        animator?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `!!` throws if the parent's versions have not been loaded yet.
        val list = fragmentViewModel(requireParentFragment(), VersionViewModel::class.java).getVersions().value!!
        val adapter = HistroyAdapter(list, ::onVersionSelected)
        layout.recyclerView.adapter = adapter

        // 点击关闭页面
        layout.setOnClickListener {
            onBackClick(it)
        }

        // 设置分隔线
        layout.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val dividerPaint = Paint().apply {
                color = Color.parseColor("#EFF2F6")
                isAntiAlias = true
                style = Paint.Style.FILL
            }
            // Divider thickness in pixels, used for both the reserved gap and the drawn strip.
            private val dividerHeight = resources.getDimensionPixelSize(R.dimen.common_1)
            private val dividerBounds = Rect()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first row and rows with no adapter position get no top gap, and every other
                // row is pushed down by dividerHeight.
                val holderPosition = (view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
                if (holderPosition == RecyclerView.NO_POSITION || holderPosition == 0) {
                    outRect.top = 0
                    return
                }
                outRect.top = dividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val recyclerView = parent
                for (i in 0 until recyclerView.childCount) {
                    val view = recyclerView.getChildAt(i)
                    val holderPosition = (view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
                    if (holderPosition == RecyclerView.NO_POSITION || holderPosition == 0) {
                        continue
                    }
                    // The decorated bounds include the top offset added in getItemOffsets, so the
                    // strip is drawn in the reserved gap. For example, a decorated top of 300 and
                    // dividerHeight 2 gives a rectangle from 300 to 302.
                    recyclerView.layoutManager?.getDecoratedBoundsWithMargins(view, dividerBounds)
                    dividerBounds.bottom = dividerBounds.top + dividerHeight
                    c.drawRect(dividerBounds, dividerPaint)
                }
            }
        })

        // Linear progress from 0 to 1 over 200 ms, with each frame's value passed to the layout.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200L
            interpolator = LinearInterpolator()
            addUpdateListener {
                updateAnimationProgress(it)
            }
            start()
        }
    }

    private fun onBackClick(view: View) {
        // The removal is executed synchronously and does not throw if the state has already been
        // saved.
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commitNowAllowingStateLoss()
    }

    private fun updateAnimationProgress(animation: ValueAnimator) {
        // The cast to Float holds because the animator was built with ofFloat.
        layout.setProgress((animation.animatedValue as Float))
    }

}
