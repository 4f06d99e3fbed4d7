package com.rallato.client.webview

import app.config.LoginProvider
import com.rallato.clientapp.sensors.SensorsTracker

/** The analytics profile of the user: a logged-in user's events are tied to their identifier. */
internal object AppProfile {
    fun login() {
        val provider = LoginProvider.provider
        if (provider.isLoggedIn()) {
            SensorsTracker.login2(provider.getIdentifier())
        }
    }
}
