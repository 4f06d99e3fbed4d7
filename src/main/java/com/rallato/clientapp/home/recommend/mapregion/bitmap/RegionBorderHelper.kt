/*
 * Brings a list of MapRegion outlines into one shared coordinate frame. calculateBorder finds the
 * bounding box of the outline points, and normalizeRegions moves the box's left/top corner to the
 * origin and flips y. offsetRegions and scaleRegions then shift or scale the same points. Every
 * method except calculateBorder changes the regions' PointF objects in place. So the border must
 * be computed before normalizing, and repeated calls add up.
 */
package com.rallato.clientapp.home.recommend.mapregion.bitmap

import android.graphics.PointF
import android.graphics.RectF
import com.rallato.clientapp.home.recommend.mapregion.MapRegion
import kotlin.math.max
import kotlin.math.min

class RegionBorderHelper {

    /**
     * 计算边界
     */
    fun calculateBorder(regionList: List<MapRegion>): RectF {
        val border = RectF()
        // The box is seeded from the first region's center, so it is not pulled toward 0,0. After
        // that, only outline points expand it, and an empty list returns an all-zero rect.
        regionList.firstOrNull()?.center?.apply {
            border.left = x
            border.right = x
            border.top = y
            border.bottom = y
        }

        regionList.forEach {
            it.areaList.forEach areaEach@{ area ->
                area.forEach {
                    expandBorder(border, it)
                }
            }
        }
        return border
    }

    fun normalizeRegions(regionList: List<MapRegion>, border: RectF) {
        regionList.forEach {
            normalizePoint(border, it.center)
            it.areaList.forEach areaEach@{ area ->
                area.forEach pointEach@{ point ->
                    normalizePoint(border, point)
                }
            }
        }
    }

    // 正则化点坐标
    private fun normalizePoint(border: RectF, point: PointF) {
        val left = border.left
        val top = border.top
        // Subtracting left/top, then mirroring y within the box height: top 10, height 50, y 20
        // becomes 10 and then 40.
        point.x -= left
        point.y -= top

        val height = border.height()
        point.y = (-1f * point.y) + height
    }

    // 拓张区域边界
    private fun expandBorder(border: RectF, point: PointF) {
        border.left = min(border.left, point.x)
        border.right = max(border.right, point.x)
        // top keeps the smallest y and bottom the largest, so height() is never negative.
        border.top = min(border.top, point.y)
        border.bottom = max(border.bottom, point.y)
    }

    fun offsetRegions(regionList: List<MapRegion>, delta: Float) {
        regionList.forEach {
            offsetPoint(it.center, delta)
            it.areaList.forEach areaEach@{ area ->
                area.forEach pointEach@{ point ->
                    offsetPoint(point, delta)
                }
            }
        }
    }

    // 偏移
    private fun offsetPoint(point: PointF, delta: Float) {
        // Only x moves; y is left as it was.
        point.x += delta
    }

    fun scaleRegions(regionList: List<MapRegion>, scale: Float, delta: Float) {
        regionList.forEach {
            scalePoint(it.center, scale, delta)
            it.areaList.forEach areaEach@{ area ->
                area.forEach pointEach@{ point ->
                    scalePoint(point, scale, delta)
                }
            }
        }
    }

    // 等比例缩放
    private fun scalePoint(point: PointF, scale: Float, delta: Float) {
        // Scaling is about the origin, and delta is then added to both axes: (10, 20) with scale 2
        // and delta 5 becomes (25, 45).
        point.x *= scale
        point.y *= scale
        point.offset(delta, delta)
    }
}
