/*
 * Dialog layout, with no title set, that hosts a single DepartmentLayout. The department layout is
 * measured to exactly the height of the content rect computed by the base class, and is placed at
 * that rect's top.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import android.content.Context
import android.view.ViewGroup

import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

/**
 * 政策筛选机构选择布局
 */
class DepartmentDialogLayout @JvmOverloads constructor(
    context: Context,
) : DialogLayout(context) {

    val departmentLayout: DepartmentLayout

    init {
        departmentLayout = popDepartmentLayout()
    }

    private fun popDepartmentLayout(): DepartmentLayout {
        val layout = DepartmentLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        addView(layout)
        return layout
    }

    override fun layoutContent(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // This override does not call super, so the department layout placed here is the only
        // content it positions.
        departmentLayout.layout(0, contentRect.top)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)
        // An exact height spec makes the department layout fill the content rect's height.
        val height = makeExactSpec(contentRect.height())
        measureChild(departmentLayout, widthMeasureSpec, height)
    }
}
