/*
 * Holds the single most recently seen image path, shared by every user of this object.
 */
package app.screenshot

/**
 * 最近一次处理的图片路径，用于去重。
 */
internal object LastScreenshotPath {
    private var lastPath: String? = ""
    fun getLastPath(): String? = lastPath
    fun setLastPath(path: String?) {
        lastPath = path
    }
}
