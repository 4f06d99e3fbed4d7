package image.fetch

import coil3.ImageLoader
import coil3.request.Options

/**
 * Fetches the data of one request. Its [Factory] makes one for the data it handles, or gives null.
 */
public interface Fetcher {

    public suspend fun fetch(): FetchResult

    public fun interface Factory<T : Any> {
        public fun create(data: T, options: Options, imageLoader: ImageLoader): Fetcher?
    }
}
