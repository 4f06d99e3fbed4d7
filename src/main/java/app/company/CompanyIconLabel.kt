/*
 * Pairs a label name with an Int resource id and gives value equality, so two instances holding
 * the same name and id compare and hash alike.
 */
package app.company

class CompanyIconLabel(val labelName: String, val labelResId: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompanyIconLabel) return false

        if (labelName != other.labelName) return false
        if (labelResId != other.labelResId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = labelName.hashCode()
        // Folds both fields with the 31 multiplier, matching exactly the two fields equals
        // compares.
        result = 31 * result + labelResId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CompanyIconLabelBean(labelName=$labelName, labelResId=$labelResId)"
    }
}
