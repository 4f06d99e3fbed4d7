/*
 * Fixed-size interactive tile that renders through a ServicesItemDrawable. setData loads the logo
 * with Glide unless the item is WAIT, then hands the bean to the drawable. currentIconUrl tracks
 * the latest request so that late Glide results for an earlier item are dropped. Touch events go
 * to the normal click handling and are also passed to dragCallback as raw screen coordinates.
 * setEditTypeView forwards edit-mode changes to the drawable.
 */
package com.rallato.clientapp.home.newservices.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean.EditType
import com.tencent.mars.xlog.Log
import home.services.ui.commonDimen120
import home.services.ui.commonDimen68
import home.services.ui.dpSize124
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target

/**
 * Describe: 支持交互(点击、长按、拖动)
 */
class ServicesItemView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomView(context, attr, def) {

    private val width = context.commonDimen120
    private val height = context.dpSize124
    private val drawable: ServicesItemDrawable = ServicesItemDrawable(context)
    private val iconSize = context.commonDimen68

    /**
     * 外部回调
     */
    var dragCallback: DragCallback? = null

    /**
     * Starts as the drawable's default bean and is used only for the equality check in setData;
     * after setData, getData returns the same instance.
     */
    private var data: ServicesItemBean = drawable.getData()
    fun getData(): ServicesItemBean {
        return drawable.getData()
    }
    fun setData(newData: ServicesItemBean) {
        // Compares with equals, so an equal bean skips both the icon reload and the text update.
        if (data == newData){
            return
        }
        data = newData
        // WAIT items show the empty icon, and clearing currentIconUrl makes the callbacks of any
        // load still in flight ignore their result.
        if(newData.editType != EditType.WAIT){
            // 不是待配置
            loadIcon(newData.applicationLogo)
        } else {
            currentIconUrl = null
        }

        // This runs after loadIcon starts, but the load callbacks may come later and set the icon
        // of the current url.
        drawable.setData(newData)
        postInvalidate()
    }

    /**
     * Volatile because it is written by setData and read inside Glide's listener callbacks.
     */
    @Volatile
    private var currentIconUrl: String? = null

    private val requestOptions: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transform(CenterCrop(), CircleCrop())

    /**
     * 加载Logo数据
     */
    private fun loadIcon(url: String) {
        // Adds image-processing query parameters that ask for an iconSize square at quality 75 in
        // WebP format.
        val iconUrl = "$url?x-oss-process=image/resize,w_$iconSize,h_$iconSize/quality,q_75/format,webp"
        // Recorded before the request starts so both callbacks can compare their model against it.
        currentIconUrl = iconUrl
        val target = Glide.with(this)
            .asDrawable()
            .load(iconUrl)
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // The model is the iconUrl string; a failure for an older request is dropped.
                    // Returning true tells Glide the failure was handled.
                    if (model != currentIconUrl) return true
                    drawable.setDefaultIcon()
                    postInvalidate()
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Result for a superseded url: ignored.
                    if (model != currentIconUrl) return false
                    drawable.setIconDrawable(resource)
                    postInvalidate()
                    return false
                }
            })
        // submit() loads into a future target that is not a view, so the image reaches the screen
        // only through the listener above.
        target.submit()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the callback reference on detach so the view does not hold its owner, as the
        // interface comment warns.
        dragCallback = null
    }

    override fun onDraw(canvas: Canvas) {
        // Bounds are reset on every draw to the fixed size used in onMeasure.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores both measure specs; the view is always width by height.
        setMeasuredDimension(width, height)
    }

    /**
     * 交互传递
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        /**
         * 若View自身处理了事件 super返回true,若未处理 返回false
         */
        val result = super.onTouchEvent(event)
        // Raw coordinates are screen-relative, so the callback receives positions that do not
        // depend on where this view lies.
        val rawX = event.rawX
        val rawY = event.rawY
        Log.d("ServicesItemView", "onTouchEvent result:${result} actionMasked:${MotionEvent.actionToString(event.actionMasked)}")
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // If super returns false for ACTION_DOWN, Android delivers no later events of that
                // gesture, so move and end arrive only while the view is clickable or
                // long-clickable.
                dragCallback?.onDragStart(rawX, rawY)
            }

            MotionEvent.ACTION_MOVE -> {
                dragCallback?.onDragMove(rawX, rawY)
            }

            // CANCEL also ends the drag, so the callback always receives an end event, even when a
            // parent takes over the gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragCallback?.onDragEnd(rawX, rawY)
            }
        }
        return result
    }

    /**
     * 内部组件可设置view类型
     */
    fun setEditTypeView(type: EditType = getData().editType) {
        drawable.applyEditType(type)
        invalidate()
    }
}
