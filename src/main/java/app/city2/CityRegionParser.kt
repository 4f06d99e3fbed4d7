/*
 * Finds the id of one named region within one named city in a JSON array of city objects, read
 * from a cached file when it exists and from the bundled asset otherwise. parseObject recurses
 * into every "sub" list. A child named regionName reports its name and id to its parent through a
 * callback. Once the parent object closes, the parent stores that id in regionId if its own name
 * is cityName.
 */
package app.city2

import android.content.Context
import app.util4.getCacheFile
import com.google.gson.stream.JsonReader
import com.tencent.mars.xlog.Log
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader

class CityRegionParser(
    private val cityName: String?,
    regionId: String?,
    private val regionName: String?
) {
    /**
     * Keeps the constructor value until load finds a matching city and region; a later match in
     * the array replaces an earlier one.
     */
    var regionId: String? = regionId
        private set

    fun load(context: Context) {
        val appContext = context.applicationContext
        val cache = appContext.getCacheFile("new_city.json")
        val inputStream: InputStream =
            if (cache.exists()) FileInputStream(cache) else appContext.assets.open("new_city.json")
        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8 * 1024)
        // use closes the JsonReader, and with it the wrapped stream, even when parsing throws.
        JsonReader(reader).use { jsonReader ->
            parseArray(jsonReader)
        }
    }

    private fun parseArray(reader: JsonReader) {
        reader.beginArray()
        while (reader.hasNext()) {
            parseObject(reader)
        }
        reader.endArray()
    }

    // A city object named cityName whose "sub" list holds a region named regionName
    // supplies that region's id.
    private fun parseObject(reader: JsonReader, regionNameCallback: ((String, Long?) -> Unit)? = null) {
        var name: String? = null
        var id: Long? = null
        var isCityName = false
        var isRegionName: String? = null
        var isRegionId: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (key == "id") {
                id = reader.nextLong()
            } else if (key == "name") {
                name = reader.nextString()
                isCityName = name == cityName
                if (name == regionName) {
                    Log.d("MapIdCheckoutUtil", "scanRegion name:" + name)
                    // The id passed is only what has been read so far, so if "id" follows "name"
                    // in the object the callback receives null.
                    regionNameCallback?.invoke(name, id)
                }
            } else if (key == "sub") {
                reader.beginArray()
                while (reader.hasNext()) {
                    parseObject(reader) { n, i ->
                        isRegionName = n
                        isRegionId = i
                    }
                }
                reader.endArray()
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()

        if (isCityName && isRegionName == regionName) {
            regionId = isRegionId?.toString()
        }
    }
}
