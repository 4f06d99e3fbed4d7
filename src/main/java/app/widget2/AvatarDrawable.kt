/*
 * Draws a fixed-size partner card: a light rounded background, an avatar square at the top-left,
 * the partner name and a cooperation count to its right, and the first company name wrapped below.
 * init applies the card size from dimension resources as the drawable's own bounds, so the
 * intrinsic size equals the card until a caller sets other bounds. draw derives the avatar square
 * from getBounds() plus padding, then calls drawAvatar and drawCompanyInfo, and both read partner
 * and icon at draw time. Two lazily created paints are shared across draws and reconfigured each
 * time.
 */
package app.widget2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.container.global.home.channel.boss.BossBean
import com.rallato.clientapp.search.R

/**
 * setAlpha and setColorFilter do nothing and getOpacity always returns TRANSLUCENT, so alpha or
 * colour filters set by a host do not change what is drawn.
 */
class AvatarDrawable(context: Context) : Drawable() {
    /**
     * 资源
     */
    private val resources = context.resources

    /**
     * 图标尺寸
     */
    private val iconSize = resources.getDimenPixelOffset(R.dimen.common_66)

    /**
     * 板块宽度
     */
    private val cardWidth = resources.getDimenPixelOffset(R.dimen.common_214)

    /**
     * 板块高度
     */
    private val cardHeight = resources.getDimenPixelOffset(R.dimen.common_160)

    /**
     * 文本内边距
     */
    private val padding = resources.getDimenPixelOffset(R.dimen.common_12)

    /**
     * 文本垂直间距
     */
    private val verticalGap = resources.getDimenPixelOffset(R.dimen.common_6)

    /**
     * 圆角半径
     */
    private val cornerRadius = resources.getDimenSize(R.dimen.common_8)

    /**
     * 阴影偏移量
     */
    private val shadowRadius = resources.getDimenSize(R.dimen.common_2)

    /**
     * 绘制边界区域
     */
    private val bounds = RectF()

    /**
     * 文本高度
     */
    private var textHeight = 0F

    /**
     * 线边框宽度
     */
    private val strokeWidth = resources.getDimenSize(R.dimen.common_1)

    /**
     * 文本画笔
     */
    private val textPaintLazy = lazy {
        // No size or colour is set here; drawCompanyInfo sets both before each run of text, since
        // the values persist between draws.
        TextPaint().also {
            it.isAntiAlias = true
            it.isDither = true
            it.style = Paint.Style.FILL
            it.textAlign = Paint.Align.LEFT
        }
    }

    /**
     * 背景画笔
     */
    private val backgroundPaintLazy = lazy {
        // This paint serves the card fill, the avatar outline and the placeholder letter, so
        // drawAvatar resets shader, shadow, style and colour before each use.
        Paint().also {
            it.isAntiAlias = true
            it.isDither = true
            /**
             * 设置为填充模式
             */
            it.style = Paint.Style.FILL
            /**
             * 设置背景颜色
             */
            it.color = Color.parseColor("#F8F9FB")
            /**
             * 设置字体尺寸
             */
            it.textSize = (iconSize / 2).toFloat()
            // textHeight is written only here, from this paint at a text size of iconSize / 2, so
            // it is set once the paint is first read; drawAvatar reads the paint on its first
            // line, before the gradient and baseline use textHeight.
            val fontMetrics = it.fontMetrics
            textHeight = fontMetrics.descent - fontMetrics.ascent
        }
    }

    /**
     * 合作公司名称排版
     */
    private lateinit var companyNameLayout: StaticLayout

    /**
     * 合作伙伴
     */
    var partner: BossBean.BossPartner = BossBean.BossPartner()

    /**
     * 图标
     */
    var icon: Drawable? = null

    init {
        resetBounds()
    }

