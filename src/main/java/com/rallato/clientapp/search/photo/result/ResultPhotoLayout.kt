/*
 * Lays out a photo with a clip-selection frame over it, and below it a thumbnail row that can be
 * dragged up and down with its back button, a dark backdrop behind the row and a web fragment
 * container under the row. setPhotoUrl sizes the photo to the screen width and stores the scale
 * ratio, and onSizeChanged then works out the thumbnail row's lowest top, the photo's drag limit
 * and the two backdrop bitmaps. A vertical drag moves either the thumbnail row, with everything
 * below it, or the photo. On release the row animates to the nearer end, and locationListener
 * reports true for the top and false for the bottom. setSelectFrame converts image-pixel rects
 * with the stored ratio, and decodeRegion crops the loaded file, so setPhotoUrl has to come first.
 */
package com.rallato.clientapp.search.photo.result

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.renderscript.RSRuntimeException
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.toColorInt
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import app.image.bitmap.saveJpeg
import clip.ClipItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.result.view.PhotoClipFrameView
import app.image.saveToClipCache
import app.image.FastBlur
import app.image.RenderScriptBlur
import app.util.DensityUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Objects
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@SuppressLint("ClickableViewAccessibility")
class ResultPhotoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attrs, def) {

    /**
     * Full width; setPhotoUrl replaces the wrap-content height with the photo height scaled to the
     * screen width.
     */
    private val photoImageView = AppCompatImageView(context)
        .apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }

    // 选题框
    val clipFrameView = PhotoClipFrameView(context)
        .apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }

    /**
     * One interpolator instance is reused by every thumbnail animation.
     */
    private val animatorInterpolator by lazy { createInterpolator() }

    /**
     * Recorded on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures each drag's dy from
     * here.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    // 图片开始展开、闭合的 y 值
    private var photoMinY = 0
    /**
     * Upper clamp for the photo's top while it is dragged; the lower clamp is photoMinY.
     */
    private var photoMaxY = 0f
    /**
     * Photo y at touch down; the drag offset is added to it.
     */
    private var photoStartY = 0f
    // photoImageView 最近一次布局的 top, 图片高于 thumbnailRvMaxY 时用此值布局
    private var photoTopY: Int? = null

    // 按下时 thumbnailRv.y 的值
    private var thumbnailStartY = 0f

    /**
     * Its width is set in onMeasure to the layout width minus the back button's width.
     */
    val thumbnailRv = RecyclerView(context)
        .apply { layoutParams = ViewGroup.LayoutParams(-1, 108.dp) }

    // thumbnailRv 下方保留的高度
    private val spacing = 270.dp

    /**
     * Vertical space between the thumbnail row's bottom and the web container's top.
     */
    private val gap = 10.dp
    val webContainer = FragmentContainerView(context).apply {
        // A fixed id, so ResultFragment's restored web page finds its container after a recreation.
        id = R.id.photo_result_web_container
        setBackgroundColor(Color.WHITE)
        layoutParams = ViewGroup.LayoutParams(-1, -1)
    }

    /**
     * NaN means no photo has been set, and setSelectFrame returns early until setPhotoUrl stores a
     * ratio.
     */
    private var photoScaleRatio = Float.NaN
    /**
     * Last top the row was laid out at. It is null before the first layout, so the row starts at
     * thumbnailRvMaxY, and later layout passes keep a dragged position.
     */
    private var thumbnailRvY: Int? = null

    // `thumbnailRv.top`最大值
    private var thumbnailRvMaxY = 0

    /**
     * The expanded row stops right under the status bar.
     */
    private val thumbnailRvMinY
        get() = statusBarHeight

    /**
     * Back button, vertically centred on the thumbnail row by layoutThumbnailRow and
     * setViewYPositions.
     */
    val thumbnailBackIv = AppCompatImageView(context).apply {
        // 会有间隙, 所以做padding触发点击事件的目标更大
        val targetSize = 80.dp
        layoutParams = ViewGroup.LayoutParams(targetSize, 88.dp)
        setPadding(24.dp, 27.dp, 20.dp, 25.dp)
        setImageResource(R.drawable.ic_thumbnail_back)
    }

    /**
     * Backdrop behind the thumbnail row. It is measured at collapsedHeight plus the status bar
     * height and placed blurOffset above the row's top.
     */
    private val blurImageView = AppCompatImageView(context)
        .apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
    /**
     * Only one bitmap is shown at a time: blurredBitmap while the row is at its top, shadeBitmap
     * otherwise (see updateBackgroundBitmap).
     */
    private var blurredBitmap: Bitmap? = null
    private var shadeBitmap: Bitmap? = null

    private val headBlurOffset = 46.dp

    // blurImageView 初始比thumbnailRv高度高
    private var blurOffset = headBlurOffset
    /**
     * Fixed part of blurImageView's measured height; onMeasure adds the status bar height.
     */
    private val collapsedHeight = 192.dp

    /**
     * Half the system slop, so a drag is intercepted sooner than the platform default.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop / 2
    /**
     * Set when an animation starts and cleared when it ends; isAnimating reads it so a second
     * animation isn't started on top.
     */
    private var currentAnimator: Animator? = null
    private val animDuration = 200L

    // 是否正在拖动缩略图
    private var draggingThumbnail = false

    // 是否拖动到顶
    private val isThumbnailFirstTime
        get() = thumbnailRv.top == thumbnailRvMinY

    var locationListener: ((Boolean) -> Unit)? = null

    /**
     * Feeds the row's minimum top, the backdrop height and the web container height, so a change
     * requests a new layout; an equal value is ignored.
     */
    var statusBarHeight = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    /**
     * File that decodeRegion reads; for a GIF it is replaced by a JPEG copy once that copy is
     * written.
     */
    private var photoFile: File? = null

    private var regionStream: InputStream? = null

    private var gifJob: Job? = null

    /**
     * Order of addition is drawing order: photo and frame at the bottom, then the backdrop, the
     * back button, the row, and the web container on top.
     */
    init {
        addView(photoImageView)
        addView(clipFrameView)
        addView(blurImageView)
        addView(thumbnailBackIv)
        addView(thumbnailRv)
        addView(webContainer)
    }

    /**
     * Draws a vertical gradient from transparent at the top to opaque black at the bottom, at
     * blurImageView's measured size, and shows it at once. An existing bitmap that isn't recycled
     * is kept.
     */
    private fun createShadeBitmap() {
        if (shadeBitmap != null && shadeBitmap?.isRecycled == false) return
        val bg = Bitmap.createBitmap(
            blurImageView.measuredWidth, blurImageView.measuredHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bg)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            shader = LinearGradient(
                0f,
                0f,
                0f,
                blurImageView.measuredHeight.toFloat(),
                "#00000000".toColorInt(),
                "#FF000000".toColorInt(),
                Shader.TileMode.CLAMP
            )
        }

        canvas.drawRect(
            0f, 0f, blurImageView.measuredWidth.toFloat(), blurImageView.measuredHeight.toFloat(),
            paint
        )

        shadeBitmap = bg
        blurImageView.setImageBitmap(shadeBitmap)
    }

    /**
     * Each frame relays the row at the animated y and swaps the backdrop. On end the listener gets
     * to < from, so moving up, for example from 1236 to 72, reports true (expanded).
     */
    private fun animateThumbnailY(from: Float, to: Float) {
        ValueAnimator.ofFloat(from, to).apply {
            duration = animDuration
            interpolator = animatorInterpolator
            addUpdateListener {
                moveThumbnail(it.animatedValue as Float)
                updateBackgroundBitmap()
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) = Unit

                override fun onAnimationEnd(p0: Animator) {
                    currentAnimator = null
                    locationListener?.invoke(to < from)
                }

                override fun onAnimationCancel(p0: Animator) = Unit

                override fun onAnimationRepeat(p0: Animator) = Unit

            })
            start()
            currentAnimator = this
        }
    }

    /**
     * After interception sets draggingThumbnail, the row keeps following the finger even when it
     * moves above the row.
     */
    private fun isEventBelowThumbnail(y: Float): Boolean {
        return y >= thumbnailRv.y || draggingThumbnail
    }

    private fun isAnimating(): Boolean = currentAnimator?.isRunning ?: false

    /**
     * A null y places the row at thumbnailRvMaxY. The back button is centred on the row; for
     * example a 108dp row and an 88dp button give a 10dp offset. The web container starts gap
     * below the row.
     */
    private fun layoutThumbnailRow(y: Int? = null) {
        val top = y ?: thumbnailRvMaxY
        layoutWithDirection(thumbnailRv, 0, top, true)
        layoutWithDirection(blurImageView, 0, top - blurOffset)
        thumbnailRvY = top
        layoutWithDirection(
            thumbnailBackIv, 0,
            thumbnailRv.top + (thumbnailRv.measuredHeight - thumbnailBackIv.measuredHeight) / 2
        )

        layoutWithDirection(webContainer, 0, thumbnailRv.bottom + gap)
    }

    /**
     * Photo and frame share one top, and the value is saved so onLayout reuses it for a photo
     * taller than thumbnailRvMaxY.
     */
    private fun layoutPhoto(y: Int? = null) {
        val top = y ?: 0
        layoutWithDirection(
            photoImageView, 0, top
        )

        layoutWithDirection(clipFrameView, 0, top)
        photoTopY = top
    }

    /**
     * Lays the row out at y and also sets each view's y to the same position.
     */
    private fun moveThumbnail(y: Float) {
        layoutThumbnailRow(y.toInt())
        setViewYPositions(y)
    }

    private fun movePhoto(y: Float) = layoutPhoto(y.toInt())

    /**
     * The blurred bitmap is shown only when the row is fully expanded.
     */
    private fun updateBackgroundBitmap() = when {
        isThumbnailFirstTime -> blurImageView.setImageBitmap(blurredBitmap)
        else -> blurImageView.setImageBitmap(shadeBitmap)
    }

    // 直接设置缩略图行各 view 的 y
    private fun setViewYPositions(y: Float) {
        // Offsets match those in layoutThumbnailRow, so y and layout position agree.
        thumbnailRv.y = y
        blurImageView.y = y - blurOffset
        thumbnailBackIv.y =
            y + (thumbnailRv.measuredHeight - thumbnailBackIv.measuredHeight) / 2
        webContainer.y = y + thumbnailRv.measuredHeight + gap
    }

    /**
     * The clip frame needs the same ratio to map between image pixels and view pixels.
     */
    private fun setScalePhotoRatio(scalePhotoRatio: Float) {
        photoScaleRatio = scalePhotoRatio

        // 更新比例
        clipFrameView.ratio = scalePhotoRatio
    }

    /**
     * Decides in onLayout whether the photo keeps its dragged top or is centred above the
     * collapsed row.
     */
    private fun isPhotoTaller() = photoImageView.measuredHeight > thumbnailRvMaxY

    private fun createInterpolator() = AccelerateDecelerateInterpolator()

    /**
     * Fills a bitmap of the backdrop's size with semi-transparent black and blurs it with a factor
     * of 8. If RenderScript throws RSRuntimeException, FastBlur.stackBlur is used instead. An
     * existing, unrecycled result is kept.
     */
    private fun createBlurBitmap() {
        if (blurredBitmap != null && blurredBitmap?.isRecycled == false) return

        val bg = Bitmap.createBitmap(
            blurImageView.measuredWidth, blurImageView.measuredHeight,
            Bitmap.Config.ARGB_8888
        ).also {
            Canvas(it).drawRect(
                0f, 0f, blurImageView.measuredWidth.toFloat(), blurImageView.measuredHeight.toFloat(),
                Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.FILL
                    color = "#66000000".toColorInt()
                }
            )
        }
        // 模糊度
        val scaleRatio = 8

        blurredBitmap = try {
            RenderScriptBlur.blur(context, bg, scaleRatio)
        } catch (e: RSRuntimeException) {
           FastBlur.stackBlur(bg,scaleRatio,true)
        }
    }

    /**
     * 收起缩略图
     */
    fun collapseThumbnail() {
        // When the row is already at the bottom, the listener is told false at once and nothing
        // animates.
        if (thumbnailRv.top == thumbnailRvMaxY) {
            locationListener?.invoke(false)
            return
        }

        // A call made while an animation is running is dropped.
        if (!isAnimating()) {
            animateThumbnailY(thumbnailRv.y, thumbnailRvMaxY.toFloat())
        }
    }

    /**
     * 展开缩略图
     */
    fun expandThumbnail() {
        // When the row is already at the top, the listener is told true at once and nothing
        // animates.
        if (isThumbnailFirstTime) {
            locationListener?.invoke(true)
            return
        }
        if (!isAnimating()) {
            animateThumbnailY(thumbnailRv.y, thumbnailRvMinY.toFloat())
        }

    }

    fun setClipItems(items: List<ClipItem>, listener: (ClipItem) -> Unit) =
        clipFrameView.setSparkItems(items, listener)

    /**
     * On DOWN it snapshots the start positions. On MOVE it intercepts a vertical drag on the row,
     * or any drag on the photo that isn't on a clip-frame corner. Touches under the web
     * container's top, and small moves, go to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val curX = ev.x
        val curY = ev.y

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = curX
                touchDownY = curY
                photoStartY = photoImageView.y
                thumbnailStartY = thumbnailRv.y
                draggingThumbnail = false
            }

            MotionEvent.ACTION_MOVE -> {
                // 可以考虑 x,y 轴哪个移动距离更长一些...如果y轴，拦截
                val xMoveDistance = Math.abs(curX - touchDownX)
                val yMoveDistance = Math.abs(curY - touchDownY)
                // Movement inside the halved slop on both axes is not yet treated as a drag.
                if (xMoveDistance < touchSlop && yMoveDistance < touchSlop) {
                    return super.onInterceptTouchEvent(ev)
                }

                // True when the finger is above the web container's top, so touches on the web
                // page stay with it.
                val belowThumbnail = curY < webContainer.y
                if (!belowThumbnail) return super.onInterceptTouchEvent(ev)

                // On the row, a horizontal drag is left to the RecyclerView's scrolling, and a
                // vertical one becomes a row drag.
                if (curY >= thumbnailRv.y) {
                    if (xMoveDistance > yMoveDistance) return super.onInterceptTouchEvent(ev)
                    draggingThumbnail = true
                    return true
                }

                // 点在中间的四个角
                if (clipFrameView.isTouchCorner(curX, curY - clipFrameView.top)) {
                    // Corner touches go to the clip frame for resizing; curY is converted into the
                    // frame's own coordinates first.
                    return super.onInterceptTouchEvent(ev)
                }

                // 只在图片上滑动，才移动图片位置
                return true
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A photo shorter than thumbnailRvMaxY is centred above it; for example a max of 1200 and a
     * photo of 800 give a top of 200. A taller photo keeps photoTopY, which is 0 before any drag.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        when {
            // photoImageView高度大于thumbnailRvMaxY
            isPhotoTaller() -> layoutPhoto(photoTopY)
            else -> {
                val allHeight = thumbnailRvMaxY
                val top = (allHeight - photoImageView.measuredHeight) / 2

                layoutWithDirection(photoImageView, 0, top)

                // When the frame's height differs from the photo's, the frame is centred
                // vertically on the photo.
                if (clipFrameView.disallowedClipVertical) {
                    val clTop = top + (photoImageView.measuredHeight - clipFrameView.measuredHeight) / 2
                    layoutWithDirection(clipFrameView, 0, clTop)
                } else {
                    layoutWithDirection(clipFrameView, 0, top)
                }
            }
        }

        // Relays the row at its last position, so a layout pass doesn't undo a drag.
        layoutThumbnailRow(thumbnailRvY)
    }

    /**
     * The web container's height is the total height minus the row, the status bar and the gap;
     * for example 2400 − 324 − 72 − 30 gives 1974. With the row expanded, it fills the rest of the
     * screen.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val allHeight = getMeasureSize(heightMeasureSpec)

        measureChild(photoImageView, widthMeasureSpec, heightMeasureSpec)
        measureChild(
            clipFrameView, makeExactSpec(photoImageView.measuredWidth),
            makeExactSpec(photoImageView.measuredHeight)
        )
        measureChild(thumbnailBackIv, widthMeasureSpec, heightMeasureSpec)
        // The width comes from the current spec, as measuredWidth is still 0 on the first pass.
        measureChild(
            thumbnailRv, makeExactSpec(getMeasureSize(widthMeasureSpec) - thumbnailBackIv.measuredWidth),
            heightMeasureSpec
        )
        measureChild(
            blurImageView, widthMeasureSpec,
            makeExactSpec(collapsedHeight + statusBarHeight)
        )
        measureChild(
            webContainer, widthMeasureSpec,
            makeExactSpec(allHeight - thumbnailRv.measuredHeight - thumbnailRvMinY - gap)
        )

        setMeasuredDimension(getMeasureSize(widthMeasureSpec), allHeight)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Example: height 2400, spacing 810, gap 30 and row 324 put the collapsed row's top at
        // 1236.
        thumbnailRvMaxY = measuredHeight - spacing - gap - thumbnailRv.measuredHeight
        // This is how far up a photo taller than thumbnailRvMaxY may be dragged. It is capped at
        // 0, so a shorter photo gets 0.
        photoMinY = (thumbnailRvMaxY - photoImageView.measuredHeight).coerceAtMost(0)

        // Corner views may reach the full height of the frame.
        clipFrameView.maxCornerViewBottom = clipFrameView.measuredHeight

        // 图片与选框高度不一致时禁止纵向裁剪
        clipFrameView.disallowedClipVertical = photoImageView.measuredHeight != clipFrameView.measuredHeight
        // The backdrop sits higher by the status bar height, so it also covers that area when the
        // row is expanded.
        blurOffset = headBlurOffset + statusBarHeight

        // Each bitmap is built once at the first valid size; later size changes reuse it.
        createShadeBitmap()
        createBlurBitmap()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val curY = event.y
        when (event.actionMasked) {
            // DOWN is consumed only while no animation runs; during an animation it goes to the
            // superclass.
            MotionEvent.ACTION_DOWN -> if (!isAnimating()) return true

            // Example: with a min of 72 and a max of 1236 the midpoint is 654, so a top of 600
            // expands and a top of 700 collapses.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when {
                    // On release, the row settles at the nearer end. A top in the upper half of
                    // its range expands the row, otherwise it collapses.
                    thumbnailRv.top <= (thumbnailRvMinY + thumbnailRvMaxY) / 2 -> expandThumbnail()
                    else -> collapseThumbnail()
                }

                return true
            }

            // The new position is the start position plus dy, clamped to the range of whichever
            // target is moving.
            MotionEvent.ACTION_MOVE -> {
                val belowThumbnail = isEventBelowThumbnail(curY)
                val dy = curY - touchDownY
                val startY: Float
                val minY: Float
                val maxY: Float
                val moveFun: (Float) -> Unit
                when {
                    belowThumbnail -> {
                        startY = thumbnailStartY
                        minY = thumbnailRvMinY.toFloat()
                        maxY = thumbnailRvMaxY.toFloat()
                        moveFun = { y: Float ->
                            moveThumbnail(y)
                            updateBackgroundBitmap()
                        }
                    }
                    else -> {
                        minY = photoMinY.toFloat()
                        maxY = photoMaxY
                        // A photo no taller than thumbnailRvMaxY has an empty range (0 to 0), so
                        // the move is consumed and nothing moves.
                        if (minY >= maxY) return true
                        startY = photoStartY
                        moveFun = { y: Float -> movePhoto(y) }
                    }
                }
                moveFun(startY.plus(dy).coerceIn(minY, maxY))
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    // 按屏幕宽度缩放图片高度，裁剪时按此比例换算选框位置
    fun setPhotoUrl(url: String) {
        // Reads only the image's size, without decoding its pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(url, opts)
        val screenWidth = DensityUtils.getScreenWidth(context)
        // Example: screen 1080, image 4000×3000 gives a ratio of 0.27 and a view height of 810.
        val photoRatio = screenWidth / opts.outWidth.toFloat()

        val newHeight = opts.outHeight * photoRatio
        // view.height的可能要是int
        val photoHeight = ceil(newHeight).toInt()
        photoImageView.layoutParams = photoImageView.layoutParams.apply {
            height = photoHeight
        }
        opts.apply {
            inJustDecodeBounds = false
            outWidth = screenWidth
            outHeight = photoImageView.layoutParams.height
        }
        photoFile = File(url)
        val fileType = photoFile!!.extension.lowercase()
        // For a GIF, Glide decodes a bitmap on the IO dispatcher, which is written as a JPEG to
        // the cache file searchPic in place of the previous one and then displayed. If decoding
        // fails the coroutine ends, and photoFile stays the GIF.
        if (fileType.contains("gif")) {
            gifJob = MainScope().launch {
              val bitmap= async(Dispatchers.IO){
                   try {
                       Glide.with(this@ResultPhotoLayout).asBitmap().load(photoFile).
                       skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).submit()
                           .get()
                   } catch (e: Exception) {
                       null
                   }
               }.await() ?: return@launch
                val file = File(context.cacheDir, "searchPic")
                if (file.exists()){
                    file.delete()
                }
                bitmap.saveJpeg(file)
                photoFile=file
                Glide.with(this@ResultPhotoLayout).load(bitmap).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                    .into(photoImageView)
            }
        } else {
            // Other formats load directly, and photoFile stays the original file.
            Glide.with(this).asBitmap().load(url).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                .into(photoImageView)
        }

        // The ratio is stored right away, before the image has finished loading.
        setScalePhotoRatio(photoRatio)
    }

    /**
     * The item's rect is in image pixels and is scaled into view pixels; for example a left of
     * 1000 at ratio 0.27 becomes 270.
     */
    fun setSelectFrame(chipPic: ClipItem) {
        if (photoScaleRatio.isNaN()) return
        val rect=chipPic.rect
        Objects.toString(rect)
        val ratio = photoScaleRatio
        clipFrameView.setSelectedRect(
            rect.left * ratio,
            rect.top * ratio, rect.right * ratio,
            rect.bottom * ratio
        )
    }

    /**
     * Cancels any pending GIF conversion, so it cannot write to this view after detachment.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gifJob?.cancel()
        gifJob = null
    }

    /**
     * Closes any earlier stream, decodes the given rect of photoFile in image-pixel coordinates,
     * saves the crop with saveToClipCache and returns its path. It returns null when no photo has
     * been set. The stream is closed by use.
     */
    fun decodeRegion(rect: Rect): String? {
        try {
            regionStream?.close()
        }catch (_:IOException){

        }
        return photoFile?.let {
            regionStream= FileInputStream(it)
            regionStream!!.use { stream ->
                val decoder = BitmapRegionDecoder.newInstance(stream, true)
                val bitmap = decoder.decodeRegion(rect, null)
                decoder.recycle()
                val path = saveToClipCache(context, bitmap)
                bitmap.recycle()
                path
            }
        }
    }
}
