/*
 * Turns a document, content or file Uri into a filesystem path string, or null when no rule
 * applies. resolvePath delegates to resolveDocumentPath, which picks a branch first by whether the
 * Uri is a DocumentsContract document and then by provider authority, using the private authority
 * predicates at the end. Most branches end in queryDataColumn, which reads the MediaStore DATA
 * column of the first matching row. The downloads branch first tries a display-name guess in the
 * public Download folder before falling back to id-based lookups.
 */
package app.filepicker

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import java.io.File

fun Uri.resolvePath(context: Context): String? = resolveDocumentPath(context)

@SuppressLint("NewApi")
fun Uri.resolveDocumentPath(context: Context): String? {
    //DocumentProvider
    if (DocumentsContract.isDocumentUri(context, this)) {
        //ExternalStorageProvider
        if (isExternalStorageDocument) {
            val docId = DocumentsContract.getDocumentId(this)
            // Splits the document id at ':' into volume and relative path, e.g.
            // "primary:DCIM/a.jpg" gives ["primary", "DCIM/a.jpg"] and the path <external
            // storage>/DCIM/a.jpg; other volumes fall through to the final null.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val type = split[0]
            if ("primary".equals(type, ignoreCase = true)) {
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }

            // TODO handle non-primary volumes
        } else if (isDownloadsDocument) {
            // The display name is first tried as a file in the public Download folder; a null
            // cursor throws here.
            val cursorPath = context.contentResolver
                .query(this, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)!!.let {
                    try {
                        it.moveToNext()
                        val fileName = it.getString(0)
                        val path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName
                        // path is used only when a file really exists there.
                        if (!TextUtils.isEmpty(fileName) && File(path).exists()) {
                            return@let path
                        }
                    } finally {
                        it.close()
                    }
                    null
                }

            // Returns early whenever the display-name path exists, so the id-based lookup below
            // runs only when it yields null.
            cursorPath?.run { return@resolveDocumentPath this }
            var id = DocumentsContract.getDocumentId(this)
            if (id.startsWith("raw:")) {
                // A "raw:" id carries the path itself, so "raw:/storage/emulated/0/Download/a.pdf"
                // returns "/storage/emulated/0/Download/a.pdf".
                return id.replaceFirst("raw:", "")
            }
            // Ids prefixed "msf:" are MediaStore row ids, as given for downloads on Android 10 and up.
            if (id.startsWith("msf:")) {
                // For example, "msf:123" queries the external Files table for _id = 123.
                return MediaStore.Files.getContentUri("external").queryDataColumn(context, "_id=?", arrayOf(id.substringAfter(":")))
            }
            var contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads"), java.lang.Long.valueOf(id)
            )
            return contentUri.queryDataColumn(context, null, null)
        } else if (isMediaDocument) {
            val docId = DocumentsContract.getDocumentId(this)
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The id prefix picks the MediaStore table, and unknown prefixes use the images table;
            // e.g. "video:42" queries the video table for _id = 42.
            when (split[0]) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }?.apply {
                return this.queryDataColumn(context, "_id=?", arrayOf(split[1]))
            }

        }
    } else if ("content".equals(scheme!!, ignoreCase = true)) {


        // Google Photos URIs return their last path segment as is, without a query; other content
        // URIs query the DATA column with no selection.
        return if (isGooglePhotosUri) {
            lastPathSegment
        } else {
            queryDataColumn(context)
        }
    } else if ("file".equals(scheme!!, ignoreCase = true)) {
        // A file URI already holds the path.
        return path
    }
    return null
}

/**
 * Returns the DATA column of the first row the query yields, or null when the cursor is null or
 * empty; the cursor is closed in finally on every path, including when getColumnIndexOrThrow
 * throws.
 */
private fun Uri.queryDataColumn(context: Context, selection: String? = null, args: Array<String>? = null): String? {
    val column = MediaStore.Files.FileColumns.DATA
    val projection = arrayOf(column)
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(this, projection, selection, args, null)
        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(index)
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Each predicate compares only the Uri authority with one provider's fixed authority string.
 */
private val Uri.isExternalStorageDocument: Boolean
    get() = "com.android.externalstorage.documents" == authority
private val Uri.isDownloadsDocument: Boolean
    get() = "com.android.providers.downloads.documents" == authority

private val Uri.isMediaDocument: Boolean
    get() = "com.android.providers.media.documents" == authority

private val Uri.isGooglePhotosUri: Boolean
    get() = "com.google.android.apps.photos.content" == authority
