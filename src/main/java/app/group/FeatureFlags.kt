/*
 * Holds a private switch, on by default, read through isQuerySearchSaasEnabled.
 */
package app.group

class FeatureFlags {
    companion object {
        private var ENABLE_SEARCH_SAAS = true

        fun isQuerySearchSaasEnabled(): Boolean = ENABLE_SEARCH_SAAS
    }
}
