/*
 * Draws a map as three bitmap layers and turns taps into region hits. setBitmaps swaps in the
 * outline and region bitmaps, decodes a texture, and then either redraws or requests layout.
 * onMeasure sizes the view to the region bitmap, and onDraw masks the texture with the outline
 * before drawing the region bitmap on top. onTouchEvent tracks whether a gesture passed the touch
 * slop. A tap without movement starts a coroutine that tests the regionList polygons on the IO
 * dispatcher, then reports the hit region, or null, with the tap point to clickCallback back on
 * the main thread.
 */
package com.rallato.clientapp.home.map.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.recommend.mapregion.MapRegion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.roundToInt

class HomeMapView @JvmOverloads constructor(mContext: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomView(mContext, attr, def) {

    private var backgroundTexture: Bitmap? = null
    private var mapBitmap: Bitmap? = null
    private var regionBitmap: Bitmap? = null

    /**
     * Invoked on the main thread with the first region whose area contains the tap, or null, plus
     * the tap point in view coordinates.
     */
    var clickCallback: ((region: MapRegion?, pivot: PointF) -> Unit)? = null

    /**
     * Area points are compared directly with touch coordinates, so they must be in this view's
     * pixel space. Areas with fewer than two points are ignored.
     */
    var regionList = listOf<MapRegion>()

    private var touchDownX = 0f
    private var touchDownY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Sticky per gesture: once either axis passes touchSlop it stays true until the next
     * ACTION_DOWN.
     */
    private var touchMoved: Boolean = false

    private val scope: CoroutineScope = MainScope()
    /**
     * Holds only the latest tap's hit test, because each new tap cancels the previous job.
     */
    private var clickJob: Job? = null

    /**
     * Whole-bitmap source rects and view-space destination rects, filled by setBitmaps and
     * updateBitmaps so onDraw allocates nothing.
     */
    private val mapRect = Rect()
    private val mapDest = RectF()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val xferMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    private val textureRect = Rect()

    private val regionRect = Rect()
    private val regionDest = RectF()

    init {
        // DST_IN 混合使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val clickX = event.x
        val clickY = event.y
        return when (event.actionMasked) {
            // Returning true on DOWN keeps the MOVE and UP events of this gesture coming to this
            // view.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = clickX
                touchDownY = clickY
                touchMoved = false
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: with touchSlop 16, a move of 10 px right and 20 px down marks the
                // gesture as moved, because the y distance exceeds the slop.
                touchMoved = touchMoved || abs(clickX - touchDownX) > touchSlop || abs(clickY - touchDownY) > touchSlop
                if (touchMoved) {
                    super.onTouchEvent(event)
                } else {
                    true
                }
            }
            // An UP after movement is consumed without a click.
            MotionEvent.ACTION_UP -> {
                if (!touchMoved) {
                    performClickRegion(clickX, clickY)
                }
                true
            }
            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    /**
     * regionList is read once on the main thread before the switch to IO, so replacing the list
     * during the test does not affect this tap.
     */
    private fun performClickRegion(eventX: Float, eventY: Float) {
        clickJob?.cancel()
        clickJob = scope.launch {
            val mapRegionList = regionList
            var clickRegion: MapRegion? = null
            withContext(Dispatchers.IO) {
                val path = Path()
                val pathBounds = RectF()
                mapRegionList.forEach { region ->
                    val areas = region.areaList
                    areas.forEach { areaPoints ->
                        val rr = Region()
                        areaPoints.takeIf {
                            it.size > 1
                        }?.also { areaNotNull ->
                            val first = areaNotNull.firstOrNull() ?: return@also
                            // path and pathBounds are local to this hit test, so overlapping taps
                            // never share them.
                            path.let {
                                it.reset()
                                it.moveTo(first.x, first.y)
                                for (index in 1 until areaNotNull.size) {
                                    areaNotNull[index].also { area ->
                                        it.lineTo(area.x, area.y)
                                    }
                                }
                                it.close()
                                it.computeBounds(pathBounds, true)
                                // The clip Region is the path's bounds, with left/top truncated
                                // and right/bottom rounded up, so the clip never cuts the
                                // rasterized polygon short.
                                rr.setPath(
                                    it,
                                    Region(
                                        pathBounds.left.toInt(),
                                        pathBounds.top.toInt(),
                                        Math.ceil(pathBounds.right.toDouble()).toInt(),
                                        Math.ceil(pathBounds.bottom.toDouble()).toInt()
                                    )
                                )
                            }
                            // Tap coordinates are rounded to whole pixels. return@withContext ends
                            // the search over all regions at the first match, so list order
                            // settles overlapping areas.
                            if (rr.contains(eventX.roundToInt(), eventY.roundToInt())) {
                                // 找到对应的 region
                                clickRegion = region
                                return@withContext
                            }
                        }
                    }
                }
            }
            // This runs on the main thread again. A job canceled by a newer tap stops at
            // withContext's return and never calls back.
            clickRegion.let {
                if (it != null) {
                    clickCallback?.invoke(it, PointF(eventX, eventY))
                } else {
                    clickCallback?.invoke(null, PointF(eventX, eventY))
                }
            }
        }
    }

    /**
     * Cancels the pending hit test so no callback arrives after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickJob?.cancel()
    }

    /**
     * The region bitmap is drawn 1:1 from the view's origin. The map is centered horizontally
     * within it and stretched to its full height. Example: a region 1000 px wide and a map 800 px
     * wide give mapLeft 100 and mapDest 100..900. Odd differences round down.
     */
    private fun updateBitmaps(regionBitmap: Bitmap, mapBitmap: Bitmap) {
        this.mapBitmap = mapBitmap
        this.regionBitmap = regionBitmap

        mapRect.set(0, 0, mapBitmap.width, mapBitmap.height)

        regionRect.set(0, 0, regionBitmap.width, regionBitmap.height)
        regionDest.set(
            0f, 0f, regionBitmap.width.toFloat(), regionBitmap.height.toFloat()
        )
        val mapLeft = ((regionBitmap.width - mapBitmap.width) / 2).toFloat()
        mapDest.set(mapLeft, regionDest.top, mapLeft + mapBitmap.width, regionDest.bottom)
    }

    /**
     * Returns early when both bitmaps are unchanged. Otherwise the texture is decoded on the
     * calling thread. If the view already measures as large as the new region bitmap, a redraw is
     * enough; otherwise requestLayout lets onMeasure take the new size.
     */
    fun setBitmaps(mapBitmap: Bitmap, regionBitmap: Bitmap, isChinaMap: Boolean) {
        if (this.mapBitmap == mapBitmap && this.regionBitmap == regionBitmap) {
            return
        }

        val textureBitmap = BitmapFactory.decodeResource(
            resources, if (isChinaMap) R.drawable.map_texture_china else R.drawable.map_texture_region
        )

        textureRect.set(0, 0, textureBitmap.width, textureBitmap.height)

        backgroundTexture = textureBitmap

        updateBitmaps(regionBitmap, mapBitmap)

        if (measuredWidth == regionBitmap.width && measuredHeight == regionBitmap.height) {
            invalidate()
        } else {
            requestLayout()
        }
    }

    /**
     * The texture is stretched into mapDest. The outline is then drawn with DST_IN, which keeps
     * texture pixels only where the outline is opaque, scaled by its alpha. The shared paint's
     * xfermode is reset before the region layer so that layer draws normally over the whole view.
     */
    override fun onDraw(canvas: Canvas) {
        // 将源图输出
        // 视图纹理（受透明度柔化）
        paint.xfermode = null
        backgroundTexture?.also {
            canvas.drawBitmap(it, textureRect, mapDest, paint)
        }
        // 地图轮廓
        paint.xfermode = xferMode
        mapBitmap?.also {
            canvas.drawBitmap(it, mapRect, mapDest, paint)
        }
        paint.xfermode = null
        regionBitmap?.also {
            canvas.drawBitmap(it, regionRect, regionDest, paint)
        }
    }

    /**
     * Ignores the parent's specs. The view is exactly the region bitmap's size, and 0×0 until
     * setBitmaps is called.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dw = regionBitmap?.width ?: 0
        val dh = regionBitmap?.height ?: 0

        setMeasuredDimension(dw, dh)
    }
}
