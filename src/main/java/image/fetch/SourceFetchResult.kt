/*
 * Fetch result carrying undecoded image bytes and an optional MIME type hint.
 */
package image.fetch

import coil3.decode.DataSource
import coil3.decode.ImageSource

public data class SourceFetchResult(
    val source: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource,
) : FetchResult