    /**
     * 绘制 boss 头像
     */
    private fun drawAvatar(canvas: Canvas, left: Int, top: Int, iconRight: Int, iconBottom: Int) {
        val paint = getBackgroundPaint()
        // The shader and shadow set for the placeholder letter on an earlier draw stay on the
        // shared paint; clearing them keeps the card fill plain.
        paint.shader = null
        /**
         * 关闭发光效果
         */
        paint.clearShadowLayer()
        /**
         * 设置为填充模式
         */
        paint.style = Paint.Style.FILL
        /**
         * 设置背景颜色
         */
        paint.color = Color.parseColor("#F8F9FB")
        /**
         * 绘制圆角矩形
         */
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
        // With an icon, the outline and fitted icon are drawn and the method returns, so the
        // letter placeholder below runs only when icon is null.
        icon?.also { icon ->
            paint.style = Paint.Style.STROKE
            /**
             * 描边宽度
             */
            paint.strokeWidth = strokeWidth
            /**
             * 描边颜色
             */
            paint.color = Color.parseColor("#E1E2E3")
            /**
             * 绘制头像轮廓
             */
            canvas.drawRoundRect(
                left.toFloat(),
                top.toFloat(),
                iconRight.toFloat(),
                iconBottom.toFloat(),
                cornerRadius,
                cornerRadius,
                paint
            )
            /**
             * 绘制头像
             */
            if (icon is RoundedBitmapDrawable) {
                /**
                 * 位图已被回收时不绘制
                 */
                if (icon.bitmap?.isRecycled == true) {
                    // Returning here leaves the card with only its background and the outline;
                    // neither icon nor letter is drawn.
                    return
                }
            }
            /**
             *  绘制区域为宽
             */
            val drawCrossBoundsSize = iconSize.toFloat()
            /**
             *  如果图片的宽大于高
             *  以宽为主
             *  垂直居中
             */
            if (icon.intrinsicWidth > icon.intrinsicHeight) {
                // Fits the width to iconSize and centres vertically. With iconSize 66 and a
                // 200x100 image, realHeight is 66 / 200 * 100 = 33 and the offset is (66 - 33) / 2
                // = 16.5. With top 12 the icon then spans y 28 to 61 after toInt truncation.
                val realHeight =
                    iconSize * 1F / icon.intrinsicWidth * icon.intrinsicHeight
                icon.setBounds(
                    left,
                    (top + (drawCrossBoundsSize - realHeight) / 2F).toInt(),
                    iconRight,
                    (top + (drawCrossBoundsSize - realHeight) / 2F + realHeight).toInt(),
                )
            }
            /**
             *  如果图片的高大于宽
             *  以高为主
             *  水平居中
             */
            else {
                // Equal sides also land here: realWidth then equals iconSize and the icon fills
                // the whole square.
                val realWidth = iconSize * 1F / icon.intrinsicHeight * icon.intrinsicWidth
                icon.setBounds(
                    (left + (drawCrossBoundsSize - realWidth) / 2F).toInt(),
                    top,
                    (left + (drawCrossBoundsSize - realWidth) / 2F + realWidth).toInt(),
                    iconBottom
                )
            }
            icon.draw(canvas)
            return
        }
        /**
         * 设置头像背景颜色
         */
        paint.color = Color.parseColor("#427AFF")
        /**
         * 绘制头像背景
         */
        canvas.drawRoundRect(
            left.toFloat(),
            top.toFloat(),
            iconRight.toFloat(),
            iconBottom.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )
        /**
         * 设置字体颜色
         */
        paint.color = Color.BLACK
        /**
         * 设置字体渐变色
         */
        paint.shader =
            LinearGradient(
                left.toFloat(),
                top + (iconSize - textHeight) / 2,
                left.toFloat(),
                top + (iconSize + textHeight) / 2,
                Color.WHITE,
                Color.parseColor("#abffffff"),
                Shader.TileMode.CLAMP
            )
        // The letter drawn next is the first character of partner_name, or nothing when it is
        // empty. It is centred in the avatar square: x is offset by (iconSize - width) / 2, and
        // the baseline sits (iconSize - textHeight) / 2 below top minus ascent. For example,
        // iconSize 66, textHeight 38 and ascent -30 give a baseline 44 px below top.
        paint.setShadowLayer(
            0F,
            shadowRadius,
            shadowRadius,
            Color.parseColor("#1C5FFF")
        )
        /**
         * 获取名称
         */
        val drawText = if (partner?.partner_name.orEmpty().isNotEmpty()) partner?.partner_name?.substring(0, 1) else ""
        /**
         * 测量文本宽度
         */
        val textWidth = paint.measureText(drawText)
        /**
         * 绘制文本
         */
        canvas.drawText(
            drawText ?: "",
            left + (iconSize - textWidth) / 2F,
            top + (iconSize - textHeight) / 2 - paint.fontMetrics.ascent,
            paint
        )
    }

