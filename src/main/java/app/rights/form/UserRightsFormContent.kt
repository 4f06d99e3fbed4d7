/*
 * Holds a title and two prepared text layouts, one for the normal description and one for the
 * privilege text. It compares and hashes them field by field.
 */
package app.rights.form

import android.text.StaticLayout

class UserRightsFormContent(
    title: String,
    normalDescStaticLayout: StaticLayout,
    privilegeStaticLayout: StaticLayout
) {
    val title = title
    val normalDescStaticLayout = normalDescStaticLayout
    val privilegeStaticLayout = privilegeStaticLayout

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserRightsFormContent) return false
        if (title != other.title) return false
        // The layouts are compared with their own equals, and hashed below with their own
        // hashCode, so equality of the whole object depends on how StaticLayout defines these.
        if (normalDescStaticLayout != other.normalDescStaticLayout) return false
        if (privilegeStaticLayout != other.privilegeStaticLayout) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + normalDescStaticLayout.hashCode()
        result = 31 * result + privilegeStaticLayout.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserRightsFormContent(title=$title, normalDescStaticLayout=$normalDescStaticLayout, privilegeStaticLayout=$privilegeStaticLayout)"
    }

}
