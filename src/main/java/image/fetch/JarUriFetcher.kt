/*
 * Reads an image stored inside a jar or zip archive addressed by a jar:file URI. fetch splits the
 * URI path at the first '!' into the archive path and the entry path. It then opens the archive as
 * a zip file system on top of options.fileSystem and returns the entry as an undecoded source,
 * with a MIME type guessed from the entry's extension.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(coil3.annotation.InternalCoilApi::class)

package image.fetch

import coil3.ImageLoader
import coil3.Uri
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.request.Options
import coil3.util.MimeTypeMap
import coil3.util.extension
import okio.Path.Companion.toPath
import okio.openZip

public class JarUriFetcher(
    private val source: Uri,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val ssp = source.path.orEmpty()
        val zipValueIndex = ssp.indexOf('!')
        // For a path like /libs/app.jar!/img/a.png, jar becomes /libs/app.jar and path becomes
        // /img/a.png; a path without '!' makes check throw IllegalStateException.
        check(zipValueIndex != -1) { "Invalid jar:file URI: $source" }
        val jar = ssp.substring(0, zipValueIndex).toPath()
        val path = ssp.substring(zipValueIndex + 1, ssp.length).toPath()
        val zipFileSystem = options.fileSystem.openZip(jar)
        return SourceFetchResult(
            source = ImageSource(path, zipFileSystem),
            mimeType = MimeTypeMap.getMimeTypeFromExtension(path.extension),
            dataSource = DataSource.DISK,
        )
    }

    public class Factory : Fetcher.Factory<Uri> {

        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
            if (!matchesJarScheme(data)) return null
            return JarUriFetcher(data, options)
        }

        private fun matchesJarScheme(data: Uri): Boolean {
            return data.scheme == "jar:file"
        }
    }
}
