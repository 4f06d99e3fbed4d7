/*
 * Draws one service tile onto whatever bounds its owner sets: an icon centred in the top band, the
 * name on one or two centred lines below it, and an optional edit badge in the top-right corner.
 * setData stores the bean and splits its name into the two lines. applyEditType picks the badge,
 * and for WAIT it swaps in an empty icon and a fixed label drawn in the grey wait colour. draw
 * works out every position from bounds on each call, so setBounds must come before draw.
 */
package com.rallato.clientapp.home.newservices.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean.EditType
import home.services.ui.commonDimen120
import home.services.ui.commonDimen68

class ServicesItemDrawable(context: Context) : Drawable() {

    private val resources: Resources = context.resources
    /**
     * The icon is centred within this fixed width, while the text is centred on the actual bounds
     * width, so the two line up only when the bounds are this wide.
     */
    private val width: Int = context.commonDimen120

    private var bean: ServicesItemBean = ServicesItemBean()
    private var iconDrawable: Drawable? = null

    private val iconSize = context.commonDimen68

    /**
     * 绘制字符串
     */
    private val normalColor = Color.parseColor("#292A2D")
    private val waitColor = Color.parseColor("#A8B0BC")
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER // 设置对齐方式为居中
        textSize = resources.getDimenSize(R.dimen.common_24)
        color = normalColor
    }
    /**
     * Read once at construction; it stays valid only because textPaint.textSize is never changed
     * afterwards.
     */
    private val fontMetrics = textPaint.fontMetrics
    private var topText: String = ""
    private var bottomText: String = ""

    /**
     * 右上角图标数据
     */
    private var editIcon: Drawable? = null
    private val editIconSize: Int = resources.getDimenPixelOffset(R.dimen.common_29)
    private val editIconMargin: Int = resources.getDimenPixelOffset(R.dimen.common_8)
    /**
     * Loaded only the first time WAIT is applied, then reused.
     */
    private val emptyIcon by lazy {
        loadDrawable(R.drawable.ic_edit_service_empty)
    }

    init {
        setDefaultIcon()
    }

    private fun loadDrawable(@DrawableRes resId: Int): Drawable? {
        return ResourcesCompat.getDrawable(resources, resId, null)
    }

    private fun updateText(data: String?) {
        val data = data ?: ""
        // Six characters split 4+2 ("ABCDEF" becomes "ABCD" / "EF"); five or fewer stay on one
        // line; seven or more split after the fifth character, with all the rest on the second
        // line, so "ABCDEFGH" becomes "ABCDE" / "FGH".
        if (data.length == 6) {
            topText = data.take(4)
            bottomText = data.substring(4)
        } else if (data.length <= 5) {
            topText = data
            bottomText = ""
        } else {
            topText = data.take(5)
            bottomText = data.substring(5)
        }
        // The colour comes from bean.editType at call time, which is why applyEditType assigns
        // editType before it calls this.
        textPaint.color = if (bean.editType == EditType.WAIT) waitColor else normalColor
    }

    override fun draw(canvas: Canvas) {
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right

        // 计算icon区域
        val iconTop = top
        // The icon occupies the top iconSize pixels of the bounds, and the first text line starts
        // right below it.
        val iconBottom = iconTop + iconSize

        // 计算绘制的图形: icon
        iconDrawable?.let icon@{
            // 位图已回收则不绘制icon
            (it as? BitmapDrawable)?.bitmap?.takeIf {
                // Drawing a recycled bitmap throws, so a recycled BitmapDrawable is skipped; the
                // labelled return leaves only this block, and the text and badge are still drawn.
                it.isRecycled
            }?.let {
                return@icon
            }
            // 起始位置
            val iconLeft = left + (width - iconSize) / 2
            val iconRight = iconLeft + iconSize
            it.setBounds(iconLeft, iconTop, iconRight, iconBottom)

            it.draw(canvas)
        }

        // 左右居中
        val centerX = left + bounds.width().toFloat() / 2
        // 计算绘制的图形: text
        canvas.drawText(topText, centerX, iconBottom - fontMetrics.ascent, textPaint)
        // The baseline is raised by the descent so the descenders end at bounds.bottom; when
        // bottomText is empty, nothing visible is drawn.
        canvas.drawText(bottomText, centerX, bounds.bottom - fontMetrics.descent, textPaint)

        // 计算绘制的图形: edit-icon
        editIcon?.let {
            // 起始位置
            val iconLeft = right - editIconMargin
            // The badge sits flush with the top and ends editIconMargin pixels left of the right
            // bound.
            it.setBounds(iconLeft - editIconSize, iconTop, iconLeft, iconTop + editIconSize)

            // 绘制
            it.draw(canvas)
        }
    }

    /**
     * Alpha and colour filters are ignored; the paints and child drawables keep their own
     * settings.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * 设置默认
     */
    fun setDefaultIcon() {
        setIconDrawable(loadDrawable(R.drawable.ic_default_service))
    }

    /**
     * 设置数据
     */
    fun setIconDrawable(drawable: Drawable?) {
        // A null argument falls back to the default icon, so draw shows the default rather than
        // nothing.
        iconDrawable = drawable ?: loadDrawable(R.drawable.ic_default_service)
    }

    fun getData(): ServicesItemBean {
        return bean
    }

    /**
     * Only the bean and the text are updated; the badge and the icon keep their state until
     * applyEditType or setIconDrawable is called.
     */
    fun setData(_bean: ServicesItemBean) {
        bean = _bean
        updateText(_bean.applicationName)
    }

    /**
     * 编辑模式数据
     */
    fun applyEditType(type: EditType = bean.editType) {
        bean.editType = type
        when (type) {
            EditType.NULL -> {
                editIcon = null
                updateText(bean.applicationName)
            }

            EditType.ADD -> {
                editIcon = loadDrawable(R.drawable.ic_edit_service_add)
                updateText(bean.applicationName)
            }

            EditType.REMOVE -> {
                editIcon = loadDrawable(R.drawable.ic_edit_service_remove)
                updateText(bean.applicationName)
            }

            EditType.WAIT -> {
                editIcon = null
                // update state
                setIconDrawable(emptyIcon)
                updateText("未配置")
            }
        }
    }
}
