package com.rallato.clientapp.map

import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.mapplugin.MapPluginManager
import app.resources.PluginManager

/**
 * Hosts the map of the downloaded map plugin. The plugin's MapLoader draws into this activity and
 * sets its result (address, name, latitude, longitude) before finishing. Resources and assets come
 * from the plugin while it is the active one (below API 30; from 30 on the plugin's resources are
 * added to the app's own).
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getBundleExtra("data") ?: Bundle()
        MapPluginManager.openMap(this, data.getInt("type"), data)
    }

    override fun getResources(): Resources = PluginManager.resources ?: super.getResources()

    override fun getAssets(): AssetManager = PluginManager.assetManager ?: super.getAssets()

    override fun getClassLoader(): ClassLoader = PluginManager.classLoader ?: super.getClassLoader()

    override fun onDestroy() {
        super.onDestroy()
        MapPluginManager.resetPlugin()
    }
}
