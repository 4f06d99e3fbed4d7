/*
 * Filter header row with four FilterHeadViews, labelled for standard status, standard type,
 * implementation date and publish date, added in that order. Each view is declared lazy, but init
 * reads all four at once, so they are built during construction. bindClickListeners, inherited
 * from FilterHeadLayout, runs only after all four views have been added.
 */
package com.rallato.clientapp.container.global.home.channel.stand.view

import android.content.Context
import android.util.AttributeSet
import com.rallato.clientapp.container.global.home.channel.view.FilterHeadLayout
import com.rallato.clientapp.widget.filter.FilterHeadView

class StandFilterHeadLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FilterHeadLayout(context, attrs, defStyleAttr) {

    val stateHeadView by lazy {
        createStateHeadView(context)
    }

    val typeHeadView by lazy {
        createTypeHeadView(context)
    }

    val dateHeadView by lazy {
        createDateHeadView(context)
    }

    val datePublicHeadView by lazy {
        createDatePublicHeadView(context)
    }

    init {
        addView(stateHeadView)
        addView(typeHeadView)
        addView(dateHeadView)
        addView(datePublicHeadView)
        bindClickListeners()

    }

    companion object {

        /**
         * Each factory only creates a FilterHeadView and sets its tvName label.
         */
        private fun createStateHeadView(context: Context): FilterHeadView {
            return FilterHeadView(context).apply {
                tvName.text = "标准状态"
            }
        }

        private fun createTypeHeadView(context: Context): FilterHeadView {
            return FilterHeadView(context).apply {
                tvName.text = "标准类型"
            }
        }

        private fun createDateHeadView(context: Context): FilterHeadView {
            return FilterHeadView(context).apply {
                tvName.text = "实施日期"
            }
        }

        private fun createDatePublicHeadView(context: Context): FilterHeadView {
            return FilterHeadView(context).apply {
                tvName.text = "发布日期"
            }
        }

    }
}
