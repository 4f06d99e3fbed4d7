package app.debug

import android.content.Context

/**
 * Names shared between the app's screens: the authority of the app's FileProvider and the extra
 * key under which the address picker receives the current address.
 */
object AuthorityProvider {

    const val KEY_ADDRESS = "key_value_serializable"

    /**
     * The FileProvider is declared as packageName + ".fileprovider".
     */
    @JvmStatic
    fun getAuthority(context: Context): String = context.packageName + ".fileprovider"
}
