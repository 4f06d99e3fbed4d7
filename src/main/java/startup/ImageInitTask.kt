package startup

import android.app.Application
import coil3.ImageLoader
import coil3.SingletonImageLoader
import imageloader.okhttp.loaderFactory
import net.jalvovia.HttpManager

/**
 * The image loader, the only module set up before privacy consent: Coil's shared loader fetches
 * over the app's file client, which is asked for at the first network load.
 */
class ImageInitTask(private val application: Application) {

    fun execute() {
        SingletonImageLoader.setSafe { context ->
            ImageLoader.Builder(context)
                .components { add(loaderFactory { HttpManager.getFileHttpClient() }) }
                .build()
        }
    }
}
