/*
 * Loads images from android.resource URIs, taking the package from the authority and a numeric
 * resource id from the last path segment. fetch looks up the resource's file path to pick a MIME
 * type. XML resources become drawables, with vectors rasterized to the requested size, and come
 * back in an ImageFetchResult. Anything else is returned as a buffered raw stream in a
 * SourceFetchResult for later decoding. The nested Factory makes a fetcher only for the
 * android.resource scheme, and internal Coil helpers are reached through the file-level opt-in and
 * suppression.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(coil3.annotation.InternalCoilApi::class)

package image.fetch

import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import coil3.ImageLoader
import coil3.Uri
import coil3.asImage
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.decode.ResourceMetadata
import coil3.pathSegments
import coil3.request.Options
import coil3.request.bitmapConfig
import coil3.util.DrawableUtils
import coil3.util.MimeTypeMap
import coil3.util.getDrawableCompat
import coil3.util.getXmlDrawableCompat
import coil3.util.isVector
import coil3.size.Precision
import okio.buffer
import okio.source

/** A [Fetcher] that fetches the images with "android.resource" scheme. */
public class AndroidResourceFetcher(
    private val source: Uri,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val authority = source.authority
        if (authority.isNullOrBlank()) throwInvalidUri(source)
        val resourceId = source.pathSegments.lastOrNull()?.toIntOrNull() ?: throwInvalidUri(source)

        // Resources of the request context's own package, otherwise those of the named package.
        val context = options.context
        val resources = when (authority) {
            // Another package's resources come from PackageManager, which throws
            // NameNotFoundException when that package is not installed.
            context.packageName -> context.resources
            else -> context.packageManager.getResourcesForApplication(authority)
        }

        // Resolve the resource's file path to determine its MIME type.
        val typedValue = TypedValue()
        // With resolveRefs true, typedValue.string holds the resolved file path, such as
        // res/drawable/icon.xml, whose .xml extension maps to text/xml below.
        resources.getValue(resourceId, typedValue, true)
        val path = typedValue.string.toString()
        val mimeType = MimeTypeMap.getMimeTypeFromUrl(path)

        // Determine if this is a drawable or a generic resource.
        if (mimeType == "text/xml") {
            // XML resources are loaded as drawables.
            val drawable = if (authority == context.packageName) {
                context.getDrawableCompat(resourceId)
            } else {
                context.getXmlDrawableCompat(resources, resourceId)
            }

            // Only vector drawables are rasterized, and isSampled marks that the bitmap was sized
            // from options rather than taken as is; other XML drawables are returned unchanged.
            val isAnimatable = drawable.isVector
            val resultDrawable = if (isAnimatable) {
                // Render the drawable into a bitmap of the requested size.
                val bitmap = DrawableUtils.convertToBitmap(
                    drawable,
                    options.bitmapConfig,
                    options.size,
                    options.scale,
                    options.precision == Precision.INEXACT,
                )
                BitmapDrawable(context.resources, bitmap)
            } else {
                drawable
            }
            return ImageFetchResult(
                image = resultDrawable.asImage(),
                isSampled = isAnimatable,
                dataSource = DataSource.DISK,
            )
        } else {
            // Otherwise, return the raw resource as a source to be decoded.
            val value = TypedValue()
            // openRawResource fills value, whose density travels with the authority and id in
            // ResourceMetadata alongside the stream.
            val source = ImageSource(
                resources.openRawResource(resourceId, value)
                    .source()
                    .buffer(),
                options.fileSystem,
                ResourceMetadata(authority, resourceId, value.density),
            )
            return SourceFetchResult(
                source = source,
                mimeType = mimeType,
                dataSource = DataSource.DISK,
            )
        }
    }

    private fun throwInvalidUri(data: Uri): Nothing {
        error("Invalid android.resource URI: $data")
    }

    public class Factory : Fetcher.Factory<Uri> {

        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
            // Returning null lets the image loader try its other fetchers for this Uri.
            if (!matchesResourceScheme(data)) return null
            return AndroidResourceFetcher(data, options)
        }

        private fun matchesResourceScheme(data: Uri): Boolean {
            return data.scheme == "android.resource"
        }
    }
}
