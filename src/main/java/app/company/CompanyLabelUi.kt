/*
 * Combines optional text styling for a company label with a drawable resource id, which defaults
 * to R.drawable.label_scientific_innovation when none is passed; equality covers both.
 */
package app.company

import com.rallato.newlogin.R

class CompanyLabelUi(
    val textUiBean: CompanyLabelTextUi? = null,
    val resId: Int = R.drawable.label_scientific_innovation
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompanyLabelUi) return false

        if (textUiBean != other.textUiBean) return false
        if (resId != other.resId) return false

        return true
    }

    override fun hashCode(): Int {
        // textUiBean may be null; Kotlin's hashCode on a null receiver yields 0, so a label
        // without text styling hashes by resId alone.
        var result = textUiBean.hashCode()
        result = 31 * result + resId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CompanyLabelUiBean(textUiBean=$textUiBean, resId=$resId)"
    }


}
