/*
 * Sorts a region JSON object into a MapStyle by its provinceName, cityName and distName fields.
 * The province is checked first, then whether a city is present, then whether a district is
 * present, with isCityOrSpecialRegion and isZhiXiaCounty as the name tests. Two branches rewrite
 * params in place, so callers reading params afterwards see the changed fields.
 */
package recommend.mapstyle

import com.tencent.mars.xlog.Log
import org.json.JSONObject

/**
 * 解析map样式；部分情况下会改写params中的城市/区县字段 *
 * */
fun parseMapStyle(params: JSONObject): MapStyle {
    // optString gives an empty string for an absent key, so the blank checks below treat missing
    // fields like empty ones.
    val provinceName = params.optString("provinceName")
    val cityName = params.optString("cityName")
    val distName = params.optString("distName")
    Log.d(
        "MapBitmapBean",
        "getGenerateMapStyle provinceName:${provinceName} " +
                "cityName:${cityName} distName:${distName}"
    )
    if (provinceName.isNullOrBlank()) return MapStyle.UnknownStyle
    if (cityName.isNullOrBlank()) {
        if (isCityOrSpecialRegion(provinceName)) {
            //直辖市或特别行政区
            return MapStyle.OverseasStyle
        } else {
            //是非直辖市的省份
            return MapStyle.ProvinceOnlyStyle
        }
    } else {
        if (distName.isNullOrBlank()) {
            //cityName不为空，distName为空
            if (isCityOrSpecialRegion(provinceName)) {
                //是直辖的市
                return MapStyle.OverseasStyle
            } else {
                if (isZhiXiaCounty(cityName)) {
                    //是省|特别行政区下的直辖县
                    return MapStyle.ZhiXiaCityStyle
                } else {
                    //按cityCode前4位识别省直辖的县级市，改写为“直辖县级”下的一级
                    val cityCode = params.optString("cityCode")
                    // Only the first four characters of cityCode choose the branch. For example,
                    // "419001" matches the first branch: cityCode becomes "419000", the old
                    // cityName and cityCode move into distName and distCode, and ZhiXiaCountyNext
                    // gets the old name. A code that matches no prefix, including one shorter than
                    // four characters, gives UnsupportedStyle.
                    when (cityCode.take(4)) {
                        "4190", "4290" -> {
                            params.put("cityName", "直辖县级")
                            params.put("cityCode", cityCode.take(4) + "00")
                            params.put("distName", cityName)
                            params.put("distCode", cityCode)
                            return MapStyle.ZhiXiaCountyNext(cityName)
                        }

                        "4690", "6590" -> {
                            params.put("cityName", "直辖县级")
                            params.put("cityCode", cityCode.take(4) + "00")
                            params.put("distName", cityName)
                            params.put("distCode", cityCode)
                            return MapStyle.ZhiXiaCountyNext(cityName)
                        }

                        else -> {
                            return MapStyle.UnsupportedStyle
                        }
                    }
                }
            }
        } else {
            //直辖市的区【省市区三级】
            if (isCityOrSpecialRegion(provinceName)) {
                //直辖市
                return MapStyle.ZhiXiaCityDistrict(distName)
            }
            //直辖县
            if (isZhiXiaCounty(cityName)) {
                val cityCodeInCityName = params.optString("cityCode")
                val distCode = params.optString("distCode")
                val provinceCode = params.optString("provinceCode")
                Log.d(
                    "RecommendViewModel",
                    "isZhiXiaCounty provinceCode:$provinceCode cityCode:$cityCodeInCityName distCode:$distCode"
                )
                // Both codes need at least four characters for the prefix comparison. If either is
                // shorter, or the prefixes differ, control falls through to the rewrite below.
                if (cityCodeInCityName.length >= 4 && distCode.length >= 4) {
                    val cityCodeStart = cityCodeInCityName.take(4)
                    val distCodeStart = distCode.take(4)
                    //前4位一致：直辖县下的下一级
                    if (cityCodeStart == distCodeStart) {
                        return MapStyle.ZhiXiaCountyNext(distName)
                    }
                }
                //用区县替换市，并去掉区县字段
                params.put("cityName", distName)
                params.put("cityCode", distCode)
                params.remove("distName")
                params.remove("distCode")
                return MapStyle.UnsupportedStyle
            }
            //就是普通区/县、地级市的区
            return MapStyle.District(distName)
        }
    }
}

fun isCountyLevelCity(cityName: String): Boolean {
    return when (cityName) {
        "中山市", "三沙市", "东莞市", "儋州市", "嘉峪关市" -> true
        else -> false
    }
}

fun isZhiXiaCounty(name: String): Boolean {
    return name == "直辖县级"
}

fun isCityOrSpecialRegion(provinceName: String): Boolean {
    // This is a substring test, so any province name containing "市" matches, as do the names
    // accepted by isSpecialRegion.
    return provinceName.contains("市") || isSpecialRegion(provinceName)
}

fun isSpecialRegion(provinceName: String): Boolean {
    return provinceName.contains("特别行政区") || provinceName == "台湾省"
}
