package app.video5

import android.os.Environment

/** Fixed values of the short-video recorder. */
object VideoConstants {
    /** Where recorded clips go when [VideoConfig.outputDir] is not set: the album's camera folder. */
    val OUTPUT_PATH_DIR: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "/Camera/"
}
