/*
 * Builds the company authorisation screen: a back button with a centred title at the top, and
 * below them either a loading state view or a scroll view holding
 * CompanyEmpowerFragmentContentLayout. A bottom submit button and its background both start GONE.
 * onMeasure measures all children and then measures the submit area, state view and scroll view
 * again with sizes taken from the back button's height. While the state view is VISIBLE, onLayout
 * places only the header and the state view. showStateView and hideStateView switch between the
 * two modes.
 */
package com.rallato.clientapp.empower.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CommonStateView
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeSp

/**
 * 企业授权
 */
internal class CompanyEmpowerFragmentLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * 左右边距
     */
    private val horizontalMargin = 32.dp

    // region 控件
    // 返回按钮
    val backIv = AppCompatImageView(context).also { backIv ->
        backIv.layoutParams = ViewGroup.LayoutParams(44.dp + 24.dp * 2, 44.dp + 22.dp * 2)
        // The touch area is 44 + 2×24 = 92dp wide and 44 + 2×22 = 88dp tall, and the padding keeps
        // the icon itself at 44dp.
        backIv.setPadding(24.dp, 22.dp, 24.dp, 22.dp)
        backIv.setImageResource(R.mipmap.common_back_arrow_black)
        addView(backIv)
    }

    // 标题
    private val titleTv: AppCompatTextView = AppCompatTextView(context).also { contentTitleTv ->
        contentTitleTv.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        contentTitleTv.setTextColor(Color.parseColor("#292A2D"))
        contentTitleTv.setTextSizeSp(36.dpF)
        contentTitleTv.setBoldText()
        contentTitleTv.text = "企业授权"
        addView(contentTitleTv)
    }

    // 加载视图
    private val stateView: CommonStateView = CommonStateView(context).also { stateView ->
        stateView.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
        // The state view is added before the scroll view, so it would draw under it. showStateView
        // brings it to the front.
        addView(stateView)
    }

    // 内容View
    val contentLayout = CompanyEmpowerFragmentContentLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    }

    val scrollView: ScrollView = ScrollView(context).also { scrollView ->
        scrollView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        scrollView.addView(contentLayout)
        // The content layout sets its own height from its content, so the scroll view can scroll
        // it.
        addView(scrollView)
    }

    //底部button区域距离提交按钮Top距离
    val submitBgTopPadding = 24.dp
    //底部按钮背景
    val submitBg: View = View(context).also { frameTopLayout ->
        frameTopLayout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        frameTopLayout.background =
            solidCornersRect(Color.parseColor("#EFF2F6"))
        // Hidden by default, together with submitTv.
        frameTopLayout.setVisibility(GONE) //默认不显示
        addView(frameTopLayout)
    }

    //提交按钮底部距离
    private val submitBottomOffset = 88.dp
    //确认授权按钮
    val submitTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, 88.dp).also { margin ->
            margin.setMargins(horizontalMargin, 0, horizontalMargin, 0)
        }
        it.setTextColor(Color.WHITE)
        it.gravity = Gravity.CENTER
        it.background = solidRoundRect(Color.parseColor("#3981F4"), 8.dpF)
        it.text = "确认授权"
        it.setVisibility(GONE) //默认不显示
        addView(it)
    }
    // endregion

    init {
        setFitsSystemWindows(true)
        setBackgroundColor(Color.WHITE)
    }

    // region 布局
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // region 返回
        backIv.layoutWithDirection(0, 0)
        val padding = (backIv.measuredHeight - titleTv.measuredHeight) / 2
        // Centres the title vertically on the back button. For example, an 88 button and a 50
        // title give (88 − 50) / 2 = 19.
        layoutCenterHorizontal(titleTv, backIv.top + padding)
        // endregion
        if (stateView.visibility == VISIBLE) { //展示状态View，就不需要处理其他的布局了
            stateView.layoutWithDirection(0, backIv.bottom)
            return
        }

        // 内容部分
        scrollView.layoutWithDirection(0, backIv.bottom)

        // region 完成授权按钮区域
        submitTv.layoutWithDirection(horizontalMargin, measuredHeight - submitBottomOffset - submitTv.measuredHeight)
        // 按钮背景
        submitBg.layoutWithDirection(0, 0, false, true)
        // endregion

    }
    // endregion

    // region 测量
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // measureChildren skips GONE children. The calls after it measure particular children
        // again with their final specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // 完成授权按钮区域
        measureChildWithMargins(submitTv, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Exact height = button + 88dp + 24dp, for example 88 + 88 + 24 = 200dp: from 24dp above
        // the button down to the bottom edge.
        measureChild(submitBg, widthMeasureSpec, makeExactSpec(submitTv.measuredHeight + submitBottomOffset + submitBgTopPadding))
        //stateView 测量
        measureChildWithMargins(stateView, widthMeasureSpec, 0, heightMeasureSpec, backIv.measuredHeight)
        val scrollHeight = getMeasureSize(heightMeasureSpec) - backIv.measuredHeight
        // For example, a 1624 height spec minus an 88 back button gives the scroll view exactly
        // 1536.
        measureChild(scrollView, widthMeasureSpec, makeExactSpec(scrollHeight))
    }
    // endregion

    // region 公共方法
    /**
     * 隐藏加载的加载中
     */
    fun hideStateView() {
        stateView.visibility = GONE
    }

    /**
     * 显示加载中
     */
    fun showStateView() {
        stateView.bringToFront() //显示在最前面
        stateView.visibility = VISIBLE
        // Brought to the front first so the progress view draws above the scroll view and the
        // submit views.
        stateView.showProgress()
    }

    // endregion
}
