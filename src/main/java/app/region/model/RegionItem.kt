/*
 * Common base for provinces, cities and districts: id, name, display text and level.
 */
package app.region.model

abstract class RegionItem(
    open val id: String,
    open val name: String
) {
    open val displayName: String
        get() = name

    abstract val level: Int
}
