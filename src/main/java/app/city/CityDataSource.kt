/*
 * Loads the region code table as JSON and reshapes it with Gson into province, city and district
 * lists, picker groups and lookups by name or id. The JSON comes from a versioned cache file when
 * the stored version names one, and from bundled assets otherwise. Every lookup reads and parses
 * the JSON again, and nothing is kept between calls. syncCities takes a table fetched with
 * fetchCityVersion and writes two files into a directory named by the version: the full tree and a
 * city-only list sorted by pinyin. It then emits a bean with the new version and the city file
 * path. Both readers take their paths from the version JSON stored through
 * SharePreferencesManager, so a cached file is read only once that stored value names it.
 */
package app.city

import android.content.Context
import android.util.ArrayMap
import android.util.Pair
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.common.district.bean.DistrictCodeVersionBean
import com.rallato.clientapp.common.common.district.bean.TempCityBean
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.vendor.citypicker.bean.CityBean
import com.rallato.clientapp.vendor.citypicker.bean.DistrictBean
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean
import app.util4.AssetUtils
import app.util4.JsonUtils
import app.util4.StringUtils
import app.util4.getCacheFile
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import network2.HttpClient
import pinyin.PinyinHelper
import unnamed.ApkStatusLogger

/**
 * 功能说明：提供城市/区码表数据读取与查找工具
 *
 * 提供方法：
 * - getCities(context): 获取所有城市列表
 * - getAllDistrictJson(context): 获取 new_city.json 全量码表 JSON
 * - getAllCityJson(context): 获取 allcity.json 的 JSON（不含区县层级）
 *
 * 输出参数：各方法返回对应 JSON 字符串或城市列表
 */
class CityDataSource {

