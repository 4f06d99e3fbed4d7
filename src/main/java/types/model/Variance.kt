/*
 * Three variance values; toString yields the keyword, or an empty string for INV.
 */
package types.model

enum class Variance(private val presentation: String) {
    IN("in"), OUT("out"), INV("");

    override fun toString(): String = presentation
}
