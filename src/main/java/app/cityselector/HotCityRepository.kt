/*
 * Fetches the hot-city list from a backend endpoint as an RxJava stream and prepares each city for
 * the selector. Every entry gets its display name copied from cityName, the fixed section key
 * "热门", and an uppercase pinyin string that fills both its first and pinyin fields.
 */
package app.cityselector

import com.rallato.clientapp.widget.cityselector.bean.CityEntity
import com.rallato.clientapp.widget.cityselector.bean.CityWrapBean
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import pinyin.PinyinHelper

class HotCityRepository private constructor() {

    companion object {
        /**
         * Converts the characters one at a time and joins the uppercased results with no
         * separator, so an empty name yields an empty key.
         */
        private fun toPinyinKey(source: String): String {
            val builder = StringBuilder()
            val length = source.length
            for (index in 0 until length) {
                val char = source[index]
                builder.append(PinyinHelper.toPinyin(char).uppercase())
            }
            return builder.toString()
        }

        fun fetchHotCities(): Observable<List<CityEntity>> {
            val markHotCities: (CityWrapBean) -> List<CityEntity> = {
                for (city in it.data) {
                    val cityName = city.cityName
                    val pinyin = toPinyinKey(cityName)
                    city.name = city.cityName
                    // Every hot city gets this same key, so all of them share one section.
                    city.key = "热门"
                    city.first = pinyin
                    city.pinyin = pinyin
                }
                it.data
            }
            // The mapping runs after parseJson yields a CityWrapBean. It changes the parsed
            // entities in place and emits that same list.
            return getApiService().postJson(
                "qzd-bff-app/qzd/v1/hot/city/list",
                emptyMap()
            ).parseJson(CityWrapBean::class.java).map(markHotCities)
        }
    }
}
