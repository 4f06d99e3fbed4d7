/*
 * Builds the services screen's view tree in code. An AppBarLayout holds a fold layout that scrolls
 * away. A fixed-width left list and a right list are both anchored to the app bar and positioned
 * by their behaviors, and a back-to-top button sits in the bottom-end corner. The left list's
 * width is passed to the right list's behavior as its horizontal offset, so the two lists sit side
 * by side. Children are added in an order that BackToTopManger relies on.
 */
package com.rallato.clientapp.home.newservices.preview.view.coordinator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.home.newservices.preview.view.ServicesContainerFoldLayout
import home.services.ui.createBackToTopButton
import home.services.ui.createShadowBackground
import home.services.ui.backgroundColor
import home.services.ui.commonDimen16
import home.services.ui.commonDimen20D
import home.services.ui.dpSize186
import home.services.ui.setServicesTagName

class ServicesCoordinatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CoordinatorLayout(context, attrs, defStyle) {
    val appBarLayout: AppBarLayout
    val foldLayout: ServicesContainerFoldLayout
    val leftRv: RecyclerView
    val rightRv: RecyclerView
    val back2TopView: AppCompatImageView

    private val leftRvWidth: Int

    init {
        appBarLayout = AppBarLayout(context).apply {
            setServicesTagName("AppBarLayout")
            // A generated id must exist before the lists are built, because their anchorId points
            // at it.
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // Removing the state list animator drops the app bar's state-driven elevation changes.
            stateListAnimator = null
            setBackgroundColor(Color.WHITE)
        }
        foldLayout = ServicesContainerFoldLayout(context).apply {
            setServicesTagName("foldLayout")
            val layoutParams = AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                AppBarLayout.LayoutParams.WRAP_CONTENT
            )
            val margin16 = context.commonDimen16
            val margin20D = context.commonDimen20D
            layoutParams.setMargins(margin16, margin20D, margin16, margin20D)
            // With only the SCROLL flag, the fold layout leaves as content scrolls up and returns
            // as the content scrolls back.
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            this.layoutParams = layoutParams
        }
        // This one value is both the left list's width and the right behavior's offset, so
        // changing it moves both together.
        leftRvWidth = context.dpSize186
        leftRv = RecyclerView(context).apply {
            setServicesTagName("LeftRv")
            val layoutParams = LayoutParams(leftRvWidth, LayoutParams.MATCH_PARENT)
            layoutParams.anchorId = appBarLayout.id
            layoutParams.behavior = ServiceLeftBehavior(context)
            this.layoutParams = layoutParams
            // No item animator, so selection refreshes redraw rows in place without change
            // animations.
            itemAnimator = null
            setBackgroundColor(backgroundColor)
        }
        rightRv = RecyclerView(context).apply {
            setServicesTagName("RightRv")
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            layoutParams.anchorId = appBarLayout.id
            layoutParams.behavior = ServiceRightBehavior(context, leftRvWidth)
            this.layoutParams = layoutParams
            background = context.createShadowBackground()
            itemAnimator = null
        }
        back2TopView = context.createBackToTopButton().apply {
            // Margins from the button's own params are copied into CoordinatorLayout params; if
            // those are not margin params, both margins fall back to 0.
            val marginParams = this.layoutParams as? MarginLayoutParams
            val endMargin = marginParams?.marginEnd ?: 0
            val bottomMargin = marginParams?.bottomMargin ?: 0
            val coordinatorParams = LayoutParams(this.layoutParams)
            coordinatorParams.gravity = Gravity.BOTTOM or Gravity.END
            coordinatorParams.marginEnd = endMargin
            coordinatorParams.bottomMargin = bottomMargin
            this.layoutParams = coordinatorParams
        }

        appBarLayout.addView(foldLayout)

        // The app bar must be added first, because BackToTopManger looks it up as child 0 of the
        // list's parent.
        addView(appBarLayout)
        addView(leftRv)
        addView(rightRv)
        addView(back2TopView)
    }
}