    companion object {

        /** 将文本转为小写拼音与小写的各拼音首字母串 */
        private fun toPinyinPair(source: String): Pair<String, String> {
            val sb = StringBuilder()
            // PinyinHelper puts a comma between the pinyin of each character, and splitting on the
            // comma takes each syllable's first letter. A result of BEI,JING gives the pair
            // (beijing, bj): full pinyin first, initials second, both lowercased.
            val pinyin = PinyinHelper.toPinyin(source, ",")
            pinyin.split(",").forEach { if (it.isNotEmpty()) sb.append(it[0]) }
            return Pair(pinyin.replace(",", "").lowercase(Locale.getDefault()), sb.toString().lowercase(Locale.getDefault()))
        }

        /** 读取文件全文，失败返回 null */
        private fun readFileText(path: String): String? {
            // Any failure, including an empty or missing path, is printed and returned as null, so
            // callers fall back to the bundled asset. String(ByteArray) decodes as UTF-8, which
            // matches how writeCityCache writes the file.
            return try {
                val file = File(path)
                val content = ByteArray(file.length().toInt())
                val fis = FileInputStream(file)
                fis.read(content)
                fis.close()
                String(content)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /** 读取包含区县码的全量 JSON（优先走版本化本地缓存，不存在则回退 assets 默认） */
        fun getAllDistrictJson(context: Context): String {
            // If obj is null, the path becomes an empty string and the read fails. The bundled
            // new_city.json is then used.
            val obj = JsonUtils.fromJson(
                SharePreferencesManager.getDistrictCodeTableVersion(),
                DistrictCodeVersionBean::class.java
            )
            val file = StringUtils.nullToDefault(obj?.getLocalAllDistrictFileName(), "")
            val json = readFileText(file)
            return StringUtils.nullToDefault(
                if (json.isNullOrEmpty()) AssetUtils.readAssetText(context, "new_city.json") else json,
                ""
            )
        }

        /** 获取省列表：解析 new_city.json */
        fun getProvinces(context: Context): ArrayList<ProvinceBean> {
            val type = object : TypeToken<ArrayList<ProvinceBean>>() {}.type
            val json = getAllDistrictJson(context)
            // Every call reads and parses the whole table again. getCities, getDistricts, the
            // group builders and the lookups all go through here.
            return Gson().fromJson(json, type)
        }

        /** 获取所有城市列表（拍平 sub） */
        fun getCities(context: Context): List<CityBean> {
            // Cities keep province order. A province whose sub is null or empty adds nothing.
            val list = ArrayList<CityBean>()
            getProvinces(context).forEach { province ->
                if (!province.sub.isNullOrEmpty()) list.addAll(province.sub)
            }
            return list
        }

        /** 获取所有区县列表（拍平二级 sub） */
        fun getDistricts(context: Context): List<DistrictBean> {
            val cities = getCities(context)
            val list = ArrayList<DistrictBean>()
            cities.forEach { city ->
                if (!city.sub.isNullOrEmpty()) list.addAll(city.sub)
            }
            return list
        }

        /** 按市/区名称查找对应的省、市、区编码，找不到的编码为空串 */
        fun findCodesByName(context: Context, cityName: String, district: String): Triple<String, String, String> {
            // All three ids start empty, and each one stays empty if nothing matches it.
            var provinceId = ""
            var cityId = ""
            var districtId = ""
            // 每个省只取第一个名称互相包含的城市
            getProvinces(context).forEach { province ->
                province.sub?.firstOrNull { city -> city.name.contains(cityName) || cityName.contains(city.name) }?.let { city ->
                    provinceId = province.id.toString()
                    cityId = city.id.toString()
                    city.sub?.forEach { item ->
                        if (item.name.contains(district) || district.contains(item.name)) {
                            districtId = item.id.toString()
                        }
                    }
                }
            }
            // 回退：在全部区县中再次匹配
            if (districtId.isEmpty()) {
                // This runs only when no matched city held a matching district, and the last match
                // in the whole table is kept. An empty district string is contained in every name,
                // so it selects the last district.
                getDistricts(context).forEach { item ->
                    if (item.name.contains(district) || district.contains(item.name)) {
                        districtId = item.id.toString()
                    }
                }
            }
            return Triple(provinceId, cityId, districtId)
        }

        /** 构建省 → 城市分组（若无城市则加空占位） */
        fun getCityGroups(context: Context): ArrayList<ArrayList<CityBean>> {
            // There is one group per province, in province order, so group index i always belongs
            // to province i. A province without cities gets one placeholder city with id 0, an
            // empty name and one placeholder district, so no group is empty.
            val groups = ArrayList<ArrayList<CityBean>>()
            getProvinces(context).forEach { province ->
                val cities = ArrayList<CityBean>()
                if (!province.sub.isNullOrEmpty()) {
                    cities.addAll(province.sub)
                } else {
                    // no city add first manually
                    val cityBean = CityBean()
                    cityBean.id = 0
                    cityBean.name = ""
                    if (cityBean.sub == null) {
                        cityBean.sub = ArrayList()
                    }
                    cityBean.sub.add(DistrictBean().apply {
                        id = 0
                        name = ""
                    })
                    cities.add(cityBean)
                }
                groups.add(cities)
            }
            return groups
        }

        /** 构建省 → 城市 → 区县分组（若无区县则添加空占位） */
        fun getDistrictGroups(context: Context): ArrayList<ArrayList<ArrayList<DistrictBean>>> {
            // The result has three levels: provinces, then one list per city, then that city's
            // districts. A city without districts, or a province whose sub is null, gets a
            // one-element list holding a placeholder district with id 0 and an empty name.
            val groups = ArrayList<ArrayList<ArrayList<DistrictBean>>>()
            getProvinces(context).forEach { province ->
                val pairs = ArrayList<ArrayList<DistrictBean>>()
                if (province.sub != null) {
                    province.sub.forEach { city ->
                        if (city.sub != null && city.sub.size != 0) {
                            // The city's own sub list object goes into the group, not a copy.
                            pairs.add(city.sub)
                        } else {
                            val districts = arrayOf(DistrictBean())
                            districts[0].id = 0
                            districts[0].name = ""
                            pairs.add(arrayListOf(*districts))
                        }
                    }
                } else {
                    // no city add first manually
                    val districts = arrayOf(DistrictBean())
                    districts[0].id = 0
                    districts[0].name = ""
                    pairs.add(arrayListOf(*districts))
                }
                groups.add(pairs)
            }
            return groups
        }

        /** 根据城市 id 查找所属省与城市区县列表 */
        fun findCityById(context: Context, cityId: String): Pair<ProvinceBean, List<DistrictBean>?>? {
            // Ids are compared as strings with cityId. The return inside the inline forEach leaves
            // the whole method at the first match. return@forEach only skips provinces that have
            // no city list.
            getProvinces(context).forEach { province ->
                val cities = province.sub ?: return@forEach
                cities.forEach { city ->
                    if (city.id.toString() == cityId) return Pair(province, city.sub)
                }
            }
            // A null result means no city in the table has this id.
            return null
        }

        /** 读取 allcity.json（不包含区县层级） */
        fun getAllCityJson(context: Context): String {
            // Works like getAllDistrictJson but reads the city-only file written by syncCities,
            // falling back to the bundled allcity.json.
            val obj = JsonUtils.fromJson(
                SharePreferencesManager.getDistrictCodeTableVersion(),
                DistrictCodeVersionBean::class.java
            )
            val file = StringUtils.nullToDefault(obj?.localOnlyCityFileName, "")
            var json = readFileText(file)
            if (json.isNullOrEmpty()) {
                json = AssetUtils.readAssetText(context, "allcity.json")
            }
            return StringUtils.nullToDefault(json, "")
        }

        /** 读取热门城市 JSON（如有） */
        fun getHotCityJson(context: Context): String {
            // Unlike the other readers, this never looks for a cached file.
            return StringUtils.nullToDefault(AssetUtils.readAssetText(context, "hotcity.json"), "")
        }

        /** 远程获取区县码版本信息 */
        fun fetchCityVersion(code: String): Observable<DistrictCodeVersionBean.DistrictCodeVersionWrapBean> {
            // The request sends the locally known version and the type value 2 as parameters, and
            // the response is parsed into the wrap bean.
            val map = ArrayMap<String, String>(1)
            map["version"] = code
            map["type"] = "2"
            return HttpClient.parseResponse(
                HttpClient.api().get("/acme-bff-app/acme/v1/findSynchCity", map),
                DistrictCodeVersionBean.DistrictCodeVersionWrapBean::class.java
            )
        }

        /**
         * 目标：根据远程 {@link DistrictCodeVersionBean} 同步写入本地区域/城市缓存文件，并回传更新后的版本数据。
         * 逻辑：
         * 1. 在 io 线程执行。
         * 2. 读取 version，并将 sub（区域树）写入 new_city 文件；生成 allcity 仅包含城市信息的缓存。
         * 3. 拼音预处理，按拼音首字母排序后写入缓存文件。
         * 4. 回写本地文件路径并在主线程回调。
         */
        fun syncCities(context: Context, json: DistrictCodeVersionBean): Observable<DistrictCodeVersionBean> {
            // Nothing runs until someone subscribes. The work then runs on an io thread and the
            // result arrives on the main thread. An exception thrown inside buildCityCache reaches
            // subscribers as onError through Observable.create.
            return Observable.create(ObservableOnSubscribe<DistrictCodeVersionBean> { emitter ->
                buildCityCache(context, json, emitter)
             }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * 目标：构建 allcity 仅城市数据的缓存文件。
         * 逻辑：
         * 1. 将远程 sub 树写入 new_city 文件，保持完整选择树。
         * 2. 拉平所有 sub 城市节点，逐个转换为拼音与首字母，组装至 TempCityBean。
         * 3. 按首字母排序，写入缓存文件并回写路径。
         * 4. 回传更新后的版本信息 bean。
         */
        private fun buildCityCache(context: Context, districtCodeTable: DistrictCodeVersionBean, emitter: ObservableEmitter<DistrictCodeVersionBean>) {
            // Writes the full tree to new_city.json in the version's cache directory, the path that
            // DistrictCodeVersionBean.getLocalAllDistrictFileName builds from the version.
            writeCityCache(context, JsonUtils.toJson(districtCodeTable.sub), "new_city", districtCodeTable.version)

            // updatedBean carries only the version and localOnlyCityFileName. Its other fields
            // keep their defaults.
            val updatedBean = DistrictCodeVersionBean()
            updatedBean.version = districtCodeTable.version

            // 初始化拼音转换配置
            PinyinHelper.init(PinyinHelper.createConfig().withDictionary(CnCityDataLoader(context)))
            val cityList = ArrayList<CityBean>()
            districtCodeTable.sub.forEach { province ->
                val cities = province.sub
                if (cities.isNullOrEmpty()) return@forEach
                // The rename changes the beans inside districtCodeTable itself. It happens after
                // the full tree was written, so new_city.json keeps the original name while the
                // city-only list gets the province name in front.
                cities.forEach { city ->
                    if (city.name == "直辖县级") {
                        city.name = province.name + city.name
                    }
                }
                cityList.addAll(cities)
            }

            val tempCityList = ArrayList<TempCityBean>()
            cityList.forEach { city ->
                val tempCityBean = TempCityBean().apply {
                    val pinyinPair = toPinyinPair(city.name)
                    name = city.name
                    // key is the uppercased first initial, so initials bj give key B. first keeps
                    // all the initials and is what TempCityComparator sorts on.
                    key = pinyinPair.second[0].uppercaseChar().toString()
                    first = pinyinPair.second
                    pinyin = pinyinPair.first
                    cityCode = city.id.toString()
                }
                tempCityList.add(tempCityBean)
            }
            // Cities are sorted only by their first letter, so cities with the same letter keep
            // the order they had in the table.
            tempCityList.sortWith(TempCityComparator())

            // If the write fails, localOnlyCityFileName is null but the bean is still emitted. A
            // null path makes getAllCityJson fall back to the asset.
            updatedBean.localOnlyCityFileName = writeCityCache(context, JsonUtils.toJson(tempCityList), "allcity", districtCodeTable.version)
            // Exactly one value is emitted, then the stream completes.
            emitter.onNext(updatedBean)
            emitter.onComplete()
        }

        /**
         * 目标：写入指定名称的缓存数据文件。
         * 逻辑：
         * 1. 使用 getCacheFile 获得临时文件，确保缓存目录存在。
         * 2. 以 UTF-8 写入内容，并通过 ApkStatusLogger.createFile 生成最终文件名返回绝对路径，失败返回 null。
         */
        private fun writeCityCache(context: Context, content: String?, fileName: String, version: String?, suffix: String = ".json"): String? {
            // The version is part of the directory name, so each table version gets its own
            // directory. A null version puts the text null into the path through the string
            // template.
            val tempFile = context.getCacheFile("qzd_cityCode_$version/$fileName.tmp")
            try {
                if (tempFile.parentFile?.exists() == false) {
                    tempFile.parentFile?.mkdirs()
                }
                // use closes the writer even if writing throws.
                tempFile.bufferedWriter(Charsets.UTF_8).use {
                    it.write(StringUtils.nullToDefault(content, "").toCharArray())
                }
                // Any exception while creating, writing or finishing the file is swallowed and
                // reported as a null path.
                return ApkStatusLogger.createFile(tempFile, fileName + suffix).absolutePath
            } catch (ignore: Exception) {}
            return null
        }
    }
}