    /**
     * 绘制 boss 信息
     */
    private fun drawCompanyInfo(canvas: Canvas, top: Int, iconRight: Int, iconBottom: Int) {
        /**
         * 获取文字画笔
         */
        val paint = getTextPaint()
        /**
         * 裁剪字符串
         */
        var displayName = partner?.partner_name.orEmpty()
        // Example: "ABCDE" is drawn as "ABC..."; a name of three characters or fewer is drawn
        // whole.
        if (partner?.partner_name?.length ?: 0 > 3) {
            // Only the local display string is shortened with "..."; partner_name itself is left
            // as it was for drawAvatar and later draws.
            displayName = partner?.partner_name?.take(3) + "..."
        }
        /**
         * 设置字体颜色和尺寸
         */
        paint.color = Color.parseColor("#292A2D")
        // Size and colour are set on every draw because the same paint is switched to smaller
        // sizes further down and keeps them.
        paint.textSize = resources.getDimension(R.dimen.common_26)
        /**
         * 获取文本基线
         */
        val fontMetrics = paint.fontMetrics
        val nameTextHeight = fontMetrics.descent - fontMetrics.ascent
        // top already includes padding, so this baseline is the bounds top plus verticalGap plus
        // one name height; e.g. top 12, padding 12, verticalGap 6 and height 35 give 41.
        val textTop = top - padding + verticalGap + nameTextHeight
        /**
         * 绘制合作伙伴名称
         */
        canvas.drawText(displayName, iconRight + resources.getDimenSize(R.dimen.common_10), textTop, paint)
        /**
         * 设置字体颜色
         */
        paint.color = Color.parseColor("#A8B0BC")
        /**
         * 设置字体尺寸
         */
        paint.textSize = resources.getDimension(R.dimen.common_24)
        /**
         * 设置下个文本基线
         */
        val secondFontMetrics = paint.fontMetrics
        // The second row's baseline sits two line heights below top, one per font size; with top
        // 12 and heights 35 and 32 it is 79.
        val secondTextTop =
            top + (nameTextHeight + (secondFontMetrics.descent - secondFontMetrics.ascent))
        /**
         * 设置下个文本左边界
         */
        val secondTextRight = iconRight + resources.getDimenSize(R.dimen.common_10)
        /**
         * 绘制合作
         */
        canvas.drawText("合作 ", secondTextRight, secondTextTop, paint)
        /**
         * 设置字体颜色
         */
        paint.color = Color.parseColor("#EF524D")
        /**
         * 绘制合作次数
         */
        val thirdTextRight = secondTextRight + paint.measureText("合作 ")
        // Each piece starts where the measured width of the previous one ends, trailing space
        // included, so "合作 ", the count and "次" form one row; a null coo_time is shown as 0.
        canvas.drawText("${partner?.coo_time ?: 0} ", thirdTextRight, secondTextTop, paint)
        /**
         * 设置字体颜色
         */
        paint.color = Color.parseColor("#A8B0BC")
        /**
         * 绘制次
         */
        canvas.drawText("次", thirdTextRight + paint.measureText("${partner?.coo_time ?: 0} "), secondTextTop, paint)
        /**
         * 设置字体尺寸
         */
        paint.textSize = resources.getDimension(R.dimen.common_22)
        /**
         * 设置合作公司名称
         */
        val otherPartnerText = buildString {
            // Only the first element of coo_company_name is used; a null or empty value yields
            // empty text.
            append("${partner?.coo_company_name?.firstOrNull().orEmpty()}")
        }
        /**
         * 合作公司排版
         */
        companyNameLayout = StaticLayout(
            otherPartnerText,
            paint,
            cardWidth - padding * 2,
            Layout.Alignment.ALIGN_NORMAL,
            1F,
            0F,
            true
        )
        /**
         * 如果合作企业名称超过 2 行
         */
        if (companyNameLayout.lineCount > 2) {
            // getLineStart(2) is the offset where the third line begins. The text is cut one
            // character before that offset, "..." is appended, and the result is laid out again.
            // For example, with lines starting at 0, 10 and 20, characters 0 to 18 are kept.
            val lastOffset = companyNameLayout.getLineStart(2)
            val unTruncatePartnerText = otherPartnerText.substring(0, lastOffset - 1)
            /**
             * 将最后的文本设置为省略号
             */
            val lastUnEllipsizedText = unTruncatePartnerText + "..."
            companyNameLayout = StaticLayout(
                lastUnEllipsizedText,
                paint,
                cardWidth - padding * 2,
                Layout.Alignment.ALIGN_NORMAL,
                1F,
                0F,
                true
            )
        }
        // The layout draws from the origin, so the canvas is moved padding right and one padding
        // below the avatar, then moved back by the same amounts to leave the caller's canvas as it
        // was. For example, top 12, iconSize 66 and padding 12 put the text at y 90.
        canvas.translate(padding.toFloat(), iconBottom + padding.toFloat())
        companyNameLayout.draw(canvas)
        canvas.translate(-padding.toFloat(), -(iconBottom + padding.toFloat()))
    }

