/*
 * Lists owner kinds by integer code. Only Enterprise, code 0, exists.
 */
package app.group

enum class OwnerType(val type: Int) {
    Enterprise(0),
}
