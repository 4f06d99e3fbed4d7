/*
 * Builds the service-management edit screen in code: a white title row with cancel, title and
 * save, a white band holding the top drag container, and two lists side by side filling the rest.
 * A back-to-top button sits in the bottom-right corner, and a full-size animation overlay covers
 * everything. onMeasure sizes the title row first, then derives the band height from the drag
 * container plus its vertical margins, then gives the lists whatever height is left. onLayout
 * stacks the pieces in the same order, placing each one from the bounds of siblings already laid
 * out. Getters at the end return the private children to outside code.
 */
package com.rallato.clientapp.home.newservices.edit.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.marginBottom
import androidx.core.view.marginEnd
import androidx.core.view.marginTop
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import home.services.ui.createBackToTopButton
import home.services.ui.createShadowBackground
import home.services.ui.backgroundColor
import home.services.ui.commonDimen16
import home.services.ui.commonDimen20D
import home.services.ui.dpSize186

/**
 * 应用管理编辑页面的布局
 */
class ServicesEditFragmentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : CustomLayout(
    context, attrs, def
) {
    val cancelTv: AppCompatTextView

    @SuppressLint("SetTextI18n")
    private val titleTv: AppCompatTextView
    private val titleBackground: View

    @SuppressLint("SetTextI18n")
    val saveTv: AppCompatTextView
    private val editContainerBackground: View
    private val topEditContainer: ServicesEditDragContainerLayout
    private val leftRecyclerView: RecyclerView
    private val rightRecyclerView: RecyclerView
    private val backToTopView: AppCompatImageView
    private val translateAnimationLayout: ServicesTranslateAnimationLayout

    init {
        cancelTv = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setPaddingSymmetric(40.dp, 22.dp)
            setTextColor(Color.parseColor("#63656A"))
            setTextSizePx(28.dpF)
            text = "取消"
        }
        // Its fixed 88.dp height sets the height of the title row, so the title background, the
        // vertical centring of cancel and save, and the top of the edit band all follow from it.
        titleTv = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, 88.dp
            )
            gravity = Gravity.CENTER_VERTICAL
            setBoldText()
            setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
            setTextSizePx(36.dpF)
            text = "应用管理"
        }
        saveTv = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setPaddingSymmetric(40.dp, 22.dp)
            setTextColor(Color.parseColor("#3981F4"))
            setTextSizePx(28.dpF)
            setBoldText()
            text = "保存"
        }
        // Declared MATCH_PARENT, but onMeasure gives it an exact height equal to titleTv's, so it
        // only covers the title row.
        titleBackground = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
        }
        // Also MATCH_PARENT, but onMeasure forces its height to editHeight, so it is exactly the
        // band around topEditContainer.
        editContainerBackground = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
        }
        topEditContainer = ServicesEditDragContainerLayout(context).apply {
            // MarginLayoutParams are needed because measureChildWithMargins and
            // marginTop/marginBottom read these margins: the side margins narrow its width, and
            // the top and bottom margins are added into the band height.
            layoutParams = ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                val hStart = context.commonDimen16
                val vSpace = context.commonDimen20D
                setMargins(
                    hStart, vSpace, hStart, vSpace
                )
            }
        }
        leftRecyclerView = RecyclerView(context).apply {
            // The fixed width dpSize186 also sets where the right list starts and how wide it is.
            layoutParams = LayoutParams(
                context.dpSize186, LayoutParams.MATCH_PARENT
            )
            // A null item animator turns off RecyclerView's default add, remove and move
            // animations for this list.
            itemAnimator = null
            setBackgroundColor(backgroundColor)
        }
        rightRecyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            background = context.createShadowBackground()
            itemAnimator = null
        }
        // Its layout params come from createBackToTopButton, and onLayout reads their end and
        // bottom margins to inset it from the corner.
        backToTopView = context.createBackToTopButton()
        translateAnimationLayout = ServicesTranslateAnimationLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        }
        // A clickable view consumes the touches that reach it, so taps on empty areas are not
        // passed to views underneath this layout.
        isClickable = true
        // Add order is draw order: the back-to-top button draws over the lists, and
        // translateAnimationLayout, added last, draws above all of them.
        addView(titleBackground)
        addView(cancelTv)
        addView(titleTv)
        addView(saveTv)
        addView(editContainerBackground)
        addView(topEditContainer)
        addView(leftRecyclerView)
        addView(rightRecyclerView)
        addView(backToTopView)
        addView(translateAnimationLayout)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The title goes first because cancelTv, saveTv and editContainerBackground are placed
        // from its bounds.
        titleTv.layoutCenterHorizontal(0)
        titleBackground.layoutWithDirection(0, 0)
        cancelTv.layoutCenterVertical2Target(0, titleTv)
        saveTv.layoutCenterVertical2Target(0, titleTv, isRightToLeft = true)
        editContainerBackground.layoutWithDirection(0, titleTv.bottom)
        // The container's top is the band top plus its own top margin; e.g. band top 88 and margin
        // 20 put it at 108.
        topEditContainer.layoutCenterHorizontal(
            editContainerBackground.top + topEditContainer.marginTop
        )
        // The lists start where the band ends, and the right list begins at the left list's right
        // edge, on the same top.
        leftRecyclerView.layoutWithDirection(0, editContainerBackground.bottom)
        rightRecyclerView.layoutWithDirection(leftRecyclerView.right, leftRecyclerView.top)
        // The overlay starts at this layout's origin, so coordinates inside it line up with this
        // layout's.
        translateAnimationLayout.layoutWithDirection(0, 0)
        backToTopView.apply {
            // Anchored to the right and bottom edges, offset by the button's own end and bottom
            // margins.
            layoutWithDirection(
                backToTopView.marginEnd, backToTopView.marginBottom, isRightToLeft = true, isBottomToTop = true
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Must run first: the rvHeight and right-list width calculations read measuredHeight and
        // measuredWidth set here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(cancelTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(saveTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(backToTopView, widthMeasureSpec, heightMeasureSpec)
        measureChild(translateAnimationLayout, widthMeasureSpec, heightMeasureSpec)
        // Measured after titleTv because it takes titleTv's measured height as an exact spec.
        measureChild(
            titleBackground, widthMeasureSpec, titleTv.measuredHeight.makeExactSpec()
        )
        measureChildWithMargins(topEditContainer, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Band height includes the vertical margins; e.g. content 300 with margins 20 and 20 gives
        // 340.
        val editHeight = topEditContainer.measuredHeight +
            (topEditContainer.marginTop + topEditContainer.marginBottom)
        measureChild(
            editContainerBackground, widthMeasureSpec, editHeight.makeExactSpec()
        )
        // The lists take what the title row and band leave; e.g. 1600 − 88 − 340 = 1172 px, passed
        // as an exact spec to both lists.
        val rvHeight =
            (measuredHeight - titleTv.measuredHeight - editHeight).makeExactSpec()
        measureChild(leftRecyclerView, widthMeasureSpec, rvHeight)
        // The right list gets the remaining width exactly; e.g. 1080 − 372 = 708 px.
        measureChild(
            rightRecyclerView, (measuredWidth - leftRecyclerView.measuredWidth).makeExactSpec(),
            rvHeight
        )
    }

    /**
     * These read-only getters give outside code the private children without allowing them to be
     * replaced.
     */
    val back2TopView: AppCompatImageView
        get() = backToTopView
    val leftRv: RecyclerView
        get() = leftRecyclerView
    val rightRv: RecyclerView
        get() = rightRecyclerView
    val topEditContainerLayout: ServicesEditDragContainerLayout
        get() = topEditContainer
    val animationLayout: ServicesTranslateAnimationLayout
        get() = translateAnimationLayout
}
