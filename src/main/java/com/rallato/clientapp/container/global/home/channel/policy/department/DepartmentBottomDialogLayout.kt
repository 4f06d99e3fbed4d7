/*
 * Bottom dialog titled "请选择发文机构" that hosts a single DepartmentLayout. While measuring, the base
 * class computes contentRect, and the department layout is then measured to exactly that rect's
 * height. While laying out, the base content is placed first and the department layout is then put
 * at the rect's top.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import android.content.Context
import android.view.ViewGroup

import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogBottomLayout

/**
 * 机构选择底部布局
 */
class DepartmentBottomDialogLayout @JvmOverloads constructor(
    context: Context,
) : DialogBottomLayout(context) {

    val departmentLayout: DepartmentLayout

    init {
        title = "请选择发文机构"
        // Built in init so departmentLayout exists before the first measure or layout pass uses
        // it.
        departmentLayout = popDepartmentLayout()
    }

    /**
     * 创建并添加机构选择布局
     *
     * @return 返回机构选择布局
     */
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
        super.layoutContent(changed, left, top, right, bottom)
        // Runs after the base layout and places the department layout at the left edge, at the top
        // of the content rect.
        departmentLayout.layout(0, contentRect.top)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)
        // An exact height spec makes the department layout fill the content rect, whatever height
        // it asks for itself.
        val height = makeExactSpec(contentRect.height())
        measureChild(departmentLayout, widthMeasureSpec, height)
    }
}
