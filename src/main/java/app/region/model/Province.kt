/*
 * Top region level. Its displayName shows subText when that is non-null, otherwise the name from
 * RegionItem.
 */
package app.region.model

/**
 * 主要内容用于描述省，类里面包含了所拥有的市（城市）的信息
 * 包括城市的名称，该城市拥有的地区数据
 */
class Province(override val id: String, override val name: String, var letter: Char? = null, val cities: List<City>? = null, val subText: String? = null) : RegionItem(id, name) {
    override val displayName: String
        get() = subText ?: super.displayName

    override val level: Int
        get() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Province) return false
        if (id != other.id) return false
        if (name != other.name) return false
        // letter is a var, so changing it changes equals and hashCode. Don't change it while the
        // province is in a hash-based set or is a map key.
        if (letter != other.letter) return false
        // Compares the whole city list, including each city's districts.
        if (cities != other.cities) return false
        if (subText != other.subText) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (letter?.hashCode() ?: 0)
        result = 31 * result + (cities?.hashCode() ?: 0)
        result = 31 * result + (subText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Province(id=$id, name=$name, letter=$letter, cities=$cities, subText=$subText)"
    }


}
