/*
 * Shows one of three states of a QR code over a fixed 350dp square: the code image, a loading
 * image with text, or an error image with text. Init builds all five children once, and each show
 * method then sets the visibility of every one of them. No show method runs in init, so visibility
 * stays at its default until the caller picks a state. Taps only reach the listener through the
 * error text, which acts as the retry link.
 */
package com.rallato.clientapp.auth.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import com.rallato.client.identification.R
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.clientapp.vendor.utils.setViewVisible

/**
 * 二维码加载view
 */
class QrCodeLoadView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /** 二维码图片尺寸*/
    private val imageSize: Int = dpToPx(300)

    /**
     * Fixed width and height reported by onMeasure, whatever the parent offers, so the 300dp
     * images leave a 25dp margin on each side when centred.
     */
    private val frameSize: Int = dpToPx(350)

    /** 二维码*/
    private val qrCodeImage: AppCompatImageView

    /** 加载失败图片*/
    private val errorImage: AppCompatImageView

    /** 加载失败文字*/
    private val errorText: AppCompatTextView

    /** 加载中图片*/
    private val loadingImage: AppCompatImageView

    /** 加载中文字*/
    private val loadingText: AppCompatTextView

    /** 二维码点击事件 */
    private var qrCodeClickListener: OnQrCodeClickListener? = null

    /**
     * Children are added in this order, so later children draw on top: the error text, loading
     * image and loading text sit above the QR image.
     */
    init {
        qrCodeImage = AppCompatImageView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
            addView(it)
        }
        errorImage = AppCompatImageView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
            it.setImageResource(R.drawable.icon_qr_code_load_error)
            addView(it)
        }
        errorText = AppCompatTextView(context).also {
            it.setTextSizeDp(dpToPxFloat(26))
            it.setTextColor(ContextCompat.getColor(context, R.color.common_b3b3b3))
            // Only the error text forwards taps, and it does nothing until
            // setQrCodeONClickListener has stored a listener.
            it.setOnClickListener {
                qrCodeClickListener?.onClick()
            }
            it.text = SpannedString(SpannableStringBuilder().apply {
                append("二维码加载失败，")
                val blue = ContextCompat.getColor(context, R.color.common_427AFF)
                // Start is taken after the prefix is appended, so the blue span covers only the
                // resource string appended next, not the grey prefix.
                val start = length
                append(it.resources.getString(R.string.qr_code_load_str_1))
                setSpan(ForegroundColorSpan(blue), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            addView(it)
        }
        loadingImage = AppCompatImageView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
            it.setImageResource(R.drawable.icon_qr_code_loading)
            addView(it)
        }
        loadingText = AppCompatTextView(context).also {
            it.setTextSizeDp(dpToPxFloat(26))
            it.setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))
            it.text = "正在加载二维码..."
            addView(it)
        }
    }

    /**
     * The QR image, loading image and loading text are all centred on the same point. The error
     * pair is stacked from the top instead.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutCenter(qrCodeImage)
        layoutCenter(loadingImage)
        layoutCenter(loadingText)

        layoutCenterHorizontal(errorImage, 0)
        // This relies on errorImage being placed on the line above first, so its bottom is
        // current; with the 300dp image at top 0, the text starts at 312dp.
        layoutCenterHorizontal(errorText, errorImage.bottom + dpToPx(12))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first so each has a size before onLayout positions them, even
        // though the view's own size ignores the specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(frameSize, frameSize)
    }

    /**
     * 展示请求失败状态
     */
    fun showErrorState() {
        errorImage.setViewVisible(true)
        errorText.setViewVisible(true)
        loadingImage.setViewVisible(false)
        loadingText.setViewVisible(false)
        qrCodeImage.setViewVisible(false)
    }

    /**
     * 展示正在加载中状态
     */
    fun showLoadingState() {
        loadingImage.setViewVisible(true)
        loadingText.setViewVisible(true)
        qrCodeImage.setViewVisible(false)
        errorImage.setViewVisible(false)
        errorText.setViewVisible(false)
    }

    /**
     * 设置点击回调
     */
    fun setQrCodeONClickListener(listener: OnQrCodeClickListener) {
        qrCodeClickListener = listener
    }

    /**
     * 展示二维码
     *
     * @param url 二维码图片链接
     */
    fun setQrCodeView(url: String) {
        // The QR image becomes visible before the load starts, and the loading drawable serves as
        // its placeholder until the URL image arrives.
        qrCodeImage.setViewVisible(true)
        loadingImage.setViewVisible(false)
        loadingText.setViewVisible(false)
        errorImage.setViewVisible(false)
        errorText.setViewVisible(false)

        ImageLoader.loadImageWithPlaceholderAll(context, url, R.drawable.icon_qr_code_loading, qrCodeImage)
    }

    interface OnQrCodeClickListener {

        fun onClick()
    }
}