    /**
     * 获取背景画笔
     */
    private fun getBackgroundPaint() = backgroundPaintLazy.value

    /**
     * 获取文本画笔
     */
    private fun getTextPaint() = textPaintLazy.value

    /**
     * 重置边界
     */
    private fun resetBounds() {
        // The private RectF used for the background and the Drawable bounds are both set to the
        // card size at the origin; draw places everything else relative to getBounds().
        bounds.left = 0F
        bounds.top = 0F
        bounds.bottom = cardHeight.toFloat()
        bounds.right = cardWidth.toFloat()
        super.setBounds(0, 0, cardWidth, cardHeight)
    }

    /**
     * 设置透明度
     */
    override fun setAlpha(alpha: Int) {}

    /**
     * 设置颜色过滤器
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * 获取透明度
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * 获取宽
     */
    override fun getIntrinsicWidth() = getBounds().width()

    /**
     * 获取高
     */
    override fun getIntrinsicHeight() = getBounds().height()

    /**
     * 绘制
     */
    override fun draw(canvas: Canvas) {
        /**
         * 头像开始左边距
         */
        val avatarStartLeft = getBounds().left + padding
        /**
         * 头像开始上边距
         */
        val avatarStartTop = getBounds().top + padding
        /**
         * 头像开始右边距
         */
        val avatarStartRight = avatarStartLeft + iconSize
        /**
         * 头像开始下边距
         */
        val avatarStartBottom = avatarStartTop + iconSize
        /**
         * 绘制头像
         */
        drawAvatar(canvas, avatarStartLeft, avatarStartTop, avatarStartRight, avatarStartBottom)
        /**
         * 绘制公司信息
         */
        drawCompanyInfo(canvas, avatarStartTop, avatarStartRight, avatarStartBottom)
    }
}
