/*
 * Holds a label name with text and background colours as packed colour Ints, and compares, hashes
 * and prints by all three fields.
 */
package app.company

import androidx.annotation.ColorInt

class CompanyLabelTextUi(val labelName: String, @ColorInt val textColor: Int, @ColorInt val bgColor: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompanyLabelTextUi) return false

        if (labelName != other.labelName) return false
        if (textColor != other.textColor) return false
        if (bgColor != other.bgColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = labelName.hashCode()
        result = 31 * result + textColor.hashCode()
        // Each field is folded in with 31, so labels differing only in background colour still
        // compare unequal and usually hash apart, consistent with equals.
        result = 31 * result + bgColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "CompanyLabelTextUiBean(labelName=$labelName, textColor=$textColor, bgColor=$bgColor)"
    }


}
