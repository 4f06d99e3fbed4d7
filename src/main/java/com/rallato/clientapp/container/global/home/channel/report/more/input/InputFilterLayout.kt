/*
 * A bottom-sheet style panel with rounded top corners. It stacks a back arrow and bold title in a
 * top band, a single-line search field, a scrolling list, and a bottom row holding a count label
 * and a confirm button. Every edit to the field is passed to keywordFilter as the whole current
 * text, so the owner does the filtering itself. onMeasure splits the given height into a top band
 * of titleHeight, 118 dp for the field and its gaps, a bottom band of titleHeight, and the list in
 * between. onLayout then stacks the children top to bottom using those measured sizes.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.DividerLinearItemDecoration
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSize

class InputFilterLayout(
    context: Context,
) : CustomLayout(context) {

    /**
     * Receives the field's full text after each change; while it is null, typing changes nothing
     * outside the field itself.
     */
    var keywordFilter: ((String) -> Unit)? = null
    /**
     * Height of both the title band and the bottom button band; onMeasure subtracts it twice when
     * sizing the list.
     */
    private val titleHeight = 112.dpToPx

    val ivBack: AppCompatImageView
    val title: AppCompatTextView
    val etCompanyInfo: ClearEditText
    val recyclerView: RecyclerView
    val numText: AppCompatTextView
    val btnConfirm: AppCompatTextView

    init {
        background = solidCornersRect(
            ltRadius = 24.dpToPxF,
            rtRadius = 24.dpToPxF,
            color = Color.WHITE
        )

        ivBack = AppCompatImageView(context).apply {
            setImageResource(R.mipmap.common_back_arrow_black)
            layoutParams = ViewGroup.LayoutParams(44.dpToPx, 44.dpToPx)
        }
        title = AppCompatTextView(context).apply {
            paint.isFakeBoldText = true
            text = "选择****"
            setTextSize(this, 32.dpToPxF)
            setTextColor(Color.parseColor("#FF292A2D"))
        }
        etCompanyInfo = createInputEdit("输入名称")
        // Only afterTextChanged does any work, so the callback runs once per edit with the
        // finished text rather than with partial change ranges.
        etCompanyInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                keywordFilter?.invoke(s.toString())
            }
        })
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            layoutParams = RecyclerView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            addItemDecoration(
                DividerLinearItemDecoration(
                    Color.parseColor("#EFF2F6"),
                    -1,
                    1.dpToPx,
                    0
                )
            )
        }
        // Starts blank and is only given text from outside this class.
        numText = AppCompatTextView(context).apply {
            setTextSize(this, 28.dpToPxF)
            text = ""
        }
        btnConfirm = AppCompatTextView(context).apply {
            setTextSize(this, 28.dpToPxF)
            text = "确定"
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = solidRoundRect(
                radius = 12.dpToPxF,
                color = Color.parseColor("#FF3981F4")
            )
            layoutParams = ViewGroup.LayoutParams(400.dpToPx, 80.dpToPx)
        }

        addView(ivBack)
        addView(title)
        addView(etCompanyInfo)
        addView(recyclerView)
        addView(numText)
        addView(btnConfirm)
    }

    private fun createInputEdit(hint: String): ClearEditText {
        return ClearEditText(context).apply {
            background = solidRoundRect(
                radius = 16.dpToPxF,
                color = Color.parseColor("#FFF3F5F8")
            )
            this.hint = hint
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.parseColor("#292A2D"))
            setHintTextColor(Color.parseColor("#A8B0BC"))
            setTextSize(this, 28.dpToPxF)
            setPadding(20.dpToPx, 0, 20.dpToPx, 0)
            isSingleLine = true
            setMaxLength(50)
            // The 32 dp side margins take effect because onMeasure measures this view with
            // measureChildWithMargins, which leaves it the panel width minus 64 dp.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 84.dpToPx).apply {
                leftMargin = 32.dpToPx
                rightMargin = 32.dpToPx
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The back arrow and title are centred vertically inside the top band; for example, a 44
        // dp arrow in the 112 dp band gets a 34 dp top offset.
        ivBack.layoutWithDirection(32.dpToPx, (titleHeight - ivBack.measuredHeight) / 2)
        title.layoutCenterHorizontal(y = (titleHeight - title.measuredHeight) / 2)
        // The field starts 14 dp below the band; its 84 dp height plus the 20 dp gap before the
        // list make up the 118 dp reserved in onMeasure.
        etCompanyInfo.layoutCenterHorizontal(y = titleHeight + 14.dpToPx)

        recyclerView.layoutWithDirection(0, etCompanyInfo.bottom + 20.dpToPx)

        // Both bottom-row views are centred vertically in a band of titleHeight that starts at the
        // list's bottom edge.
        numText.layoutWithDirection(
            32.dpToPx,
            recyclerView.bottom + (titleHeight - numText.measuredHeight) / 2
        )

        // The button's right edge sits 24 dp in from the panel's right edge.
        btnConfirm.layoutWithDirection(
            measuredWidth - btnConfirm.measuredWidth - 24.dpToPx,
            recyclerView.bottom + (titleHeight - btnConfirm.measuredHeight) / 2
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivBack, widthMeasureSpec, heightMeasureSpec)
        measureChild(title, widthMeasureSpec, heightMeasureSpec)

        measureChildWithMargins(
            etCompanyInfo,
            widthMeasureSpec,
            0,
            heightMeasureSpec,
            0
        )
        measureChild(numText, widthMeasureSpec, heightMeasureSpec)
        measureChild(btnConfirm, widthMeasureSpec, heightMeasureSpec)
        val height = heightMeasureSpec.getMeasureSize()
        // The list gets whatever height remains after both bands and the field block; for example,
        // with 1 px per dp and a 1000 px height, 1000 - 112 - 112 - 118 = 658 px. It is measured
        // exactly so that the bottom row, placed right under it, stays inside the panel.
        val recyclerViewHeight = height - titleHeight - titleHeight - 118.dpToPx
        measureChild(recyclerView, widthMeasureSpec, recyclerViewHeight.makeExactSpec())

        // The panel takes the full size given by its parent's specs rather than wrapping its
        // children.
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(),heightMeasureSpec.getMeasureSize())
    }
}
