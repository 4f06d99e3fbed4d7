/*
 * Fetch result carrying an already-decoded Image, such as a rasterized vector.
 */
package image.fetch

import coil3.Image
import coil3.decode.DataSource

public data class ImageFetchResult(
    val image: Image,
    val isSampled: Boolean,
    val dataSource: DataSource,
) : FetchResult
