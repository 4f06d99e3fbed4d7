package com.rallato.client.identification

import android.content.Intent
import android.os.Build

/**
 * Helpers of the certification screens for reading what another screen hands back.
 */
object AuthFlowHelper {

    /**
     * The extra under [key] when it is a [clazz], else null; API 33 and later use the typed
     * lookup, older levels the untyped one.
     */
    @Suppress("DEPRECATION")
    fun <T> getParcelableExtraCompat(intent: Intent, key: String, clazz: Class<T>): T? {
        val extras = intent.extras ?: return null
        val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            android.os.Parcelable::class.java.isAssignableFrom(clazz)
        ) extras.getParcelable(key, clazz as Class<out android.os.Parcelable>) else extras.get(key)
        return if (clazz.isInstance(value)) clazz.cast(value) else null
    }
}
