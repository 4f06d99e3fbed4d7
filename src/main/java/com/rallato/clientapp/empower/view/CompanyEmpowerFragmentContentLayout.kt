/*
 * Builds the company authorisation form: a header, an optional authorisation status row, three
 * labelled input fields with an error hint for the company name, an upload container, a submit
 * button and a floating hint container. Each child adds itself to this layout as its property
 * initializer runs. onMeasure measures every child and then adds their heights to fixed gaps to
 * get a content height. onLayout places the children at absolute positions using the same gaps, so
 * a gap changed in one method must change in the other. setState and setCompanyNameErrorStyle
 * change visibility and enabled state, and the next measure and layout pass uses those changes.
 */
package com.rallato.clientapp.empower.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION_CODES
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.empower.bean.CompanyEmpowerBean
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizeSp
import text.buildStyledText
import drawable.ClearIconDrawable
import drawable.InputBoxDrawable

/**
 * 输入企业信息，完成企业授权
 */
internal class CompanyEmpowerFragmentContentLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * 左右边距
     */
    private val horizontalMargin = 32.dp
    /**
     * Used only as the fill of the top divider.
     */
    private val bgColor = Color.parseColor("#F3F4F6")

    // region 控件
    // 顶部灰色间隔
    private val headerDivider: View = View(context).also { frameTopLayout ->
        frameTopLayout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, 16.dp)
        frameTopLayout.setBackgroundColor(bgColor)
        // Children are added in declaration order, so that order is also the drawing order: views
        // declared later, such as _refreshContainer, draw over views declared earlier.
        addView(frameTopLayout)
    }

    // 编辑图标
    private val headerIconView: AppCompatImageView = AppCompatImageView(context).also { editIv ->
        editIv.layoutParams = ViewGroup.LayoutParams(34.dp, 34.dp)
        editIv.setImageResource(R.mipmap.ic_company_empower_edit)
        addView(editIv)
    }
    /**
     * headerGap and statusGap are used in both onLayout and onMeasure, and the measured height
     * stays correct only while both methods use them the same way.
     */
    private val headerGap = 32.dp
    private val statusGap = 28.dp

    // 填写信息，完成企业授权
    private val titleView = createTextView("填写信息，完成企业授权", false, titleSize = 32.dpF, isBold = true)
    private val titleIconGap = 8.dp

    // 信息图标
    val editTitleInfoIv: AppCompatImageView = AppCompatImageView(context).also { infoIv ->
        infoIv.layoutParams = ViewGroup.LayoutParams(28.dp, 28.dp)
        infoIv.setImageResource(R.drawable.ic_company_empower_info)
        addView(infoIv)
    }
    // 授权状态
    private val authStatusView = createTextView("授权状态")
    /**
     * This gap and the status text height count toward the height only while authStatusView is
     * VISIBLE.
     */
    private val statusBottomGap = 48.dp
    // 状态内容
    private val statusTextView: AppCompatTextView = AppCompatTextView(context).also { statusTv ->
        statusTv.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        statusTv.setTextSizeSp(28.dpF)
        statusTv.setBoldText()
        addView(statusTv)
    }

    // 企业名称
    private val companyNameLabel = createTextView("企业名称", withStar = true)
    /**
     * Like every field from createInputField, this gets IME_ACTION_NEXT, so the keyboard moves on
     * to the next field.
     */
    val companyNameInput = createInputField("请输入企业名称")
    // 输入错误提示
    private val companyNameErrorView: AppCompatTextView = AppCompatTextView(context).also { errorTv ->
        errorTv.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        errorTv.setTextSizeSp(24.dpF)
        errorTv.setTextColor(Color.parseColor("#EF524D"))
        errorTv.text = "请输入正确的企业名称"
        // This view is laid out in the 40dp authPersonTopGap below the company name input. It does
        // not move the fields below it, and onMeasure does not count its height.
        errorTv.visibility = GONE //默认不显示
        addView(errorTv)
    }

    // 授权人
    private val authPersonLabel = createTextView("授权人")
    val authPersonNameInput = createInputField("请输入授权人名称")

    // 联系方式
    private val contactLabel = createTextView("联系方式")
    val authPersonConcatInput = createInputField("请输入联系方式").also {
        // The also block runs after createInputField has set IME_ACTION_NEXT, so the last field
        // ends input with DONE.
        it.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }


    //授权内容容器
    private val _empowerLayout: FrameLayout = FrameLayout(context).also { frameLayout ->
        frameLayout.id = generateViewId()
        // The container wraps its content: a 318dp placeholder plus 20dp margins above and below
        // gives 358dp. onMeasure uses that height in a max with the submit button's offset.
        frameLayout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // The upload area's empty state, under the picture selector added here, where its 318pt
        // picture lies (inset by half its 40pt delete button), as the company form's licence
        // picture shows its default image: a plain placeholder with its word.
        frameLayout.addView(AppCompatTextView(context).also { placeholder ->
            placeholder.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, 318.dp).also { it.setMargins(20.dp, 20.dp, 20.dp, 20.dp) }
            placeholder.setBackgroundResource(R.drawable.icon_business_license_default_bg)
            placeholder.gravity = Gravity.CENTER
            placeholder.setTextSizeSp(28.dpF)
            placeholder.setTextColor(Color.parseColor("#3981F4"))
            placeholder.text = "点击上传高管名片或授权书"
        })
        addView(frameLayout)
    }

    //确认授权按钮
    private val _submitTv = AppCompatTextView(context).also {
        // MarginLayoutParams lets the explicit measureChildWithMargins call in onMeasure subtract
        // these 32dp side margins from the full width.
        it.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, 88.dp).also { margin ->
            margin.setMargins(horizontalMargin, 0, horizontalMargin, 0)
        }
        it.setTextColor(Color.WHITE)
        it.gravity = Gravity.CENTER
        it.background = solidRoundRect(Color.parseColor("#3981F4"), 8.dpF)
        it.text = "确认授权"
        // This view is added after _empowerLayout, so it draws over the container where the two
        // overlap.
        addView(it)
    }

    // 企业名称下方的提示容器
    private val _refreshContainer: FrameLayout = FrameLayout(context).also { frameLayout ->
        frameLayout.id = generateViewId()
        // The width is fixed at 528dp, and onLayout aligns its left edge with companyNameInput.
        frameLayout.layoutParams = ViewGroup.LayoutParams(528.dp, WRAP_CONTENT)
        frameLayout.background = createShadow(radius = 16.dpF,
            blur = 4.dpF,
            fillColor = Color.WHITE,
            shadowColor = Color.parseColor("#294F535C"),
            dy = 8.dpF)
        // When VISIBLE, this container is placed 2dp under the company name input, on top of the
        // fields below it. It is added last, so it draws above them, and it is left out of the
        // measured height.
        frameLayout.setVisibility(GONE) //默认不显示
        addView(frameLayout)
    }
    private val refreshGap = 2.dp
    //确认授权按钮距授权内容容器顶部的距离
    private val submitTopOffset = 442.dp

    //批量Margin组合
    private val submitTopGap = 52.dp
    private val authPersonTopGap = 40.dp
    private val contactTopGap = 40.dp
    private val errorIndent = 20.dp
    private val errorTopGap = 4.dp
    // 授权内容容器
    val empowerLayout: FrameLayout
        get() = _empowerLayout

    val refreshContainer: FrameLayout
        get() = _refreshContainer

    val submitTv: AppCompatTextView
        get() = _submitTv
    // endregion

    init {
        // Lets children draw outside their own bounds, for example the shadow background of the
        // hint container.
        clipChildren = false
    }

    // region 通用方法
    private fun createInputField(hintText: String): ClearEditText {
        return ClearEditText(context).also { inputTv ->
            inputTv.setLayoutParams(ViewGroup.MarginLayoutParams(539.dp, 80.dp))
            inputTv.setTextSizeSp(28.dpF)
            inputTv.setTextColor(Color.parseColor("#292A2D"))
            inputTv.setBackground(InputBoxDrawable(inputTv.context))
            inputTv.setHint(hintText)
            inputTv.setImeOptions( EditorInfo.IME_ACTION_NEXT)
            inputTv.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            // 替换清除按钮
            inputTv.setClearDrawable(ClearIconDrawable(inputTv.context))
            // 设置padding
            inputTv.setPadding(16.dp, 0, 16.dp, 0)
            inputTv.setHintTextColor(Color.parseColor("#93A1B4"))

            // The textCursorDrawable setter exists only from API 29 (Q), so older devices keep the
            // default cursor.
            if (Build.VERSION.SDK_INT >=VERSION_CODES.Q) {
                val cursorDrawable = solidRoundRect(Color.parseColor("#3981F4"), 1.dpF).also {
                    it.setSize(2.dp, 32.dp)
                    it.setBounds(0, 0, 2.dp, 32.dp)
                }
                inputTv.textCursorDrawable = cursorDrawable
            }
            inputTv.ellipsize = TextUtils.TruncateAt.END
            // Together with END ellipsize, long text stays on one line instead of making the fixed
            // 80dp field taller.
            inputTv.isSingleLine = true
            addView(inputTv)
        }
    }

    /**
     * By default a label is 28 with regular weight. withStar and isBold are handed to
     * buildStyledText.
     */
    private fun createTextView(text: String, withStar: Boolean = false, titleSize: Float = 28.dpF, isBold: Boolean = false): AppCompatTextView {
        return AppCompatTextView(context).also { tv ->
            tv.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            tv.setTextSizeSp(titleSize)
            tv.text = buildStyledText(text, withStar, isBold = isBold)
            addView(tv)
        }
    }

    /**
     * 设置是否可以编辑
     */
    private fun setInputEditable(isEnable: Boolean){
        // Only setState calls this, so the three fields always share one enabled state.
        companyNameInput.isEnabled = isEnable
        authPersonNameInput.isEnabled = isEnable
        authPersonConcatInput.isEnabled = isEnable
    }

    /**
     * The safe cast makes this do nothing if the field's background is no longer an
     * InputBoxDrawable.
     */
    private fun applyErrorStyle(view: ClearEditText, isError: Boolean) {
        (view.background as? InputBoxDrawable)?.setError(isError)
    }
    // endregion

    // region 布局
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // region 标题部分
        headerDivider.layoutWithDirection(0, 0)
        // The title is laid out first because the icon and the info image are centred on views
        // already laid out and read titleView's position.
        titleView.layoutWithDirection(horizontalMargin + headerIconView.measuredWidth + titleIconGap, headerDivider.bottom + headerGap)
        headerIconView.layoutCenterVertical2Target(horizontalMargin, titleView)
        // This uses titleView.right and headerIconView's vertical position, so it must run after
        // both are laid out.
        editTitleInfoIv.layoutCenterVertical2Target(titleView.right + titleIconGap, headerIconView)
        // 企业状态位置排布
        val topOffset = if (authStatusView.visibility == VISIBLE) {
            authStatusView.layoutWithDirection(horizontalMargin, titleView.bottom + statusGap)
            // Right-aligns the status text with the inputs. For example, with a 750dp width: 750 −
            // 32 − 539 = 179dp.
            val statusLeft = this.measuredWidth - horizontalMargin - companyNameInput.measuredWidth
            statusTextView.layoutWithDirection(statusLeft, authStatusView.top)
            statusTextView.bottom + statusBottomGap
        } else {
            titleView.bottom + statusGap
        }
        // endregion

        // region 表单部分
        // 企业名称
        companyNameInput.layoutWithDirection(horizontalMargin, topOffset, true)
        companyNameLabel.layoutCenterVertical2Target(horizontalMargin, companyNameInput)
        // 输入错误提示
        if (companyNameErrorView.visibility == VISIBLE) {
            // The error hint is indented 20dp and sits 4dp under the input. authPersonNameInput
            // below is still placed from companyNameInput.bottom.
            companyNameErrorView.layoutWithDirection(companyNameInput.left + errorIndent, companyNameInput.bottom + errorTopGap)
        }
        // 授权人
        authPersonNameInput.layoutWithDirection(horizontalMargin, companyNameInput.bottom + authPersonTopGap, true)
        authPersonLabel.layoutCenterVertical2Target(horizontalMargin, authPersonNameInput)
        // 联系方式
        authPersonConcatInput.layoutWithDirection(horizontalMargin, authPersonNameInput.bottom + contactTopGap, true)
        contactLabel.layoutCenterVertical2Target(horizontalMargin, authPersonConcatInput)
        // endregion

        // region 授权内容容器布局
        _empowerLayout.layoutWithDirection(0,  authPersonConcatInput.bottom + submitTopGap)
        // 确认授权位置排布
        layoutCenterHorizontal(_submitTv, _empowerLayout.top + submitTopOffset )
        // 提示容器位置排布
        if (_refreshContainer.visibility == VISIBLE) {
            _refreshContainer.layoutWithDirection(companyNameInput.left, companyNameInput.bottom + refreshGap)
        }
        // endregion
    }
    // endregion

    // region 测量
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measureChildren skips GONE children and ignores margins, which is why the submit button
        // is measured again on the next line.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        // region 提交按钮
        measureChildWithMargins(_submitTv, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // endregion

        // region 标题部分高度
        val headerHeight = headerDivider.measuredHeight +
                headerGap +
                titleView.measuredHeight +
                statusGap +
                (if (authStatusView.visibility == VISIBLE) statusTextView.measuredHeight + statusBottomGap
                else 0) +
                companyNameInput.measuredHeight +
                        authPersonTopGap +
                        authPersonNameInput.measuredHeight +
                        contactTopGap +
                        authPersonConcatInput.measuredHeight +
                        submitTopGap

        // endregion

       // The submit button sits submitTopOffset below the container's top, so it counts too.
       val toalHeight = headerHeight + maxOf(_empowerLayout.measuredHeight, submitTopOffset + _submitTv.measuredHeight)

        // The height comes only from the content and ignores heightMeasureSpec, so inside a scroll
        // view the content takes as much height as it needs.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), toalHeight)
    }
    // endregion

    // region 公共方法
    /**
     * 设置企业名称错误提示
     */
    fun setCompanyNameErrorStyle(isErrorText: Boolean) {
        // Showing or hiding the hint with GONE triggers a new layout pass, so the hint appears
        // under the input without further calls.
        companyNameErrorView.visibility = if (isErrorText) VISIBLE else GONE
        applyErrorStyle(companyNameInput, isErrorText)
    }

    /**
     * 设置授权状态
     */
    fun setState(state: CompanyEmpowerBean.AuthState?) {
        // A null state hides the label and the value together but leaves the inputs' enabled state
        // as it was.
        if (state == null) {
            authStatusView.visibility = GONE
            statusTextView.visibility = GONE
            return
        }
        // AUTHING and AUTHED lock the three inputs, and REJECT unlocks them so the form can be
        // edited again. Each branch also picks its own text colour.
        val color =  when(state) {
            CompanyEmpowerBean.AuthState.AUTHING -> {
                setInputEditable(false)
                Color.parseColor("#F77E02")
            }
            CompanyEmpowerBean.AuthState.REJECT -> {
                setInputEditable(true)
                Color.parseColor("#EF524D")
            }
            CompanyEmpowerBean.AuthState.AUTHED -> {
                setInputEditable(false)
                Color.parseColor("#3981F4")
            }
        }
        statusTextView.apply {
            text = state.text
            setTextColor(color)
            visibility = VISIBLE
        }
        // Label and value become VISIBLE together, which keeps the visibility check in onMeasure
        // and onLayout valid for both.
        authStatusView.visibility = VISIBLE
    }

    // endregion
}
