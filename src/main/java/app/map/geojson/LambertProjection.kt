/*
 * Converts latitude and longitude in degrees into planar x/y with a conic formula. n is the mean
 * of the sines of the two standard parallels, rho depends only on latitude, and theta depends only
 * on the offset from the central meridian. Every parameter is fixed at construction and each call
 * recomputes the constants, so the object holds no changing state.
 */
package app.map.geojson

/**
 * 圆锥投影坐标换算类
 *
 */

class LambertProjection constructor(
    private val centralMeridian: Double, //中央经线
    private val originLatitude: Double, //原点纬度
    private val standardParallel1: Double, //第一标准纬线
    private val standardParallel2: Double, //第二标准纬线
    private val falseEasting: Double, // 东偏移量
    private val falseNorthing: Double, // 北偏移量
    private val scaleFactor: Double // 尺度
) {

    //返回投影后的平面坐标 [x, y]
    fun project(latitude: Double, longitude: Double): DoubleArray {
        // 将角度转换为弧度
        val latRad = Math.toRadians(latitude)
        val lonRad = Math.toRadians(longitude)
        val lat0Rad = Math.toRadians(originLatitude)
        val lon0Rad = Math.toRadians(centralMeridian)
        val lat1Rad = Math.toRadians(standardParallel1)
        val lat2Rad = Math.toRadians(standardParallel2)

        // n divides rho and y0, so the two standard parallels must not have sines that sum to zero
        // (30 and -30, for example).
        val n = (Math.sin(lat1Rad) + Math.sin(lat2Rad)) / 2
        val denominator = Math.pow(Math.cos(lat1Rad), 2.0) + 2 * n * Math.sin(lat1Rad)
        val sqrtDenominator = Math.sqrt(denominator - 2 * n * Math.sin(lat0Rad))
        val y0 = scaleFactor * sqrtDenominator / n
        val theta = scaleFactor * n * (lonRad - lon0Rad)
        val rho = scaleFactor * Math.sqrt(denominator - 2 * n * Math.sin(latRad)) / n
        // 计算投影坐标
        val x = rho * Math.sin(theta) + falseEasting
        // At originLatitude and centralMeridian, theta is 0 and rho equals y0, so that point lands
        // exactly on (falseEasting, falseNorthing).
        val y = y0 - rho * Math.cos(theta) + falseNorthing

        return doubleArrayOf(x, y)
    }
}
