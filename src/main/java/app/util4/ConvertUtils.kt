/*
 * Parse nullable strings to Int or Long, yielding zero on null, empty or unparsable input.
 */
package app.util4

fun String?.parseIntOrZero(): Int {
    if(this.isNullOrEmpty()) return 0
    return try { this.toInt() }catch (e:Exception){ 0 }
}

fun String?.parseLongOrZero(): Long {
    return if(this.isNullOrEmpty()) 0L else try { this.toLong() }catch (e:Exception){0L}
}
