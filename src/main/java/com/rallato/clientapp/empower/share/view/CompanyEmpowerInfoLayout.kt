/*
 * Lays out a fixed column of child views: a title row with a second text view on the same line, an
 * upload area pulled up to overlap that row, a spacing band of adjustable height, a centered image
 * flanked by two gradient lines, and the comparison table below. Children are added in property
 * declaration order, which also sets their drawing order. onMeasure adds up the same vertical
 * spans that onLayout walks through, so the two must change together. onDraw paints a grey fill
 * behind the lower section.
 */
package com.rallato.clientapp.empower.share.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.gradientCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import text.buildStyledText

class CompanyEmpowerInfoLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * Left inset of the title; onMeasure also subtracts it twice from the width given to the
     * comparison table.
     */
    private val sidePadding = dpToPx(32)

    private val titleView: AppCompatTextView =
        AppCompatTextView(context)
            .id(R.id.id_empower_info_title)
            .layoutParamsWH()
            .compoundDrawables(ContextCompat.getDrawable(context, R.mipmap.ic_company_empower_upload)) {
                // Fixes the icon to a 34dp square whatever its intrinsic size; the lambda hands
                // the same drawable back.
                it?.setBounds(0, 0, dpToPx(34), dpToPx(34))
                it
            }
            .compoundDrawablePadding(dpToPx(10))
            .textSize(32)
            .textColor("#292A2D")
            .text(buildStyledText("授权信息", true, true))
            .addView()

    /**
     * Must stay declared above uploadLayout: property initializers run top to bottom, and
     * uploadLayout reads this value while it is built.
     */
    private val contentPadding = dpToPx(76)

    private val exampleView: AppCompatTextView =
        AppCompatTextView(context)
            .id(R.id.id_empower_info_example)
            .layoutParamsWH()
            .paddingHV(dpToPx(8), dpToPx(24))
            .textSize(24)
            .textColor("#3981F4")
            .text("查看示例")
            .addView()

    private val uploadLayout: EmpowerUploadPictureLayout =
        EmpowerUploadPictureLayout(context)
            .id(R.id.id_empower_info_upload)
            .layoutParams(matchParent, wrapContent)
            .also {
                it.contentHorizontalPadding = contentPadding
            }
            .addView()
    /**
     * Negative half of the upload view's delete-icon size, so the upload area starts that far
     * above exampleView's bottom; e.g. a 20px icon gives -10px. onMeasure adds the same offset,
     * and uploadLayout must be initialized before this line.
     */
    private val uploadOffset = -uploadLayout.authDeleteIvSize / 2

    //上传的内容
    private val gapAfterUpload = dpToPx(4)

    //与比较的距离
    var reservedSpace: Int = dpToPx(140)
        set(value) {
            // The equality check skips a needless layout pass; a real change moves the comparison
            // section and the top of the grey fill.
            if (field == value) return
            field = value
            requestLayout()
        }

    private val titleTopSpacing = dpToPx(52)

    private val sideLineGap = dpToPx(23)

    private val compareTitleView: AppCompatImageView =
        AppCompatImageView(context)
            .layoutParams(dpToPx(144), dpToPx(29))
            .imageResource(R.mipmap.ic_empower_right_compare_title)
            .addView()

    private val leftLine: View =
        View(context)
            .layoutParams(dpToPx(70), dpToPx(1))
            .background(
                gradientCornersRect(
                    intArrayOf(Color.parseColor("#FFFFFF"), Color.parseColor("#8795AC")),
                    GradientDrawable.Orientation.LEFT_RIGHT
                )
            )
            .addView()

    private val rightLine: View =
        View(context)
            .layoutParams(dpToPx(70), dpToPx(1))
            .background(
                gradientCornersRect(
                    intArrayOf(Color.parseColor("#FFFFFF"), Color.parseColor("#8795AC")),
                    GradientDrawable.Orientation.RIGHT_LEFT
                )
            )
            .addView()

    private val compareSpacing = dpToPx(24)

    var compareViewMarginBottom: Int = dpToPx(54)
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    private val privilegeCompareView: EmpowerPrivilegeCompareView =
        EmpowerPrivilegeCompareView(context)
            .id(R.id.id_empower_info_compare)
            .also {
                // measureChildWithMargins in onMeasure requires MarginLayoutParams; the margins
                // stay zero.
                it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            }
            .addView()


    /**
     * Places children top to bottom, each keyed to one placed earlier, so this order is required;
     * the y offsets match the sums in onMeasure.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        exampleView.layoutWithDir(contentPadding, 0, true)

        titleView.layoutCenterVertical2TargetStart(sidePadding, exampleView)

        uploadLayout.layoutCenterHorizontal(y = exampleView.bottom + uploadOffset)

        compareTitleView.layoutCenterHorizontal(y = uploadLayout.bottom + gapAfterUpload + reservedSpace + titleTopSpacing)

        // Ends sideLineGap before the image's left edge, mirrored by rightLine, with both centered
        // vertically on the image.
        leftLine.layoutCenterVertical2TargetStart(
            compareTitleView.left - leftLine.measuredWidth - sideLineGap,
            compareTitleView
        )
        rightLine.layoutCenterVertical2TargetStart(
            compareTitleView.right + sideLineGap,
            compareTitleView
        )

        privilegeCompareView.layoutCenterHorizontal(y = compareTitleView.bottom + compareSpacing)
    }

    /**
     * titleView adds no height because it is centered on exampleView's row.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(exampleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(uploadLayout, widthMeasureSpec, heightMeasureSpec)
        height += exampleView.measuredHeight + uploadOffset
        height += uploadLayout.measuredHeight
        height += reservedSpace

        height += gapAfterUpload

        measureChild(compareTitleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(leftLine, widthMeasureSpec, heightMeasureSpec)
        measureChild(rightLine, widthMeasureSpec, heightMeasureSpec)
        height += titleTopSpacing
        height += compareTitleView.measuredHeight

        height += compareSpacing
        // A widthUsed of twice sidePadding leaves the table the parent width minus 64dp.
        measureChildWithMargins(privilegeCompareView, widthMeasureSpec, sidePadding * 2, heightMeasureSpec, 0)
        height += privilegeCompareView.measuredHeight

        height += compareViewMarginBottom

        setMeasuredDimension(widthMeasureSpec, height)
    }

    private val backgroundPaint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.FILL
                color = Color.parseColor("#EFF2F6")
            }

    init {
        // ViewGroups skip onDraw unless this flag is cleared, so the grey fill would never appear.
        setWillNotDraw(false)
    }

    /**
     * Runs before the children are drawn, so the fill sits behind the image, lines and table; its
     * top equals the image top minus titleTopSpacing.
     */
    override fun onDraw(canvas: Canvas) {
        //底部背景从预留区域下方开始
        canvas.drawRect(
            0f,
            (uploadLayout.bottom + reservedSpace + gapAfterUpload).toFloat(),
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            backgroundPaint
        )
    }
}
