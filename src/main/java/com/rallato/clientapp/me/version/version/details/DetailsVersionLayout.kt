/*
 * A view that shows exactly one of three children, chosen by state: a centred loading indicator, a
 * centred tap-to-retry error text, or a scrolling column with one ItemLayout per version
 * description. The show methods add and remove children and set state. onMeasure and onLayout then
 * handle only the child that matches the current state. Each show method does nothing when the
 * layout is already in its state, except showDetails, which always rebuilds the content.
 */
package com.rallato.clientapp.me.version.version.details

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.NestedScrollView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.version.bean.VersionDetails
import com.rallato.clientapp.me.version.version.details.view.ItemLayout
import com.rallato.clientapp.vendor.utils.setViewPadding
import com.rallato.clientapp.widget.loading.LoadingImageView

@StabilityInferred(parameters = 0)
class DetailsVersionLayout(context: Context) : CustomLayout(context) {

    // 0 = loading, 1 = error, 2 = content
    private var state = -1

    private val loadingView: LoadingImageView = LoadingImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    /**
     * The view is created on first access, which also happens when showLoading calls removeView on
     * it.
     */
    private val errorView by lazy {
        AppCompatTextView(context).apply {
            text = "数据请求失败，点击重试"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#EF524D"))
            setViewPadding(dpToPxFloat(32))
        }
    }

    private var contentView: View? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        when (state) {
            0 -> {
                layoutCenter(loadingView)
            }
            1 -> {
                layoutCenter(errorView)
            }
            else -> {
                // The content is placed at offset 0,0 and fills the view, since its scroll
                // container is given MATCH_PARENT.
                contentView?.let { layoutWithDirection(it, 0, 0) }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (state) {
            0 -> {
                measureChild(loadingView, widthMeasureSpec, heightMeasureSpec)
            }
            1 -> {
                measureChild(errorView, widthMeasureSpec, heightMeasureSpec)
            }
            else -> {
                measureChild(contentView, widthMeasureSpec, heightMeasureSpec)
            }
        }
        // The view's own size comes from the parent's specs through getMeasureSize, not from the
        // measured child.
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            getMeasureSize(heightMeasureSpec)
        )
    }

    fun showDetails(data: VersionDetails) {
        // Both the loading and error views are removed only when coming from another state; when
        // already showing content, only the previous content is swapped out below.
        if (state != 2) {
            state = 2
            removeView(errorView)
            removeView(loadingView)
        }
        // Without this, repeated calls would stack several scroll views as children.
        contentView?.let { removeView(it) }

        val nsv = NestedScrollView(context).apply {
            addView(LinearLayoutCompat(context).apply {
                orientation = LinearLayoutCompat.VERTICAL
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                // A null description list leaves an empty column.
                data.versionDescList?.forEach { desc ->
                    addView(ItemLayout(context, desc))
                }
            })
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
        contentView = nsv
        addView(nsv)
    }

    fun showError(action: () -> Unit) {
        // While the view is already in the error state, a new action is ignored and the first
        // listener stays attached.
        if (state != 1) {
            state = 1
            removeView(loadingView)
            addView(errorView)

            errorView.setOnClickListener {
                action.invoke()
            }
        }
    }

    fun showLoading() {
        // Calling this twice adds the loading view only once.
        if (state != 0) {
            state = 0
            removeView(errorView)
            addView(loadingView)
        }
    }
}
