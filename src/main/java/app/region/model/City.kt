/*
 * City level of the region tree, holding its districts. Equality and hash cover id, name and the
 * district list, so two cities match only if their districts are equal in the same order.
 */
package app.region.model

class City(override val id: String, override val name: String, val districts: List<District>?) : RegionItem(id, name) {
    override val level: Int
        get() = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is City) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (districts != other.districts) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        // A null district list hashes as 0.
        result = 31 * result + (districts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text starts with the class name, City.
        return "City(id=$id, name=$name, districts=$districts)"
    }

}
