package sensor

import app.util4.JsonUtils
import com.rallato.clientapp.sensors.SensorsTracker
import kotlinx.serialization.json.JsonObject

/**
 * Sends a named analytics event with its properties through the app's report queue.
 */
object SensorTracker {
    fun track(event: String, properties: JsonObject) {
        val element = JsonUtils.gson.fromJson(properties.toString(), com.google.gson.JsonObject::class.java)
        element.addProperty("event", event)
        SensorsTracker.enqueue(element)
    }
}
