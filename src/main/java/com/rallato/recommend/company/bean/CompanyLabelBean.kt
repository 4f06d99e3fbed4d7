/*
 * Carries a company row's icon label and label list through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must write and read the same fields in the same order, since a Parcel
 * holds no names; one shift misreads every later value.
 */
package com.rallato.recommend.company.bean

import android.os.Parcel
import android.os.Parcelable
import app.company.CompanyIconLabel
import app.company.CompanyLabelTextUi
import app.company.CompanyLabelUi

/**
 * The labels shown on a company row: an optional icon label and a list of text or image labels.
 */
class CompanyLabelBean(
    var companyIconLabelBean: CompanyIconLabel? = null,
    var companyLabelList: List<CompanyLabelUi>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each part is written behind a 0/1 presence flag; the read side follows the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val icon = companyIconLabelBean
        dest.writeInt(if (icon == null) 0 else 1)
        if (icon != null) {
            dest.writeString(icon.labelName)
            dest.writeInt(icon.labelResId)
        }
        val labels = companyLabelList
        // -1 marks a null list and 0 an empty one, so the two stay apart after reading.
        dest.writeInt(labels?.size ?: -1)
        labels?.forEach { label ->
            val text = label.textUiBean
            dest.writeInt(if (text == null) 0 else 1)
            if (text != null) {
                dest.writeString(text.labelName)
                dest.writeInt(text.textColor)
                dest.writeInt(text.bgColor)
            }
            // resId is written for every label, text or not; e.g. two labels, the second
            // image-only, give 2, 1, name, textColor, bgColor, resId, 0, resId.
            dest.writeInt(label.resId)
        }
    }

    companion object CREATOR : Parcelable.Creator<CompanyLabelBean> {
        override fun createFromParcel(source: Parcel): CompanyLabelBean {
            val icon = if (source.readInt() == 1) {
                // Arguments are evaluated left to right, matching the write order; a null name
                // comes back as an empty string.
                CompanyIconLabel(source.readString().orEmpty(), source.readInt())
            } else null
            val size = source.readInt()
            val labels = if (size < 0) null else List(size) {
                val text = if (source.readInt() == 1) {
                    CompanyLabelTextUi(source.readString().orEmpty(), source.readInt(), source.readInt())
                } else null
                CompanyLabelUi(text, source.readInt())
            }
            return CompanyLabelBean(icon, labels)
        }

        override fun newArray(size: Int): Array<CompanyLabelBean?> = arrayOfNulls(size)
    }
}
