/*
 * Maps integer item types to enum values. Any unknown integer, including 0, becomes Invalid.
 */
package app.group

enum class ItemType(val type: Int) {
    Invalid(0), Single(1), Group(2);

    companion object {
        fun fromType(type: Int): ItemType = when (type) {
            Single.type -> Single
            Group.type -> Group
            else -> Invalid
        }
    }
}
