@file:OptIn(InternalResourceApi::class)

package org.jetbrains.compose.resources

class ResourceQualifiers(
    val language: LanguageQualifier,
    val region: RegionQualifier,
    val theme: ThemeQualifier,
    val density: DensityQualifier,
) {
    /**
     * Equal only when all four qualifiers match and the runtime classes are identical, so a
     * subclass instance never equals a ResourceQualifiers.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ResourceQualifiers
        return language == other.language
                && region == other.region
                && theme == other.theme
                && density == other.density
    }

    /**
     * Hashes the same four fields as equals, with the usual 31 multiplier, so equal objects always
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = language.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + theme.hashCode()
        result = 31 * result + density.hashCode()
        return result
    }
}
