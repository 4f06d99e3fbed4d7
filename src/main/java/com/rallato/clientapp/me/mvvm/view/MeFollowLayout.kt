/*
 * Shows a row of MeFollowItemView cells, one per entry of the bound list, and routes taps on them.
 * bindData reuses cells by index, appends missing ones, drops extras, then reapplies the color
 * scheme from the login state. A tap passes ClickGuard, then goes either to openItem or through
 * LoginProvider with a callback that calls openItem. openItem reports the tracking event before
 * routing the item's url.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.config.LoginProvider
import app.ui4.QzdContext as ActivityTracker
import app.util4.ClickGuard
import app.view.isLoggedIn
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import kotlin.math.max
import mehome.MeHomeFollowBean

/**
 * 我的关注模块
 */
class MeFollowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {
    /**
     * Tag of a child that keeps its own width while the other cells share what remains.
     */
    private val scoreTag = "score"
    private val activityTracker =
        ActivityTracker.createBuilder().setTarget(context).build()

    private fun addItemView(data: MeHomeToolItemBean) {
        MeFollowItemView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            bindItemView(this, data)
            this@MeFollowLayout.addView(this)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var offsetX = 0
        // Cells are placed left to right from x = 0, each vertically centered. Integer division in
        // onMeasure can leave pixels unused at the right; for example, 1000 / 3 gives 333 px cells
        // and leaves 1 px.
        for (i in 0 until childCount) {
            getChildAt(i).also { item ->
                val top = (measuredHeight - item.measuredHeight) / 2
                item.layout(offsetX, top, offsetX + item.measuredWidth, top + item.measuredHeight)
                offsetX += item.measuredWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)

        // max(childCount, 1) avoids dividing by zero when there are no cells yet.
        var itemWidth = maxWidth / max(childCount, 1)
        var maxHeight = 0

        val score = findViewWithTag<View>(scoreTag)
        score?.also {
            measureChild(it, widthSpec, heightMeasureSpec)
            // The score cell keeps its natural width when that exceeds an equal share; otherwise
            // it is stretched to the share. For example, with width 1000 and 4 cells, a 300 px
            // score cell leaves 700 / 3 = 233 px each, while a 200 px one becomes 250 and the rest
            // get 750 / 3 = 250.
            if (it.measuredWidth > itemWidth) {
                itemWidth = maxWidth - it.measuredWidth
            } else {
                val targetSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
                measureChild(it, targetSpec, heightMeasureSpec)
                itemWidth = maxWidth - itemWidth
            }
            maxHeight = max(maxHeight, it.measuredHeight)

            val count = childCount
            // The remaining width is shared by the other cells, and a lone score cell instead
            // takes the full width.
            if (count > 1) {
                itemWidth /= count - 1
            } else {
                val targetSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
                measureChild(it, targetSpec, heightMeasureSpec)
            }
        }

        val targetSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i).also {
                if (it.tag != scoreTag) {
                    measureChild(it, targetSpec, heightMeasureSpec)
                    maxHeight = max(maxHeight, it.measuredHeight)
                }
            }
        }
        setMeasuredDimension(maxWidth, maxHeight)
    }

    /**
     * 绑定数据
     */
    fun bindData(data: MeHomeFollowBean) {
        data.list.forEachIndexed { index, item ->
            val itemView = getChildAt(index) as? MeFollowItemView
            // When no MeFollowItemView sits at this index, a new cell is appended at the end.
            if (itemView == null) {
                addItemView(item)
            } else {
                bindItemView(itemView, item)
            }
        }
        if (childCount > data.list.size) {
            // Removed from the last index down, so lower indices stay valid while the count
            // shrinks.
            for (i in childCount - 1 downTo data.list.size) {
                removeViewAt(i)
            }
        }
        applyUiStyle()
    }

    private fun bindItemView(itemView: MeFollowItemView, data: MeHomeToolItemBean) {
        itemView.setOnClickListener(ItemClickListener(data, this))

        // Clearing the tag means a rebound cell is no longer measured as the score cell.
        itemView.tag = null

        itemView.countTv.apply {
            setPadding(0, 0, 0, 0)
            // A null count shows "0" and values above 999 are capped. For example, 1500 shows
            // "999+" and 42 shows "42".
            text = data.count?.run { if (this > 999) "999+" else this.toString() } ?: "0"
        }

        itemView.followTv.text = data.title
    }

    private class LoginSuccessAction(
        private val layout: MeFollowLayout,
        private val bean: MeHomeToolItemBean
    ) : Function0<Unit> {
        override fun invoke() {
            layout.openItem(bean)
        }
    }

    private class ItemClickListener(
        private val bean: MeHomeToolItemBean,
        private val layout: MeFollowLayout
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isWithinInterval()) {
                return
            }
            // The source map labels the login request with the cell's title, and the passed
            // callback opens the same item.
            if(bean.needToLogin()) {
                val source = ArrayMap<String, String>().apply {
                    put("businessSource", "APP我的-我的首页-${bean.title}")
                }
                LoginProvider.requireLogin(layout.context, source, LoginSuccessAction(layout, bean))
            } else {
                layout.openItem(bean)
            }
        }
    }

    private fun openItem(data: MeHomeToolItemBean) {
        trackItemClick(data)
        context.let { context ->
            QZDRouterSchemeParser.match(
                context, data.url ?: "", QZDRouterSchemeParser.OperatingExt(activityTracker)
            )
        }
    }

    private fun trackItemClick(data: MeHomeToolItemBean) {
        // buttonName and moduleName both carry the title. pageName is the activity's class name,
        // or null when getFragmentActivity() returns null.
        val event = SC_EVENT_00079().also {
            it.buttonName = data.title
            it.moduleName = data.title
            it.pageTitle = "APP我的首页"
            it.pageName = activityTracker.getFragmentActivity()?.javaClass?.name
            it.requirement_id = "257"
            it.track_sign = "ageneral.b1736.c1738.click.SC_EVENT_00079"
        }
        SensorsTracker.report(event)
    }

    /**
     * 通知所有item改变 UI 风格
     */
    private fun applyUiStyle() {
        // The black-gold scheme is used exactly when isLoggedIn() is true, and children that are
        // not MeFollowItemView are skipped.
        val isBlackGoldStyle = isLoggedIn()
        for (i in 0 until childCount) {
            val itemView = getChildAt(i) as? MeFollowItemView
            itemView?.also {
                it.setUiStyle(isBlackGoldStyle)
            }
        }
    }
}
