/*
 * Leaf level of the region tree. The type defaults to 0 and counts toward equality and hashing
 * along with id and name.
 */
package app.region.model

class District(override val id: String, override val name: String, val type: Int = 0) : RegionItem(id, name) {
    override val level: Int
        get() = 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is District) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        // Uses the same three fields as equals, so equal districts get equal hashes.
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "District(id=$id, name=$name, type=$type)"
    }


}
