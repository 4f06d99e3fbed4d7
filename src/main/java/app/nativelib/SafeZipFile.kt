/*
 * ZipFile whose entries() wraps the enumeration, so reading an entry whose name contains a ../ or
 * ..\ sequence throws SecurityException instead of returning the entry.
 */
package app.nativelib

import java.io.File
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class SafeZipFile(file: File) : ZipFile(file) {
    override fun entries(): Enumeration<out ZipEntry?> {
        val enumeration = super.entries()
        return SafeEntryEnumeration(enumeration)
    }

    private class SafeEntryEnumeration(private val delegate: Enumeration<out ZipEntry?>) : Enumeration<ZipEntry?> {

        // 拒绝路径中包含上级目录的条目
        override fun nextElement(): ZipEntry? {
            val entry = delegate.nextElement()
            val name = entry?.name
            // Only these two substrings are tested; a null entry or null name is returned
            // unchanged.
            if (name != null && (name.contains("../") || name.contains("..\\"))) {
                throw SecurityException("非法entry路径:${entry?.name}")
            }
            return entry
        }

        override fun hasMoreElements(): Boolean = delegate.hasMoreElements()

    }
}
