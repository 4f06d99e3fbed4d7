/*
 * Produces a stable device identifier for this install. A base id is read from the config store or
 * from a private file under the root dir. When neither holds one, the base id comes from the
 * Android ID or, failing that, a random UUID, and is written to both places. getDeviceId hashes a
 * fixed prefix, that base id and the manufacturer and model, and keeps the result in memory so
 * later calls skip storage.
 */
package app.deviceid

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import java.util.UUID
import prefs.ConfigStore
import app.util4.ObjectStore
import app.util4.getRootDirFile

object DeviceIdHelper {
    /** Callers reach the helper through instance; it is this object. */
    val instance: DeviceIdHelper get() = this


    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String {
        val id: String? = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A null or empty setting and the one fixed value below both come back as empty, which
        // makes loadOrCreateUuid fall back to a random UUID.
        if (TextUtils.isEmpty(id)) return ""
        if ("9774d56d682e549c" == id) return ""
        return id!!
    }

    // The id is kept both in the config store and in a private file; whichever copy exists restores the other.
    private fun loadOrCreateUuid(context: Context): String {
        val configValue = ConfigStore.get("key_random_uuid", "") ?: ""
        val fileValue = ObjectStore.readObject(".private.deviceId", context.getRootDirFile().absolutePath) ?: ""
        // The config copy wins when both exist; the file copy is used only when the config value
        // is empty.
        val source = configValue.ifEmpty { fileValue.toString() }
        if (source.isEmpty()) {
            val androidId = getAndroidId(context).ifEmpty { UUID.randomUUID().toString() }
            ConfigStore.put("key_random_uuid", androidId)
            ObjectStore.writeObject(".private.deviceId", context.getRootDirFile().absolutePath, androidId)
            return androidId
        }
        if (TextUtils.isEmpty(configValue)) {
            ConfigStore.put("key_random_uuid", source)
        }
        if (TextUtils.isEmpty(fileValue.toString())) {
            ObjectStore.writeObject(".private.deviceId", context.getRootDirFile().absolutePath, source)
        }
        return source
    }

    @SuppressLint("DefaultLocale")
    private fun getDeviceModel(): String {
        return "${Build.MANUFACTURER}&&${Build.MODEL}".trim()
    }

    private var cachedDeviceId: String = ""

    fun getDeviceId(context: Context): String {
        // Empty means not yet computed, so storage reads and hashing run only until the first call
        // completes.
        if (!TextUtils.isEmpty(cachedDeviceId)) return cachedDeviceId
        val uuid = loadOrCreateUuid(context)
        cachedDeviceId = DownloadKeyUtils.hash("qzd$uuid${getDeviceModel()}")
        return cachedDeviceId
    }
}
