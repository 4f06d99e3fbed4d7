package asset

import android.content.Context

/** Reads the address tree (provinces, their cities and districts) shipped in the app's assets. */
object AddressAssetReader {
    fun readAddress(context: Context): String =
        context.assets.open("address.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
}
