/*
 * Streams a GeoJSON FeatureCollection through Gson's JsonReader into a MapBean holding a version
 * and a list of regions, projecting each coordinate onto a plane along the way. parse hands the
 * features array to parseFeatures. For each feature, parseFeatures reads the properties into a
 * MapRegion and flattens the geometry through parsePolygon, parseRing and parsePoint into a list
 * of point lists. Each helper consumes exactly the JSON value it opens, leaving the reader just
 * past it. A feature's points are attached only after its whole object is read, so properties and
 * geometry may come in either order.
 */
package app.map.geojson

import android.graphics.PointF
import com.google.gson.stream.JsonReader
import com.rallato.clientapp.home.recommend.mapregion.MapBean
import com.rallato.clientapp.home.recommend.mapregion.MapRegion
import com.tencent.mars.xlog.Log

/**
 * 自定义地图geojson数据解析器
 *
 */
class MapGeoJsonParser {
    //投影换算
    private val projection = LambertProjection(
        centralMeridian = 105.0,
        originLatitude = 0.0,
        standardParallel1 = 25.0,
        standardParallel2 = 47.0,
        falseEasting = 0.0,
        falseNorthing = 0.0,
        scaleFactor = 1.0
    )

    /**
     * A missing key keeps its default, an empty version or no regions. A repeated key overwrites
     * the earlier value. Reader errors are not caught here and reach the caller.
     */
    fun parse(reader: JsonReader): MapBean {
        var version: String = ""
        var features: List<MapRegion> = emptyList()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "version" -> {
                    version = reader.nextString()
                    Log.d("MapRepository", "scanMapJson version:${version}")
                }

                "features" -> {
                    //地图区域数据
                    features = parseFeatures(reader)
                }

                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        return MapBean(features, version)
    }

    //解析features数组
    private fun parseFeatures(reader: JsonReader): List<MapRegion> {
        val features = mutableListOf<MapRegion>()
        reader.beginArray()
        while (reader.hasNext()) {
            var region: MapRegion? = null
            val areaList = mutableListOf<List<PointF>>()
            reader.beginObject()
            while (reader.hasNext()) {
                val propName: String = reader.nextName()
                if (propName == "properties") {
                    //地图区域属性数据
                    region = try {
                        // NumberFormatException extends IllegalArgumentException, so it is caught
                        // first and rethrown: a bad number fails the whole parse, while only the
                        // missing-center exception drops this feature. That exception is thrown
                        // after the properties object is closed, so reading continues cleanly.
                        parseProperties(reader)
                    } catch (e: NumberFormatException) {
                        throw e
                    } catch (e: IllegalArgumentException) {
                        //缺少中心点的区域丢弃
                        null
                    }
                    continue
                }
                if (propName == "geometry") {
                    reader.beginObject()
                    // type is known only if it comes before coordinates in the geometry object.
                    // Otherwise it is still empty, and the coordinates are read with MultiPolygon
                    // nesting.
                    var type = ""
                    while (reader.hasNext()) {
                        val geometryProp: String = reader.nextName()
                        if (geometryProp == "type") {
                            //地图区域数据类型（多边形/多个多边形）
                            type = reader.nextString()
                        } else if (geometryProp == "coordinates") {
                            // Polygon coordinates are a list of rings, and any other type is read
                            // as a list of such polygons. Every ring of every polygon, outer or
                            // hole, goes flat into areaList: two polygons, one of them with a
                            // hole, give three entries.
                            if (type == "Polygon") {
                                //单个多边形
                                parsePolygon(reader, areaList)
                            } else {
                                //多个多边形-循环解析单个多边形
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    parsePolygon(reader, areaList)
                                }
                                reader.endArray()
                            }
                        } else {
                            reader.skipValue()
                        }
                    }
                    reader.endObject()
                    continue
                }
                reader.skipValue()
            }
            reader.endObject()
            Log.d("MapRepository", "scanRegionDetail areaList.size:${areaList.size}")
            // A feature without a region still has its geometry read, which is then discarded. A
            // kept region gets the collected rings through copy.
            region?.let { features.add(it.copy(areaList = areaList)) }
        }
        reader.endArray()
        Log.d("MapRepository", "scanRegionDetail regionList.size:${features.size}")
        return features
    }

    //解析properties数据
    private fun parseProperties(reader: JsonReader): MapRegion {
        var id = ""
        var name = ""
        var center: PointF? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // center, centroid and cp all set the center, and id or adcode set the id, so when
            // several appear the last one read wins. nextString also returns a numeric adcode as
            // text.
            when (reader.nextName()) {
                "name" -> {
                    //多边形（省|市|区县）名称
                    name = reader.nextString()
                    Log.d("MapRepository", "scanRegionProperties name:${name}")
                }

                "center", "centroid", "cp" -> {
                    //多边形中心点
                    reader.beginArray()
                    // The center is projected like any polygon point, so it uses the same plane
                    // coordinates. Its array must hold exactly a longitude then a latitude.
                    center = parsePoint(reader)
                    Log.d("MapRepository", "scanRegionProperties center:${center}")
                    reader.endArray()
                }

                "id", "adcode" -> {
                    //多边形（省|市|区县）id
                    id = reader.nextString()
                    Log.d("MapRepository", "scanRegionProperties id:${id}")
                }

                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing center throws, and the caller then drops just this feature.
        return center?.let {
            MapRegion(id = id, name = name, center = it)
        } ?: throw IllegalArgumentException("没有Center信息")
    }

    //解析单个多边形信息
    private fun parsePolygon(reader: JsonReader, areaList: MutableList<List<PointF>>) {
        reader.beginArray()
        while (reader.hasNext()) {
            areaList.add(parseRing(reader))
        }
        reader.endArray()
    }

    //解析坐标集合
    private fun parseRing(reader: JsonReader): List<PointF> {
        val points = mutableListOf<PointF>()

        reader.beginArray()
        // Each position array is read two numbers at a time, so a plain [lon, lat] yields one
        // point.
        while (reader.hasNext()) {
            reader.beginArray()
            while (reader.hasNext()) {
                points.add(parsePoint(reader))
            }
            reader.endArray()
        }
        reader.endArray()
        return points
    }

    //解析坐标点，并转平面坐标
    private fun parsePoint(reader: JsonReader): PointF {
        // GeoJSON lists longitude first while project takes latitude first, hence the swapped
        // arguments. The Double results are narrowed to Float.
        val longitude = reader.nextDouble()
        val latitude = reader.nextDouble()
        val projectedPoint = projection.project(latitude, longitude)
        return PointF(projectedPoint[0].toFloat(), projectedPoint[1].toFloat())
    }
}
