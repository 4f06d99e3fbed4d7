/*
 * Turns slashes into newSplitStr, then cuts at the first space, so "a/b c" with "." gives "a.b".
 */
package app.search3

import app.util4.StringUtils

class PathUtils {

    companion object {
        fun normalizeSource(source: String?, newSplitStr: String): String? {
            val path = source?.replace("/", newSplitStr)?.substringBefore(" ")
            return StringUtils.orDefault(path)
        }
    }
}
