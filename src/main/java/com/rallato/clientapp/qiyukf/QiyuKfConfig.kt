package com.rallato.clientapp.qiyukf

/**
 * The Qiyu customer-service configuration of this build.
 */
class QiyuKfConfig {
    companion object {
        /** The Qiyu app key the SDK is configured with (QyfkUnicornManager.config). */
        val appKey: String
            get() = BuildConfig.qiyu_app_key
    }
}
