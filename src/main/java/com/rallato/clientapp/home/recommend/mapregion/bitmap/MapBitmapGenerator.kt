package com.rallato.clientapp.home.recommend.mapregion.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.rallato.clientapp.home.recommend.mapregion.MapRegion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import observation.EnterpriseObservationData
import org.json.JSONObject
import recommend.mapstyle.MapGeneratorParam
import kotlin.math.ceil
import kotlin.math.max

/**
 * Draws the region map of the enterprise observation platform. The regions' points are moved into
 * the bitmaps' own space (normalized, then scaled to the card width), so the map view can match a
 * tap against the same region list. The map bitmap is the filled outline (it masks the texture);
 * the region bitmap holds the borders and the region names.
 */
class MapBitmapGenerator(private val context: Context) {

    private val borderHelper = RegionBorderHelper()

    fun generate(param: MapGeneratorParam, params: JSONObject): Flow<EnterpriseObservationData> = flow {
        val regions = param.mapBean.regionList
        val border = borderHelper.calculateBorder(regions)
        borderHelper.normalizeRegions(regions, border)
        val metrics = context.resources.displayMetrics
        val padding = 8f * metrics.density
        val targetWidth = metrics.widthPixels - 4 * padding
        val scale = if (border.width() > 0f) targetWidth / border.width() else 1f
        borderHelper.scaleRegions(regions, scale, padding)

        val width = max(1, ceil(border.width() * scale + 2 * padding).toInt())
        val height = max(1, ceil(border.height() * scale + 2 * padding).toInt())
        val mapBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val regionBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = metrics.density
            color = Color.parseColor("#A6C8FF")
        }
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            textSize = 10f * metrics.density
            color = Color.parseColor("#333333")
        }
        val mapCanvas = Canvas(mapBitmap)
        val regionCanvas = Canvas(regionBitmap)
        regions.forEach { region ->
            val path = region.toPath()
            mapCanvas.drawPath(path, fill)
            regionCanvas.drawPath(path, stroke)
            regionCanvas.drawText(region.getDisplayName(), region.center.x, region.center.y, text)
        }
        emit(EnterpriseObservationData(param.mapReportData, param.mapBean, mapBitmap, regionBitmap, params))
    }

    private fun MapRegion.toPath(): Path = Path().apply {
        areaList.forEach { area ->
            area.forEachIndexed { index, point ->
                if (index == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
            }
            close()
        }
    }
}
