package fileutil

import app.util4.SaveListener
import java.io.File
import java.io.InputStream

/** True when this path names an existing file with content. */
val String.isNonEmptyFile: Boolean
    get() = File(this).let { it.isFile && it.length() > 0 }

/** Writes this stream to [destFileName] in [destFileDir] (see app.util4.saveStream); returns the file's path. */
fun InputStream.saveStream(destFileDir: String, destFileName: String, listener: SaveListener?): String =
    app.util4.saveStream(this, destFileDir, destFileName, listener)
