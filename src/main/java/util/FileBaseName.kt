package util

/** The file name at the end of a path ("a/b/c.pdf" gives "c.pdf"); "" for null. */
fun String?.getFileBaseName(): String = this?.substringAfterLast('/') ?: ""
