/*
 * Holds video recording settings that any code can read but only this object can write; outputDir
 * falls back to VideoConstants.OUTPUT_PATH_DIR while unset.
 */
package app.video5

object VideoConfig {
    private var requestCode = 10001
    var isDebugEnabled = false
        private set
    var maxDuration = 0
        private set
    var isCompressEnabled = false
        private set

    /**
     * 小视频录制输出文件的目录
     */
    var outputDir = ""
        get() {
            if (field.isEmpty()) {
                return VideoConstants.OUTPUT_PATH_DIR
            }
            return field
        }
        private set

}
