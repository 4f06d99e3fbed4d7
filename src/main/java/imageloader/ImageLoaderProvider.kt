package imageloader

import androidx.compose.runtime.Composable
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.compose.LocalPlatformContext

/** The app's shared image loader (set up at start by ImageInitTask), for Compose image views. */
object ImageLoaderProvider {
    @Composable
    fun imageLoader(): ImageLoader = SingletonImageLoader.get(LocalPlatformContext.current)
}
