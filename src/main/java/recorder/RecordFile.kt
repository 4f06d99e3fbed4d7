package recorder

/**
 * The file of the last voice recording: where it is, how long it lasted (seconds) and its size
 * (bytes).
 */
interface RecordFile {
    fun filePath(): String

    fun duration(): Long

    fun fileLength(): Long
}
