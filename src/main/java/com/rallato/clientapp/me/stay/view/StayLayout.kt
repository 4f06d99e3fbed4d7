/*
 * Builds a contact form panel entirely in code: a title, a close icon, three labelled inputs
 * (company, name, phone) with hidden error lines, a submit button, up to two optional contact
 * buttons, and a shadowed frame holding a list that can overlay the form below the company input.
 * onMeasure and onLayout place every child by hand with fixed dp gaps, walking the rows top to
 * bottom in the same order, so a gap changed in one must be changed in the other. validateForm
 * marks invalid fields, and editing a field clears its mark again. bindConfig decides which
 * contact buttons show, showRefreshContent reveals the list frame, and showCompleteView switches
 * the panel to a completion view, after which only that view, the contact buttons and the list
 * frame are laid out.
 */
package com.rallato.clientapp.me.stay.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.stay.ClearIconDrawable
import com.rallato.clientapp.me.stay.StayConfig
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.util4.PasswordValidator.isValidPhone
import login.util.getTrimmedText

/**
 * Only a Context constructor exists, so the ViewConstructor lint check is suppressed and the view
 * must be built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class StayLayout(context: Context) : CustomLayout(context) {

    /**
     * Stays null while the form is shown; once showCompleteView sets it, onMeasure and onLayout
     * skip every form row and use this view's height instead. Nothing here resets it to null.
     */
    private var completeLayout: CompleteLayout? = null

    /**
     * A single drawable instance is given to every input that fails validation; normalBackground
     * below is likewise one instance shared by all three inputs to restore them.
     */
    private val errorBackground = strokeFilledRoundRect(Color.parseColor("#E36560"), dpToPx(2), Color.parseColor("#F3F4F6"), dpToPxFloat(8))

    private val normalBackground = solidRoundRect(Color.parseColor("#F3F4F6"), dpToPxFloat(8))

    // 标题
    private val titleView = createTitleView()

    // 关闭按钮
    val closedView = createCloseIcon()

    // 公司名输入框
    private val companyLabel = createLabel("公司名称")
    /**
     * The apply block runs after createInputField returns, so IME_ACTION_DONE replaces the
     * IME_ACTION_NEXT set there, for this field only.
     */
    val companyInput = createInputField("请输入").apply {
        imeOptions = EditorInfo.IME_ACTION_DONE
    }

    // 姓名输入框
    private val nameLabel = createLabel("姓名")
    val nameInput = createInputField("请输入")

    // 手机号输入框
    private val phoneLabel = createLabel("手机号码")
    /**
     * Caps the field at 11 characters and requests the phone keypad; validateForm still checks the
     * content with isValidPhone.
     */
    val phoneInput = createInputField("请输入").apply {
        setMaxLength(11)
        inputType = InputType.TYPE_CLASS_PHONE
    }

    // 提交按钮
    val btnCommit = createCommitButton()
    // 打电话
    val btnCallPhone: AppCompatTextView by lazy { createCallPhoneButton() }

    // 关联公司列表
    val associateCompanyInput = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        setPadding(dpToPx(24), 0, dpToPx(24), 0)
    }
    // 关联公司列表的刷新布局
    val refreshLayout: SmartRefreshLayout = SmartRefreshLayout(context).apply {
        // The wrapper has refresh, over-scroll bounce, over-scroll drag and
        // load-more-when-not-full all turned off, so it only hosts the list; its 528 by 456 size
        // matches the frame it sits in.
        layoutParams = ViewGroup.LayoutParams(dpToPx(528), dpToPx(456))
        setEnableLoadMoreWhenContentNotFull(false)
        setEnableOverScrollBounce(false)
        setEnableOverScrollDrag(false)
        addView(associateCompanyInput)
        setEnableRefresh(false)
    }

    /**
     * The frame starts GONE, so onMeasure and onLayout skip it until showRefreshContent makes it
     * visible; it is then placed at x 190, the inputs' left edge, 8 below the company input.
     */
    val refreshLayoutContent: FrameLayout = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(528), dpToPx(456))
        background = createShadow(
            dpToPxFloat(16),
            0f,
            dpToPxFloat(4),
            Color.WHITE,
            Color.parseColor("#294F535C"),
            dpToPxFloat(8)
        )
        visibility = View.GONE
        addView(refreshLayout)
    }

    // 错误提示
    private val nameError = createErrorText("请输入姓名")
    /**
     * Error lines start GONE and are positioned only while VISIBLE, right under their input at x
     * 194.
     */
    private val companyError = createErrorText("请输入正确的企业名称")
    private val phoneError = createErrorText("请输入正确的手机号码")

    /**
     * Lazily created and attached the same way as btnCallPhone; bindConfig shows it only for a
     * non-empty qiyuCode.
     */
    val onlineChat: AppCompatTextView by lazy { createOnlineChatButton() }

    init {
        //App Layout 设置
        background = solidCornersRect(Color.WHITE, dpToPxFloat(32), dpToPxFloat(32))

        // Children are not clipped to their own bounds when drawn.
        clipChildren = false

        addView(titleView)
        addView(closedView)

        addView(companyLabel)
        addView(companyInput)
        addView(nameLabel)
        addView(nameInput)
        addView(phoneLabel)
        addView(phoneInput)

        addView(nameError)
        addView(companyError)
        addView(phoneError)
        addView(btnCommit)

        //输入框的提示
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Any edit hides the name error and restores the shared normal background; nothing is
            // rechecked until validateForm runs again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                nameError.visibility = View.GONE
                nameInput.background = normalBackground
            }
        })
        // Clears the same marks whenever the focus listener fires while the field is focusable.
        nameInput.setFocusListener { hasFocus ->
            if (nameInput.isFocusable) {
                nameError.visibility = View.GONE
                nameInput.background = normalBackground
            }
        }
        companyInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Same clearing rule as the name field, applied to the company field and its error
            // line.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                companyError.visibility = View.GONE
                companyInput.background = normalBackground
            }
        })
        companyInput.setFocusListener { hasFocus ->
            if (companyInput.isFocusable) {
                companyError.visibility = View.GONE
                companyInput.background = normalBackground
            }
        }
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Same clearing rule, applied to the phone field and its error line.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneError.visibility = View.GONE
                phoneInput.background = normalBackground
            }
        })
        phoneInput.setFocusListener { hasFocus ->
            if (phoneInput.isFocusable) {
                phoneError.visibility = View.GONE
                phoneInput.background = normalBackground
            }
        }
        refreshLayoutContent.bringToFront()
        // Added after every form child, so it draws above them; showRefreshContent calls
        // bringToFront again, which also lifts it above the contact buttons that get added later
        // on first read.
        addView(refreshLayoutContent)
    }

    /**
     * 创建输入框
     */
    private fun createInputField(hint: String) = ClearEditText(context).apply {
        // Each input is 528 by 80; onLayout puts it at x 190, and the row heights summed in
        // onMeasure follow this 80 height.
        layoutParams = ViewGroup.LayoutParams(dpToPx(528), dpToPx(80))
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#292A2D"))
        this.hint = hint
        setImeOptions(EditorInfo.IME_ACTION_NEXT)
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        setClearDrawable(ClearIconDrawable(context))
        setPadding(dpToPx(24), 0, dpToPx(24), 0)
        setHintTextColor(Color.parseColor("#93A1B4"))
        // The custom cursor is set only on API 29 and above, where textCursorDrawable can be
        // assigned; older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val textCursorDrawable =
                solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(2))
            textCursorDrawable.setSize(dpToPx(4), dpToPx(20))
            textCursorDrawable.setBounds(0, 0, dpToPx(4), dpToPx(32))
            this.textCursorDrawable = textCursorDrawable
        }
        ellipsize = TextUtils.TruncateAt.END
        setSingleLine(true)
        background = normalBackground
    }

    /**
     * 创建字段名称
     */
    private fun createLabel(title: String) = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, dpToPx(80))
        val spannableStringBuilder = SpannableStringBuilder()
        val titleColor = Color.parseColor("#292A2D")
        // The builder is empty here, so size1 is 0: for a 4-character title the title span covers
        // 0 to 4 and the asterisk span covers 4 to 5.
        val size1 = spannableStringBuilder.length
        spannableStringBuilder.append(title)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(titleColor),
            size1,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val asColor = Color.parseColor("#EF524D")
        val size2 = spannableStringBuilder.length
        spannableStringBuilder.append("*")
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(asColor),
            size2,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Copies the builder into an immutable SpannedString that keeps both colour spans.
        text = SpannedString(spannableStringBuilder)
        gravity = Gravity.CENTER_VERTICAL
        setTextSizePx(dpToPxFloat(28))
    }

    /**
     * 创建标题
     */
    private fun createTitleView() = AppCompatTextView(context).apply {
        // MarginLayoutParams is needed because onMeasure measures the title with
        // measureChildWithMargins and 64 of width used, so a long title is capped at the parent
        // width minus 64 and ellipsized on one line.
        layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        text = "留下您的信息，让我们联系您"
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(36))
        paint.isFakeBoldText = true
        setTextColor(Color.parseColor("#303030"))
    }

    /**
     * 创建错误提示
     */
    private fun createErrorText(errorText: String) = AppCompatTextView(context).apply {
        // A fixed 38 height; it starts GONE and only validateForm makes it visible.
        layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, dpToPx(38))
        setTextSizePx(dpToPxFloat(22))
        gravity = Gravity.CENTER
        setSingleLine(true)
        includeFontPadding = false
        setTextColor(Color.parseColor("#E36560"))
        text = errorText
        visibility = View.GONE
    }

    /**
     * 创建关闭按钮
     */
    private fun createCloseIcon() = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(32), dpToPx(32))
        // If the drawable lookup returns null, setImageDrawable receives null and no icon is
        // shown.
        ContextCompat.getDrawable(context, R.drawable.icon_stay_closed)?.apply { setBounds(0, dpToPx(32), 0, dpToPx(32)) }.also { setImageDrawable(it) }
    }

    /**
     * 创建拨打电话按钮
     */
    private fun createCallPhoneButton() = createImageButton(R.drawable.icon_stay_phone, "拨打电话").also {
        // Hidden at creation and added as a child at once, so the lazy property's first read
        // inserts it into the view tree.
        it.visibility = View.GONE
        addView(it)
    }

    /**
     * 创建在线咨询按钮
     */
    private fun createOnlineChatButton() = createImageButton(R.drawable.icon_stay_msg, "在线咨询").also {
        // Same as createCallPhoneButton: hidden, then attached on the lazy property's first read.
        it.visibility = View.GONE
        addView(it)
    }

    /**
     * 创建带图标按钮
     */
    private fun createImageButton(resId: Int, des: String) = AppCompatTextView(context).apply {
        // The default 333 by 88 size with 82 left padding suits the side-by-side case; bindConfig
        // overrides size and padding when only one button shows.
        layoutParams = ViewGroup.MarginLayoutParams(dpToPx(333), dpToPx(88))
        text = des
        setTextSizePx(dpToPxFloat(32))
        setTextColor(Color.parseColor("#292A2D"))
        setPadding(dpToPx(82), 0, 0, 0)
        gravity = Gravity.CENTER_VERTICAL
        // The icon is bounded to 32 by 32 because setCompoundDrawables draws drawables at their
        // own bounds; a missing drawable leaves no icon.
        ContextCompat.getDrawable(context, resId)
            ?.apply { setBounds(0, 0, dpToPx(32), dpToPx(32)) }
            .also { setCompoundDrawables(it, null, null, null) }
        compoundDrawablePadding = dpToPx(9)
        background = strokeRoundRect(Color.parseColor("#292A2D"), dpToPx(1), dpToPxFloat(8))
    }

    /**
     * 创建提交按钮
     */
    @SuppressLint("SetTextI18n")
    private fun createCommitButton() = AppCompatTextView(context).apply {
        // Margins of 32 on each side; onMeasure uses measureChildWithMargins with zero width used,
        // so the button is the parent width minus these 64.
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(88))
            .apply { setMargins(dpToPx(32), 0, dpToPx(32), 0) }
        setTextColor(Color.WHITE)
        setTextSizePx(dpToPxFloat(32))
        paint.isFakeBoldText = true
        gravity = Gravity.CENTER
        background = solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(16))
        text = "提交"
        isEnabled = true
    }

    /**
     * 验证表单
     */
    fun validateForm(): Boolean {
        // All three checks run before any error is shown, so one call flags every invalid field
        // instead of stopping at the first; the trimmed text makes a spaces-only name or company
        // count as empty.
        val nameValid = nameInput.getTrimmedText().isNotEmpty()
        val companyValid = companyInput.getTrimmedText().isNotEmpty()
        val phoneValid = isValidPhone(phoneInput.getTrimmedText())

        // 显示错误提示
        if (!nameValid) {
            nameError.visibility = View.VISIBLE
            nameInput.background = errorBackground
        }
        if (!companyValid) {
            companyError.visibility = View.VISIBLE
            companyInput.background = errorBackground
        }
        if (!phoneValid) {
            phoneError.visibility = View.VISIBLE
            phoneInput.background = errorBackground
        }
        // onLayout places an error line only while it is VISIBLE, so a new layout pass is
        // requested to show newly flagged ones.
        requestLayout()
        // True only if all three pass. Errors already shown for fields that are now valid are not
        // hidden here; the text and focus listeners do that.
        return nameValid && companyValid && phoneValid
    }

    fun showRefreshContent() {
        refreshLayoutContent.visibility = View.VISIBLE
        refreshLayoutContent.bringToFront()
    }

    /**
     * The completion view is built and added only on the first call, so only the first callBack is
     * wired to btnOk; later calls just request layout.
     */
    fun showCompleteView(callBack: () -> Unit) {
        if (completeLayout == null) {
            completeLayout = CompleteLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                btnOk.setOnClickListener { callBack() }
            }
            addView(completeLayout)
        }
        requestLayout()
    }

    fun bindConfig(data: StayConfig) {
        btnCallPhone.apply {
            // A null or empty phone hides the button; a null or empty qiyuCode below hides the
            // chat button.
            visibility = if (data.phone.isNullOrEmpty()) GONE else VISIBLE
        }
        onlineChat.apply {
            visibility = if (data.qiyuCode.isNullOrEmpty()) GONE else VISIBLE
        }
        //按钮数量调整
        if (btnCallPhone.visibility == VISIBLE && onlineChat.visibility == VISIBLE) {
            // With both shown, each is 333 by 88 with 82 padding; onLayout puts them at x 32 and
            // 385, leaving a gap of 385 − 32 − 333 = 20.
            btnCallPhone.layoutParams = ViewGroup.MarginLayoutParams(dpToPx(333), dpToPx(88))
            onlineChat.layoutParams = ViewGroup.MarginLayoutParams(dpToPx(333), dpToPx(88))
            btnCallPhone.setPadding(dpToPx(82), 0, 0, 0)
            onlineChat.setPadding(dpToPx(82), 0, 0, 0)
        } else if (btnCallPhone.visibility == VISIBLE) {
            // With one shown, it spans the width (measured as parent minus 64) and its content is
            // pushed right by 258 padding; the hidden button keeps its old params.
            btnCallPhone.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(88))
            btnCallPhone.setPadding(dpToPx(258), 0, 0, 0)
        } else if (onlineChat.visibility == VISIBLE) {
            onlineChat.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(88))
            onlineChat.setPadding(dpToPx(258), 0, 0, 0)
        }
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // In dpToPx units, with title height T: title at 32, company row at T+80, name row at
        // T+196, phone row at T+312, submit at T+428 when a contact button shows or T+536
        // otherwise, and contact buttons 108 below the submit top.
        val commentSpace = dpToPx(32)
        // layout 各个部分视图
        var offsetTop = commentSpace

        var refreshContentMarginTop = 0
        if (completeLayout != null) {
            // The completion view sits at the origin, and the contact buttons are placed directly
            // under it.
            completeLayout?.layoutWithDirection(0, 0)
            offsetTop = completeLayout?.measuredHeight ?: 0
        } else {
            // 标题
            titleView.layoutCenterHorizontal(commentSpace)
            offsetTop += titleView.measuredHeight
            // The close icon is right-aligned 32 from the panel edge and 40 from the top,
            // regardless of title height.
            closedView.layoutWithDirection(measuredWidth - dpToPx(32) - closedView.measuredWidth, dpToPx(40))

            offsetTop += dpToPx(48)
            companyLabel.layoutWithDirection(dpToPx(32), offsetTop)
            companyInput.layoutWithDirection(dpToPx(190), offsetTop)
            if (companyError.visibility == VISIBLE) {
                companyError.layoutWithDirection(dpToPx(194), offsetTop + companyInput.measuredHeight)
            }
            // Top of the list frame: 8 below the company input's bottom, so the list covers the
            // name and phone rows. It stays 0 while the completion view is shown.
            refreshContentMarginTop = offsetTop + companyInput.measuredHeight + dpToPx(8)
            offsetTop += companyInput.measuredHeight + dpToPx(36)

            nameLabel.layoutWithDirection(dpToPx(32), offsetTop)
            nameInput.layoutWithDirection(dpToPx(190), offsetTop)
            if (nameError.visibility == VISIBLE) {
                nameError.layoutWithDirection(dpToPx(194), offsetTop + nameInput.measuredHeight)
            }
            offsetTop += nameInput.measuredHeight + dpToPx(36)

            phoneLabel.layoutWithDirection(dpToPx(32), offsetTop)
            phoneInput.layoutWithDirection(dpToPx(190), offsetTop)
            if (phoneError.visibility == VISIBLE) {
                phoneError.layoutWithDirection(dpToPx(194), offsetTop + phoneInput.measuredHeight)
            }
            // A 36 gap before submit when any contact button shows and 144 otherwise, the same
            // choice onMeasure makes.
            offsetTop += phoneInput.measuredHeight + if (btnCallPhone.visibility == VISIBLE || onlineChat.visibility == VISIBLE) {
                dpToPx(36)
            } else {
                dpToPx(144)
            }

            btnCommit.layoutCenterHorizontal(offsetTop)
            offsetTop += btnCommit.measuredHeight + dpToPx(20)
        }
        // Two buttons go at fixed x positions; a single one is centred.
        if (btnCallPhone.visibility == VISIBLE && onlineChat.visibility == VISIBLE) {
            btnCallPhone.layoutWithDirection(dpToPx(32), offsetTop)
            onlineChat.layoutWithDirection(dpToPx(385), offsetTop)
        } else if (btnCallPhone.visibility == VISIBLE) {
            btnCallPhone.layoutCenterHorizontal(offsetTop)
        } else if (onlineChat.visibility == VISIBLE) {
            onlineChat.layoutCenterHorizontal(offsetTop)
        }
        //模糊搜索列表
        if (refreshLayoutContent.visibility == VISIBLE) {
            refreshLayoutContent.layoutWithDirection(dpToPx(190), refreshContentMarginTop)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 64 is the width used passed to measureChildWithMargins for the title and contact
        // buttons, trimming that much from their available width.
        val horizontalMargin = dpToPx(64)
        val layoutContentMarginTop = dpToPx(30)

        // 计算总高度
        var totalHeight = layoutContentMarginTop
        // In the completion state the height starts from the completion view's measured height,
        // and the 30 top margin is not added.
        if (completeLayout != null) {
            measureChild(completeLayout, widthMeasureSpec, heightMeasureSpec)
            totalHeight = completeLayout?.measuredHeight ?: 0
        } else {
            measureChild(closedView, widthMeasureSpec, heightMeasureSpec)
            // 标题
            measureChildWithMargins(titleView, widthMeasureSpec, horizontalMargin, heightMeasureSpec, 0)
            // Without contact buttons and with title height T the sum is
            // 30+T+48+116+116+80+144+108 = T+642; with any contact button, 36 replaces 144 and 114
            // is added, giving T+648.
            totalHeight += titleView.measuredHeight + dpToPx(48)

            measureChild(companyLabel, widthMeasureSpec, heightMeasureSpec)
            measureChild(companyInput, widthMeasureSpec, heightMeasureSpec)
            measureChild(companyError, measuredWidth, measuredHeight)
            totalHeight += companyInput.measuredHeight + dpToPx(36)

            measureChild(nameLabel, widthMeasureSpec, heightMeasureSpec)
            measureChild(nameInput, widthMeasureSpec, heightMeasureSpec)
            measureChild(nameError, measuredWidth, measuredHeight)
            totalHeight += nameInput.measuredHeight + dpToPx(36)

            measureChild(phoneLabel, widthMeasureSpec, heightMeasureSpec)
            measureChild(phoneInput, widthMeasureSpec, heightMeasureSpec)
            measureChild(phoneError, widthMeasureSpec, heightMeasureSpec)
            // The same 36 or 144 choice as onLayout, so measured height and row positions stay
            // consistent.
            totalHeight += phoneInput.measuredHeight + if (btnCallPhone.visibility == VISIBLE || onlineChat.visibility == VISIBLE) {
                dpToPx(36)
            } else {
                dpToPx(144)
            }

            measureChildWithMargins(btnCommit, widthMeasureSpec, 0, heightMeasureSpec, 0)
            totalHeight += btnCommit.measuredHeight + dpToPx(20)
        }

        // Reading visibility here creates and attaches the lazy buttons if nothing has read them
        // yet.
        if (btnCallPhone.visibility == VISIBLE) {
            measureChildWithMargins(btnCallPhone, widthMeasureSpec, horizontalMargin, heightMeasureSpec, 0)
        }
        if (onlineChat.visibility == VISIBLE) {
            measureChildWithMargins(onlineChat, widthMeasureSpec, horizontalMargin, heightMeasureSpec, 0)
        }
        if (btnCallPhone.visibility == VISIBLE || onlineChat.visibility == VISIBLE) {
            // One row of 88 plus 26 is reserved whether one or two contact buttons show, since two
            // sit side by side.
            totalHeight += dpToPx(88) + dpToPx(26)
        }
        if (refreshLayoutContent.visibility == VISIBLE) {
            // The list frame is measured but adds nothing to totalHeight, because it overlays rows
            // already counted.
            measureChild(refreshLayoutContent, widthMeasureSpec, heightMeasureSpec)
        }
        // The height is always the computed sum, whatever limit the height spec gives.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), totalHeight)
    }
}
